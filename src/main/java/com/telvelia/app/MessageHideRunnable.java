package com.telvelia.app;

import android.view.View;

/**
 * Hides the message panel of SingleViewActivity when a message's timeout ends.
 */
class MessageHideRunnable implements Runnable {
	private final SingleViewActivity activity;

	MessageHideRunnable(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageLayout.setVisibility(View.GONE);
	}
}
