/*
 * Base binding for a layout with a ScrollTimePickerDelegate2, a duration SeekBar, up and down
 * arrow images, four buttons and ConstraintLayout containers. The protected constructor receives
 * the views, and the base stores a subset of them as public final fields for direct use. An
 * ExportViewModel is held in mSettings and supplied through the abstract setSettings, which
 * subclasses implement. Like the other bases, it relies on ViewDataBinding for the rebind cycle.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.ExportViewModel;
import com.telvelia.view.ScrollTimePickerDelegate2;

public abstract class TimePickerBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ScrollTimePickerDelegate2 timePicker;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ConstraintLayout pickerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout dayLayout;

  @NonNull
  public final SeekBar durationSeekBar;

  @NonNull
  public final ImageView upArrow;

  @NonNull
  public final ImageView downArrow;

  @NonNull
  public final ConstraintLayout timeLayout;

  /**
   * The bindable model. It is set only through a subclass's setSettings and can be read only from
   * subclasses, because no getter exists.
   */
  @Bindable
  protected ExportViewModel mSettings;

  /**
   * Arguments are matched by position from the subclass's call. Reordering these parameters
   * changes which view each field receives, even though the assignments below use names.
   */
  protected TimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layout, TextView titleText, Button resetButton, Button saveButton,
      ScrollTimePickerDelegate2 timePicker, ConstraintLayout pickerLayout, Guideline guideline,
      TextView hintText, ImageView downArrow, ImageView upArrow, Button cancelButton,
      Button confirmButton, TextView dayLabel, ConstraintLayout dayLayout, TextView timeLabel,
      ConstraintLayout seekLayout, RelativeLayout headerLayout, ScrollView scrollView,
      SeekBar durationSeekBar, Guideline seekGuideline, ConstraintLayout timeLayout,
      TextView minLabel, TextView summaryText, TextView startLabel, TextView middleLabel,
      TextView endLabel, TextView unitLabel, ImageView markerImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.hintText = hintText;
    this.scrollView = scrollView;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.timePicker = timePicker;
    this.summaryText = summaryText;
    this.pickerLayout = pickerLayout;
    this.titleText = titleText;
    this.dayLayout = dayLayout;
    this.durationSeekBar = durationSeekBar;
    this.upArrow = upArrow;
    this.downArrow = downArrow;
    this.timeLayout = timeLayout;
  }

  public abstract void setSettings(@Nullable ExportViewModel settings);
}
