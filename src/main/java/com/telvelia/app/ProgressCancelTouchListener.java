package com.telvelia.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the busy overlay cancels the camera update in progress and hides the overlay.
 */
class ProgressCancelTouchListener implements View.OnTouchListener {
	private final SingleViewActivity activity;

	ProgressCancelTouchListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.playbackUrlTask != null) {
				activity.playbackUrlTask.cancel(true);
				activity.playbackUrlTask = null;
			}
			activity.progressBarLayout.setVisibility(View.GONE);
			SingleViewActivity.setActionBarVisible(activity, false);
		}
		return true;
	}
}
