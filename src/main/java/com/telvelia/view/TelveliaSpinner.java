/*
 * Spinner whose setSelection also calls the item-selected listener when the position equals the
 * last one passed in, with null parent and view and the position as the id.
 */
package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class TelveliaSpinner extends Spinner {
	/**
	 * Starts at 0, so a first setSelection(0) already notifies the listener.
	 */
	private int selectedPosition = 0;

	public TelveliaSpinner(Context context) {
		super(context);
	}
	
	public TelveliaSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position)  {
		// Re-selecting the same position still notifies the listener
		if (position == selectedPosition && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(null, null, position, position);
		}
		
		selectedPosition	= position;
		super.setSelection(position);
	}
}
