/*
 * Abstract data-binding holder for a camera settings layout. It keeps two Switches, two
 * included-layout bindings (toolbar and footer) and a bindable VideoOrientationModel, which a
 * concrete subclass applies to the views through setSettings.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.camerasettings.VideoOrientationModel;

public abstract class CameraSettingsBinding3 extends ViewDataBinding {
  @NonNull
  public final Switch enableSwitch;

  @NonNull
  public final Switch recordSwitch;

  @NonNull
  public final DeviceHeaderBinding toolbar;

  @NonNull
  public final LoadingOverlayBinding footer;

  @Bindable
  protected VideoOrientationModel settings;

  protected CameraSettingsBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                                   LinearLayout layout, Button button, RelativeLayout relayout,
                                   DeviceHeaderBinding toolbar, LoadingOverlayBinding footer,
                                   Switch enableSwitch, Switch recordSwitch,
                                   TextView num, TextView num2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableSwitch = enableSwitch;
    this.recordSwitch = recordSwitch;
    this.toolbar = toolbar;
    // Registers the included toolbar binding as contained in this one, so its pending bindings are
    // run through this parent binding instead of on their own.
    setContainedBinding(this.toolbar);
    this.footer = footer;
    // Same registration for the included footer binding.
    setContainedBinding(this.footer);
  }

  public abstract void setSettings(@Nullable VideoOrientationModel settings);

}
