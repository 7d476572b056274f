package com.telvelia.app;

import com.telvelia.camkeeper.StreamingController;

/**
 * Ends a relay stream after it has run idle for 180 s: streams stay disconnected until the idle
 * timer is started again.
 */
class IdleTimeoutTask implements Runnable {
	private final SingleViewActivity activity;
	private boolean cancelled = false;

	IdleTimeoutTask(SingleViewActivity activity) {
		this.activity = activity;
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled || SingleViewActivity.instance != activity) {
			return;
		}
		StreamingController.forceDisconnect = true;
		activity.stopStreaming();
		activity.streamingController.disconnect();
		activity.streamingController.showDisconnected(StreamingController.DisconnectType.DISCONNECT);
	}
}
