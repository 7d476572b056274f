package telvelia.mvaas.app;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the volume levels read by AlarmKeepAliveTask (arg1, 0 to 100) and shifts each into
 * the audio detection chart.
 */
final class AlarmHandler extends Handler {
	private final CS_AudioDectionActivity activity;

	AlarmHandler(CS_AudioDectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == AlarmKeepAliveTask.MSG_LEVEL) {
			activity.updateBars(msg.arg1);
		}
	}
}
