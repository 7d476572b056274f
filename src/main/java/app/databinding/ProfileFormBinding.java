/*
 * Abstract binding type for a profile form layout. It exposes its header, body, input and footer
 * views as public final fields and holds two bindable variables, a LoginHandler and a
 * LoginViewModel. Concrete subclasses call the constructor with views already mapped from the
 * layout and implement the two setters, which decide how the variables reach those views.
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

import telvelia.mvaas.app.LoginHandler;
import telvelia.mvaas.app.LoginViewModel;

public abstract class ProfileFormBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearTop;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageAdd;

  @NonNull
  public final LinearLayout linearBody;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final RelativeLayout relativeFooter;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final LinearLayout linearInput;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final LinearLayout linearButtons;

  @NonNull
  public final TextView textHint;

  /**
   * Holds the handler passed to setUser; it is null until then.
   */
  @Bindable
  protected LoginHandler user;

  /**
   * Holds the view model passed to setConfig; it is null until then.
   */
  @Bindable
  protected LoginViewModel config;

  /**
   * Receives each view from the subclass in a fixed positional order, so the subclass must pass
   * its mapped views in exactly this sequence. Several parameters share a type, which means a
   * swapped argument would still compile.
   */
  protected ProfileFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearTop, ImageView imageBack, ImageView imageAdd, LinearLayout linearBody,
      TextView textTitle, ImageView imageIcon, RelativeLayout relativeFooter, TextView textSubtitle,
      EditText inputName, LinearLayout linearInput, EditText inputPassword, ImageView imageExtra,
      LinearLayout linearButtons, TextView textHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearTop = linearTop;
    this.imageBack = imageBack;
    this.imageAdd = imageAdd;
    this.linearBody = linearBody;
    this.textTitle = textTitle;
    this.imageIcon = imageIcon;
    this.relativeFooter = relativeFooter;
    this.textSubtitle = textSubtitle;
    this.inputName = inputName;
    this.linearInput = linearInput;
    this.inputPassword = inputPassword;
    this.linearButtons = linearButtons;
    this.textHint = textHint;
  }

  public abstract void setUser(@Nullable LoginHandler user);

  public abstract void setConfig(@Nullable LoginViewModel config);
}
