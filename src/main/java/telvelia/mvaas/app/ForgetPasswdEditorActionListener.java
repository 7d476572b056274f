package telvelia.mvaas.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done, send or enter key sends the reset request.
 */
final class ForgetPasswdEditorActionListener implements TextView.OnEditorActionListener {
	private final ForgetPasswdActivity activity;

	ForgetPasswdEditorActionListener(ForgetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.validateAndSubmit();
			return true;
		}
		return false;
	}
}
