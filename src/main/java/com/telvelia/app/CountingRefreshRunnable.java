package com.telvelia.app;

/**
 * Redraws the counting overlay after the stream view has been laid out.
 */
class CountingRefreshRunnable implements Runnable {
	private final SingleViewActivity activity;

	CountingRefreshRunnable(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.counterController != null) {
			activity.counterController.setOverlayVisible(true);
		}
	}
}
