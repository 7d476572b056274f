package telvelia.mvaas.app;

import android.view.MotionEvent;
import android.view.View;

import telvelia.ezconnect.app.R;

/**
 * Touching the address field hides the warning and clears its error mark. Returns false so the
 * field still takes focus.
 */
final class ForgetPasswdEmailTouchListener implements View.OnTouchListener {
	private final ForgetPasswdActivity activity;

	ForgetPasswdEmailTouchListener(ForgetPasswdActivity activity) {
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
