package telvelia.mvaas.app;

import android.view.View;

/**
 * Closes the sign-up result panel; after a successful sign-up the screen returns the account.
 */
final class SignUpHideMessageTask implements Runnable {
	private final SignUpActivity activity;

	SignUpHideMessageTask(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageLayout.setVisibility(View.GONE);
		activity.finishWithResult();
	}
}
