/*
 * Holds the views of a form with account, password and confirmation inputs, a submit container, an
 * error text and two included layouts, plus a bindable ChangePasswordViewModel. A concrete
 * subclass passes the inflated views to the constructor, which stores them in public final fields,
 * and it implements setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.account.ChangePasswordViewModel;

public abstract class AccountFormBinding extends ViewDataBinding {
  @NonNull
  public final EditText accountInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final DeviceHeaderBinding headerBinding;

  @NonNull
  public final EditText confirmInput;

  @NonNull
  public final MessageLayoutBinding footerBinding;

  @NonNull
  public final LinearLayout submitContainer;

  @NonNull
  public final TextView errorText;

  @Bindable
  protected ChangePasswordViewModel viewModel;

  protected AccountFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, EditText accountInput, EditText passwordInput,
      DeviceHeaderBinding header_binding, EditText confirmInput,
      MessageLayoutBinding footerBinding, ImageView headerIcon, LinearLayout submitContainer,
      TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountInput = accountInput;
    this.passwordInput = passwordInput;
    this.headerBinding = header_binding;
    // Marks the included header binding as contained in this one, so that binding's
    // pending-binding requests are routed through this binding.
    setContainedBinding(this.headerBinding);
    this.confirmInput = confirmInput;
    this.footerBinding = footerBinding;
    // The included footer binding is linked to this binding in the same way.
    setContainedBinding(this.footerBinding);
    this.submitContainer = submitContainer;
    this.errorText = errorText;
  }

  /**
   * Declared abstract, so the concrete binding class decides how the view model reaches the views.
   * The annotation allows null.
   */
  public abstract void setViewModel(@Nullable ChangePasswordViewModel viewModel);
}
