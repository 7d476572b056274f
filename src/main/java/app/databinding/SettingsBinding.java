/*
 * Abstract base that exposes the settings screen's views as public final fields and holds the
 * bindable settings model. A subclass locates the views, passes them to the constructor in a fixed
 * order, and implements setSettings to store the model and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.SettingsViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout protectionLayout;

  @NonNull
  public final TextView firmwareText;

  @NonNull
  public final RelativeLayout notificationsLayout;

  @NonNull
  public final RelativeLayout privacyLayout;

  @NonNull
  public final Switch snapshotSwitch;

  @NonNull
  public final LinearLayout snapshotSwitchLayout;

  @NonNull
  public final ImageView notificationsArrow;

  @NonNull
  public final RelativeLayout actionBarLayout;

  /**
   * Written by the subclass's setSettings and read during each binding pass.
   */
  @Bindable
  protected SettingsViewModel mSettings;

  /**
   * The parameters are positional, and the subclass passes views in exactly this order, so
   * changing the order here means changing that call too. Only the eight fields above are
   * assigned; firmwareText takes the textView183 argument.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout actionBar, ImageView arrow, RelativeLayout protectionLayout, TextView textView183,
      ImageView privacyArrow, RelativeLayout notificationsLayout, ImageView arrowView,
      RelativeLayout privacyLayout, Switch snapshotSwitch, LinearLayout snapshotSwitchLayout,
      TextView title, ImageView notificationsArrow, RelativeLayout actionBarLayout,
      TextView upgradeFirmwareText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.protectionLayout = protectionLayout;
    this.firmwareText = textView183;
    this.notificationsLayout = notificationsLayout;
    this.privacyLayout = privacyLayout;
    this.snapshotSwitch = snapshotSwitch;
    this.snapshotSwitchLayout = snapshotSwitchLayout;
    this.notificationsArrow = notificationsArrow;
    this.actionBarLayout = actionBarLayout;
  }

  /**
   * An implementation is expected to store the model, mark it dirty, notify the property and
   * request a rebind.
   */
  public abstract void setSettings(@Nullable SettingsViewModel Settings);
}
