/*
 * Abstract data-binding holder for a row layout with name and value TextViews and a bindable
 * CameraItem. A concrete subclass implements setItem to push the item into the views, and
 * ViewDataBinding handles rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.CameraItem;

public abstract class CameraItemBinding2 extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  @Bindable
  protected CameraItem item;

  protected CameraItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView num, TextView nameText, TextView num2, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.valueText = valueText;
  }

  public abstract void setItem(@Nullable CameraItem item);

}
