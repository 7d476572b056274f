package telvelia.mvaas.app;

import android.view.View;
import android.widget.EditText;

import telvelia.ezconnect.app.R;

/**
 * Hides the sign-up warning and clears the error marks of the fields, unless it was cancelled
 * because a newer attempt replaced it.
 */
final class SignUpHideWarningTask implements Runnable {
	private final SignUpActivity activity;
	private boolean cancelled = false;

	SignUpHideWarningTask(SignUpActivity activity) {
		this.activity = activity;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		activity.warningLayout.setVisibility(View.GONE);
		clearError(activity.mailEdit);
		clearError(activity.passwordEdit);
		clearError(activity.confirmPasswordEdit);
	}

	private void clearError(EditText edit) {
		if (Integer.valueOf(-1).equals(edit.getTag())) {
			edit.setTag(0);
			edit.setBackgroundResource(edit.hasFocus() ? R.drawable.edittext_white_focus : R.drawable.edittext_white_normal);
		}
	}
}
