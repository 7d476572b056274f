/*
 * Holds the views of a passcode screen: a title, a keypad layout with ten digit buttons, and
 * status and hint texts, all stored in public final fields by the constructor. Two bindable
 * variables, a PasscodeViewModel and the PasscodeActivity, are set through abstract setters that a
 * concrete subclass implements.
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

import com.telvelia.app.PasscodeActivity;
import com.telvelia.app.PasscodeViewModel;

public abstract class PasscodeBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout keypadLayout;

  @NonNull
  public final Button digitButton1;

  @NonNull
  public final Button digitButton2;

  @NonNull
  public final Button digitButton3;

  @NonNull
  public final Button digitButton4;

  @NonNull
  public final Button digitButton5;

  @NonNull
  public final Button digitButton6;

  @NonNull
  public final Button digitButton7;

  @NonNull
  public final Button digitButton8;

  @NonNull
  public final Button digitButton9;

  @NonNull
  public final Button digitButton10;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView hintText;

  @Bindable
  protected PasscodeViewModel viewModel;

  /**
   * The activity is a bindable variable alongside the view model, so the layout's expressions can
   * refer to it.
   */
  @Bindable
  protected PasscodeActivity activity;

  /**
   * The views arrive in the order the concrete subclass passes them. _localFieldCount goes to
   * ViewDataBinding as the number of observable slots it tracks.
   */
  protected PasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout header, TextView titleText, RelativeLayout keypadLayout, Button digitButton1,
      Button digitButton2, Button digitButton3, Button digitButton4, Button digitButton5,
      Button digitButton6, Button digitButton7, Button digitButton8, Button digitButton9,
      Button digitButton10, LinearLayout footerLayout, TextView statusText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.keypadLayout = keypadLayout;
    this.digitButton1 = digitButton1;
    this.digitButton2 = digitButton2;
    this.digitButton3 = digitButton3;
    this.digitButton4 = digitButton4;
    this.digitButton5 = digitButton5;
    this.digitButton6 = digitButton6;
    this.digitButton7 = digitButton7;
    this.digitButton8 = digitButton8;
    this.digitButton9 = digitButton9;
    this.digitButton10 = digitButton10;
    this.statusText = statusText;
    this.hintText = hintText;
  }

  /**
   * Null is allowed; the concrete class decides how the value reaches the views.
   */
  public abstract void setViewModel(@Nullable PasscodeViewModel viewModel);

  /**
   * The activity variable is handled the same way.
   */
  public abstract void setActivity(@Nullable PasscodeActivity activity);
}
