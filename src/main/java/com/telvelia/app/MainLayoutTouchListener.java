package com.telvelia.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the screen outside the panels closes any open panel.
 */
class MainLayoutTouchListener implements View.OnTouchListener {
	private final SingleViewActivity activity;

	MainLayoutTouchListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.lastUiTime = System.currentTimeMillis();
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.ptzBusy) {
			activity.hideAllPanels();
			SingleViewActivity.setPlaybackChromeVisible(activity, true);
			return true;
		}
		return false;
	}
}
