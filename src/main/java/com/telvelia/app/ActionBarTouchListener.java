package com.telvelia.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the title bar from reaching the stream below it.
 */
class ActionBarTouchListener implements View.OnTouchListener {
	private final SingleViewActivity activity;

	ActionBarTouchListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.lastUiTime = System.currentTimeMillis();
		return true;
	}
}
