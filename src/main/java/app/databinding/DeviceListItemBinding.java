/*
 * Declares the abstract binding for one device list row. It exposes the row's views as public
 * final fields and holds the device item being shown. The static inflate methods inflate the
 * device_list_item2 layout through the data-binding library and cast the result to this type, so
 * callers get a typed binding. Its concrete subclass applies the item when setDeviceItem runs.
 */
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

public abstract class DeviceListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView alertIcon;
    @NonNull
    public final ImageView cameraIcon;
    @NonNull
    public final ImageView thumbnailView;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView lockIcon;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final RelativeLayout itemLayout;
    @NonNull
    public final ImageView signalIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final View rootView;
    @Bindable
    protected DeviceListItem mDeviceItem;

    /**
     * Stores each view handed in by the concrete subclass. The parameter order differs from the
     * field declaration order, so arguments must follow the order listed here.
     */
    protected DeviceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View rootView, ImageView thumbnailView, ImageView cameraIcon, TextView nameText, ImageView statusIcon, ImageView signalIcon, ImageView lockIcon, ImageView alertIcon, ImageView moreIcon, RelativeLayout itemLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootView = rootView;
        this.thumbnailView = thumbnailView;
        this.cameraIcon = cameraIcon;
        this.nameText = nameText;
        this.statusIcon = statusIcon;
        this.signalIcon = signalIcon;
        this.lockIcon = lockIcon;
        this.alertIcon = alertIcon;
        this.moreIcon = moreIcon;
        this.itemLayout = itemLayout;
    }

    public abstract void setDeviceItem(@Nullable DeviceListItem item);

    @NonNull
    public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if device_list_item2 is a data-binding layout whose binding class
        // extends this type; otherwise it throws ClassCastException.
        return (DeviceListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.device_list_item2, root, attachToRoot, component);
    }
}
