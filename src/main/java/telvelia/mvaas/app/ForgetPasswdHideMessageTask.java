package telvelia.mvaas.app;

import android.view.View;

/**
 * Closes the result panel; after a successful request the screen returns the address.
 */
final class ForgetPasswdHideMessageTask implements Runnable {
	private final ForgetPasswdActivity activity;

	ForgetPasswdHideMessageTask(ForgetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageLayout.setVisibility(View.GONE);
		activity.finishWithResult();
	}
}
