/*
 * Base binding for a small layout with a title, a container, an icon and a message. It exposes
 * those four views as fields and holds a FragmentNavigator in mItem, which subclasses set through
 * setItem.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.FragmentNavigator;

public abstract class TitleMessageBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  /**
   * The subclass reads this field to wire the title's click listener.
   */
  @Bindable
  protected FragmentNavigator mItem;

  protected TitleMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, RelativeLayout containerLayout, ImageView iconImage, TextView messageText,
      TextView title) {
    // Fields are assigned by name after the base constructor stores the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.containerLayout = containerLayout;
    this.iconImage = iconImage;
    this.messageText = messageText;
  }

  public abstract void setItem(@Nullable FragmentNavigator item);
}
