package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button that shows its state: drawn at half strength while disabled.
 */
public class StateImageView extends ImageView {
	public StateImageView(Context context) {
		super(context);
	}

	public StateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1.0f : 0.5f);
	}
}
