package telvelia.mvaas.app;

import android.os.Handler;

/**
 * Second handler of the audio detection screen; nothing posts to it.
 */
final class EventHandler extends Handler {
	private final CS_AudioDectionActivity activity;

	EventHandler(CS_AudioDectionActivity activity) {
		this.activity = activity;
	}
}
