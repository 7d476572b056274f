package telvelia.mvaas.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the audio detection screen's progress overlay, so the controls behind it stay
 * blocked.
 */
final class DetectionProgressTouchListener implements View.OnTouchListener {
	private final CS_AudioDectionActivity activity;

	DetectionProgressTouchListener(CS_AudioDectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
