/*
 * Abstract binding for a dialog layout that exposes its OK and cancel buttons, title and message
 * text and content layout as public fields, and holds a PrivacyPolicyViewModel that subclasses
 * receive through setProfile.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.PrivacyPolicyViewModel;

public abstract class DialogBinding extends ViewDataBinding {
  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final Button cancelButton;

  /**
   * Protected so a concrete subclass can read the current model while rebinding.
   */
  @Bindable
  protected PrivacyPolicyViewModel profile;

  protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerLayout, Button okButton, TextView titleText, TextView messageText,
      RelativeLayout contentLayout, LinearLayout footerLayout, TextView checkboxText,
      Button cancelButton) {
    // The base class gets the binding component, the root view and how many observable slots the
    // subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.okButton = okButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.contentLayout = contentLayout;
    this.cancelButton = cancelButton;
  }

  public abstract void setProfile(@Nullable PrivacyPolicyViewModel profile);
}
