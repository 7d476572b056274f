package telvelia.mvaas.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done, send or enter key on the last field submits the form.
 */
final class SignUpEditorActionListener implements TextView.OnEditorActionListener {
	private final SignUpActivity activity;

	SignUpEditorActionListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.submitSignUp();
			return true;
		}
		return false;
	}
}
