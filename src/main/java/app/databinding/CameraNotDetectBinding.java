package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.FragmentNavigator;

/**
 * Binding base for the camera-not-detected layout: two clickable texts bound to a
 * FragmentNavigator item, and a card with an icon, a title and a message.
 */
public abstract class CameraNotDetectBinding extends ViewDataBinding {
  @NonNull
  public final TextView primaryView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView secondaryView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @Bindable
  protected FragmentNavigator item;

  protected CameraNotDetectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView primaryView, LinearLayout containerLayout, ImageView iconImage,
      TextView secondaryView, TextView titleText, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryView = primaryView;
    this.containerLayout = containerLayout;
    this.iconImage = iconImage;
    this.secondaryView = secondaryView;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  public abstract void setItem(@Nullable FragmentNavigator item);
}
