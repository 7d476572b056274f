package telvelia.mvaas.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the date and time screen's error overlay, so the controls behind it stay
 * blocked.
 */
final class MessageTouchListener3 implements View.OnTouchListener {
	private final CS_CameraDateTimeActivity activity;

	MessageTouchListener3(CS_CameraDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
