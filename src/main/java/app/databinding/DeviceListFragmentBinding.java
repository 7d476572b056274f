/*
 * Exposes the views of a device list layout as public final fields and holds the
 * DeviceListViewModel2 that drives them. A subclass passes the views into the protected
 * constructor and implements setDevice, which is expected to store the model in mDevice. getDevice
 * only reads that field back. The view fields stay usable for direct calls by any code that holds
 * the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.view.AdvanceEditText;

import telvelia.ivewer.app.devicelist.DeviceListViewModel2;

public abstract class DeviceListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RadioButton radioGridMode;

  @NonNull
  public final RadioButton radioListMode;

  @NonNull
  public final AdvanceEditText searchInput;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RadioGroup viewModeGroup;

  /**
   * The bound model. It is written by the subclass's setDevice and read by getDevice and by the
   * subclass when it rebinds. It stays null until a model is set.
   */
  @Bindable
  protected DeviceListViewModel2 mDevice;

  protected DeviceListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contentLayout, RadioButton allButton, RadioButton radioListMode,
      RadioButton radioGridMode, TextView titleText, ImageView searchImage, ListView listView,
      GridView gridView, RelativeLayout emptyLayout, RelativeLayout progressLayout,
      LinearLayout searchLayout, RelativeLayout rootLayout, RadioGroup viewModeGroup,
      AdvanceEditText searchInput, ImageView searchIcon, TextView countText, TextView statusText,
      TextView nameText) {
    // The base ViewDataBinding gets the root and the number of observer slots the subclass will
    // register. The view fields are then assigned by parameter name, so a subclass must pass each
    // view in the parameter's position, not in this assignment order.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.countText = countText;
    this.emptyLayout = emptyLayout;
    this.gridView = gridView;
    this.listView = listView;
    this.nameText = nameText;
    this.radioGridMode = radioGridMode;
    this.radioListMode = radioListMode;
    this.searchInput = searchInput;
    this.searchImage = searchImage;
    this.searchLayout = searchLayout;
    this.progressLayout = progressLayout;
    this.statusText = statusText;
    this.titleText = titleText;
    this.rootLayout = rootLayout;
    this.viewModeGroup = viewModeGroup;
  }

  /**
   * Implementations store the model in mDevice so getDevice can return it. Null is accepted as a
   * value.
   */
  public abstract void setDevice(@Nullable DeviceListViewModel2 device);

  @Nullable
  public DeviceListViewModel2 getDevice() {
    // Returns whatever setDevice last stored, or null if no model has been set.
    return mDevice;
  }
}
