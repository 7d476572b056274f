package com.telvelia.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * SingleViewActivity.uiHandler: PTZ results (what 200 and 201) and delayed runnables run here on
 * the main thread; messages go to the live instance and are dropped when there is none.
 */
class UiHandler extends Handler {
	UiHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message message) {
		SingleViewActivity activity = SingleViewActivity.instance;
		if (activity != null) {
			SingleViewActivity.handlePtzMessage(activity, message);
		}
	}
}
