package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker made of scrolling wheels: day, hour, minute and AM/PM. The wheel values
 * are read in the device's time zone; an optional label shows the year of the chosen day.
 */
public class ScrollTimePickerDelegate extends LinearLayout {
	protected final WheelPicker dateWheel;
	protected final WheelPicker hourWheel;
	protected final WheelPicker minuteWheel;
	protected final WheelPicker amPmWheel;
	private TextView yearView = null;

	public ScrollTimePickerDelegate(Context context) {
		this(context, null);
	}

	public ScrollTimePickerDelegate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		dateWheel = addWheel(context, 0, 2.0f);
		hourWheel = addWheel(context, 1, 1.0f);
		minuteWheel = addWheel(context, 2, 1.0f);
		amPmWheel = addWheel(context, 4, 1.0f);

		WheelPicker.OnValueChangedListener listener = new WheelPicker.OnValueChangedListener() {
			@Override
			public void onValueChanged(int prevYear, int newYear, Date dateTime) {
				updateYearView();
				onTimeChanged();
			}
		};
		dateWheel.setOnValueChangedListener(listener);
		hourWheel.setOnValueChangedListener(listener);
		minuteWheel.setOnValueChangedListener(listener);
		amPmWheel.setOnValueChangedListener(listener);
		setCalendar(Calendar.getInstance());
	}

	private WheelPicker addWheel(Context context, int unit, float weight) {
		WheelPicker wheel = new WheelPicker(context, unit);
		addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	/**
	 * Called after any wheel moved.
	 */
	protected void onTimeChanged() {
	}

	public void setCalendar(Calendar calendar) {
		long time = calendar.getTimeInMillis();
		dateWheel.setTimeInMillis(time);
		hourWheel.setTimeInMillis(time);
		minuteWheel.setTimeInMillis(time);
		amPmWheel.setTimeInMillis(time);
		updateYearView();
	}

	/**
	 * The chosen day, hour and minute; seconds are 0.
	 */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateWheel.getTimeInMillis());
		calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
		calendar.set(Calendar.MINUTE, minuteWheel.getValue());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public void setYearView(TextView yearView) {
		this.yearView = yearView;
		updateYearView();
	}

	public void setTextColor(int color) {
		dateWheel.setTextColor(color);
		hourWheel.setTextColor(color);
		minuteWheel.setTextColor(color);
		amPmWheel.setTextColor(color);
	}

	public int getYear() {
		return dayCalendar().get(Calendar.YEAR);
	}

	/**
	 * The month counted from 1 (January is 1).
	 */
	public int getMonth() {
		return dayCalendar().get(Calendar.MONTH) + 1;
	}

	public int getDayOfMonth() {
		return dayCalendar().get(Calendar.DAY_OF_MONTH);
	}

	public int getHourOfDay() {
		return hourWheel.getValue() % 12 + (amPmWheel.getValue() == Calendar.PM ? 12 : 0);
	}

	public int getMinute() {
		return minuteWheel.getValue();
	}

	private Calendar dayCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateWheel.getTimeInMillis());
		return calendar;
	}

	private void updateYearView() {
		if (yearView != null) {
			yearView.setText(String.valueOf(getYear()));
		}
	}
}
