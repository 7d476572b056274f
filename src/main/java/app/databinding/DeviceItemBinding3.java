/*
 * Abstract binding for one device list row: the concrete subclass passes in the icon and title
 * views and implements setItem and setStatus, which decide how a bound DeviceItem reaches those
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.ivewer.app.devicelist.DeviceItem;
import telvelia.ivewer.app.devicelist.DeviceListItemFactory2;

public abstract class DeviceItemBinding3 extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @Bindable
  protected DeviceItem item;

  protected DeviceItemBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  public abstract void setItem(@Nullable DeviceItem item);

  public abstract void setStatus(@Nullable DeviceListItemFactory2 deviceListItemFactory);
}
