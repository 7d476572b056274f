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

/**
 * Base binding for the passcode keypad; the subclass implements setViewModel and setActivity and
 * binds the buttons.
 */
public abstract class PasscodeBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout keypadLayout;

  @NonNull
  public final Button numberButton01;

  @NonNull
  public final Button numberButton02;

  @NonNull
  public final Button numberButton03;

  @NonNull
  public final Button numberButton04;

  @NonNull
  public final Button numberButton05;

  @NonNull
  public final Button numberButton06;

  @NonNull
  public final Button numberButton07;

  @NonNull
  public final Button numberButton08;

  @NonNull
  public final Button numberButton09;

  @NonNull
  public final Button numberButton0;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView hintText;

  @Bindable
  protected PasscodeViewModel viewModel;

  @Bindable
  protected PasscodeActivity activity;

  /**
   * header and footerLayout are accepted but kept in no field, so callers reach only the views
   * stored below.
   */
  protected PasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout header, TextView titleText, RelativeLayout keypadLayout, Button numberButton01,
      Button numberButton02, Button numberButton03, Button numberButton04, Button numberButton05,
      Button numberButton06, Button numberButton07, Button numberButton08, Button numberButton09,
      Button numberButton0, LinearLayout footerLayout, TextView statusText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.keypadLayout = keypadLayout;
    this.numberButton01 = numberButton01;
    this.numberButton02 = numberButton02;
    this.numberButton03 = numberButton03;
    this.numberButton04 = numberButton04;
    this.numberButton05 = numberButton05;
    this.numberButton06 = numberButton06;
    this.numberButton07 = numberButton07;
    this.numberButton08 = numberButton08;
    this.numberButton09 = numberButton09;
    this.numberButton0 = numberButton0;
    this.statusText = statusText;
    this.hintText = hintText;
  }

  public abstract void setViewModel(@Nullable PasscodeViewModel viewModel);

  public abstract void setActivity(@Nullable PasscodeActivity activity);
}
