package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.devicelist.DeviceListItem;

/**
 * Abstract base for the device list row; subclasses hold the binding logic and must implement
 * setDeviceItem.
 */
public abstract class DeviceListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView alertIcon;
    @NonNull
    public final ImageView cameraIcon;
    @NonNull
    public final ImageView deviceImg;
    @NonNull
    public final TextView deviceTxt;
    @NonNull
    public final ImageView lockIcon;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final RelativeLayout rl;
    @NonNull
    public final ImageView signalIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final View viewItem;
    /**
     * Holds the bound row item; as a bindable property, subclasses notify listeners when it is
     * replaced.
     */
    @Bindable
    protected DeviceListItem mData;

    protected DeviceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View viewItem, ImageView deviceImg, ImageView cameraIcon, TextView deviceTxt, ImageView statusIcon, ImageView signalIcon, ImageView lockIcon, ImageView alertIcon, ImageView moreIcon, RelativeLayout rl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewItem = viewItem;
        this.deviceImg = deviceImg;
        this.cameraIcon = cameraIcon;
        this.deviceTxt = deviceTxt;
        this.statusIcon = statusIcon;
        this.signalIcon = signalIcon;
        this.lockIcon = lockIcon;
        this.alertIcon = alertIcon;
        this.moreIcon = moreIcon;
        this.rl = rl;
    }

    public abstract void setDeviceItem(@Nullable DeviceListItem item);

    @NonNull
    public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component set through DataBindingUtil, if any.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Always inflates device_list_item2; the cast holds only if that layout's generated
        // binding extends this class.
        return (DeviceListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.device_list_item2, root, attachToRoot, component);
    }
}
