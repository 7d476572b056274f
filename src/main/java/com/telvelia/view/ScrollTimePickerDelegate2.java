package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

/**
 * The wheel date and time picker that reports each change of the chosen time to a listener.
 */
public class ScrollTimePickerDelegate2 extends ScrollTimePickerDelegate {
	public interface OnTimeChangedListener {
		void onTimeChanged(Date time);
	}

	private OnTimeChangedListener listener = null;

	public ScrollTimePickerDelegate2(Context context) {
		super(context);
	}

	public ScrollTimePickerDelegate2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTimeChanged() {
		if (listener != null) {
			listener.onTimeChanged(getCalendar().getTime());
		}
	}
}
