/*
 * Abstract binding for a mute timer menu made of ten rows, each a RelativeLayout paired with its
 * TextView, plus a confirm button and a footer layout. Subclasses receive the views in the
 * constructor and implement setSettings to wire them to a MuteTimerViewModel. In MenuBindingImpl
 * each row text gets the model's typeface, and the layouts get its listeners and visibility
 * values.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.MuteTimerViewModel;

public abstract class MenuBinding extends ViewDataBinding {
  /**
   * In MenuBindingImpl, rows one to nine share the model's muteOptionClick listener, which
   * receives the clicked row layout as its view.
   */
  @NonNull
  public final RelativeLayout rowOneLayout;

  /**
   * Each row TextView is styled through MuteTimerViewModel.bindTypeface with the current model.
   */
  @NonNull
  public final TextView rowOneText;

  @NonNull
  public final RelativeLayout rowTwoLayout;

  @NonNull
  public final TextView rowTwoText;

  @NonNull
  public final RelativeLayout rowThreeLayout;

  @NonNull
  public final TextView rowThreeText;

  @NonNull
  public final RelativeLayout rowFourLayout;

  @NonNull
  public final TextView rowFourText;

  @NonNull
  public final RelativeLayout rowFiveLayout;

  @NonNull
  public final TextView rowFiveText;

  @NonNull
  public final RelativeLayout rowSixLayout;

  @NonNull
  public final TextView rowSixText;

  @NonNull
  public final RelativeLayout rowSevenLayout;

  @NonNull
  public final TextView rowSevenText;

  @NonNull
  public final RelativeLayout rowEightLayout;

  @NonNull
  public final TextView rowEightText;

  @NonNull
  public final RelativeLayout rowNineLayout;

  @NonNull
  public final TextView rowNineText;

  /**
   * Row ten differs: it gets a touch listener from bindTouchListener and its visibility from
   * optionsVisibility.
   */
  @NonNull
  public final RelativeLayout rowTenLayout;

  @NonNull
  public final TextView rowTenText;

  /**
   * Bound to the model's resetTimerClick listener.
   */
  @NonNull
  public final Button confirmButton;

  /**
   * Shown or hidden by timerVisibility and given a touch listener like row ten.
   */
  @NonNull
  public final RelativeLayout footerLayout;

  /**
   * Protected so the subclass's rebind pass reads the current model.
   */
  @Bindable
  protected MuteTimerViewModel settings;

  protected MenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout actionBar, RelativeLayout rowOneLayout, TextView rowOneText,
      RelativeLayout rowTwoLayout, TextView rowTwoText, RelativeLayout rowThreeLayout,
      TextView rowThreeText, RelativeLayout rowFourLayout, TextView rowFourText,
      RelativeLayout rowFiveLayout, TextView rowFiveText, RelativeLayout rowSixLayout,
      TextView rowSixText, RelativeLayout rowSevenLayout, TextView rowSevenText,
      RelativeLayout rowEightLayout, TextView rowEightText, RelativeLayout rowNineLayout,
      TextView rowNineText, RelativeLayout rowTenLayout, TextView rowTenText, Button confirmButton,
      RelativeLayout footerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowOneLayout = rowOneLayout;
    this.rowOneText = rowOneText;
    this.rowTwoLayout = rowTwoLayout;
    this.rowTwoText = rowTwoText;
    this.rowThreeLayout = rowThreeLayout;
    this.rowThreeText = rowThreeText;
    this.rowFourLayout = rowFourLayout;
    this.rowFourText = rowFourText;
    this.rowFiveLayout = rowFiveLayout;
    this.rowFiveText = rowFiveText;
    this.rowSixLayout = rowSixLayout;
    this.rowSixText = rowSixText;
    this.rowSevenLayout = rowSevenLayout;
    this.rowSevenText = rowSevenText;
    this.rowEightLayout = rowEightLayout;
    this.rowEightText = rowEightText;
    this.rowNineLayout = rowNineLayout;
    this.rowNineText = rowNineText;
    this.rowTenLayout = rowTenLayout;
    this.rowTenText = rowTenText;
    this.confirmButton = confirmButton;
    this.footerLayout = footerLayout;
  }

  public abstract void setSettings(@Nullable MuteTimerViewModel settings);
}
