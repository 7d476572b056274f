/*
 * Holds the views of an SSID editor with a toggle icon, keeping the inflated text, layout, icon
 * and input views as public final fields. It declares a bindable ObservableBoolean, mEnabled, with
 * no setter in this class.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

public abstract class SsidToggleBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout editorContainer;

  @NonNull
  public final ImageView toggleIcon;

  @NonNull
  public final TextView ssidLabel;

  @NonNull
  public final EditText ssidInput;

  @NonNull
  public final TextView helpText;

  @Bindable
  protected ObservableBoolean mEnabled;

  /**
   * The views arrive in the order the concrete subclass passes them. _localFieldCount goes to
   * ViewDataBinding as the number of observable slots it tracks.
   */
  protected SsidToggleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, RelativeLayout container, LinearLayout editorContainer,
      ImageView toggleIcon, TextView ssidLabel, EditText ssidInput, TextView helpText,
      TextView ssidValidation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.container = container;
    this.editorContainer = editorContainer;
    this.toggleIcon = toggleIcon;
    this.ssidLabel = ssidLabel;
    this.ssidInput = ssidInput;
    this.helpText = helpText;
  }
}
