package telvelia.mvaas.app;

import android.view.View;

import telvelia.ezconnect.app.R;

/**
 * Focus and normal backgrounds of the sign-up fields. A field still marked in error (tag -1)
 * keeps its error background when it loses focus.
 */
final class SignUpFocusChangeListener implements View.OnFocusChangeListener {
	private final SignUpActivity activity;

	SignUpFocusChangeListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.edittext_white_focus);
		} else if (!Integer.valueOf(-1).equals(v.getTag())) {
			v.setBackgroundResource(R.drawable.edittext_white_normal);
		}
	}
}
