/*
 * Shows the close_x drawable to the right of the R.id.name text view while the layout is selected
 * and removes it when deselected. A TextView with that id must be present in the layout whenever
 * setSelected is called.
 */
package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvelia.ezconnect.app.R;

public class TokenLayout extends LinearLayout {

	public TokenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		TextView label = (TextView) this.findViewById(R.id.name);
		if (selected) {
			label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_x, 0);
		}
		else {
			label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

}
