package telvelia.mvaas.app;

import android.view.MotionEvent;
import android.view.View;

import telvelia.ezconnect.app.R;

/**
 * Touching a field hides the warning and gives the field its focus background. Returns false so
 * the field still takes focus and places the cursor.
 */
final class SignUpTouchListener implements View.OnTouchListener {
	private final SignUpActivity activity;

	SignUpTouchListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.warningLayout.setVisibility(View.GONE);
			v.setTag(0);
			v.setBackgroundResource(R.drawable.edittext_white_focus);
		}
		return false;
	}
}
