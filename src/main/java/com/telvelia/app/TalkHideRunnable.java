package com.telvelia.app;

/**
 * Closes the talk panel a moment after the talk session disconnected.
 */
class TalkHideRunnable implements Runnable {
	private final SingleViewActivity activity;

	TalkHideRunnable(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.talkActive) {
			activity.toggleTalk();
		}
	}
}
