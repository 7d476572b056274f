/*
 * Exposes a device list row's views (name, subtitle, icon and status icon) and two bindable
 * inputs, a search view model and a result item. Subclasses receive both inputs through the
 * abstract setters and carry them into those views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.ivewer.app.devicelist.DeviceSearchViewModel;
import telvelia.ivewer.app.devicelist.SearchResultItem;

public abstract class DeviceItemBinding2 extends ViewDataBinding {
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView subtitleText;
    @Bindable
    protected DeviceSearchViewModel deviceStatus;
    @Bindable
    protected SearchResultItem deviceInfo;

    /**
     * The base class takes the component, root and observable-field count first, then the four row
     * views become final fields.
     */
    protected DeviceItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , TextView nameText
        , ImageView iconView
        , ImageView statusIcon
        , TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.iconView = iconView;
        this.statusIcon = statusIcon;
        this.subtitleText = subtitleText;
    }
    public abstract void setDeviceStatus(@Nullable DeviceSearchViewModel deviceStatus);
    public abstract void setDeviceInfo(@Nullable SearchResultItem deviceInfo);
}
