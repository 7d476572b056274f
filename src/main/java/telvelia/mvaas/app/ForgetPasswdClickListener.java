package telvelia.mvaas.app;

import android.view.View;

/**
 * The button sends the reset request; a tap on the result panel closes it and, after a successful
 * request, returns the address to the caller.
 */
final class ForgetPasswdClickListener implements View.OnClickListener {
	private final ForgetPasswdActivity activity;

	ForgetPasswdClickListener(ForgetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.forgetButton) {
			activity.validateAndSubmit();
		} else if (v == activity.messageLayout) {
			activity.messageLayout.setVisibility(View.GONE);
			activity.finishWithResult();
		}
	}
}
