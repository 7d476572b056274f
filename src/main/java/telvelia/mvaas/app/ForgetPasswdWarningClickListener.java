package telvelia.mvaas.app;

import android.view.View;

/**
 * A tap on the warning closes it.
 */
final class ForgetPasswdWarningClickListener implements View.OnClickListener {
	private final ForgetPasswdActivity activity;

	ForgetPasswdWarningClickListener(ForgetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.warningLayout.setVisibility(View.GONE);
	}
}
