package telvelia.mvaas.app;

import android.view.View;

/**
 * Clicks of the sign-up screen: the button submits, the warning closes, the result panel closes
 * and returns a successful sign-up, and the privacy text shows the data collection statement.
 */
final class SignUpClickListener implements View.OnClickListener {
	private final SignUpActivity activity;

	SignUpClickListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.signupButton) {
			activity.submitSignUp();
		} else if (v == activity.warningLayout) {
			activity.warningLayout.setVisibility(View.GONE);
		} else if (v == activity.messageLayout) {
			activity.messageLayout.setVisibility(View.GONE);
			activity.finishWithResult();
		} else if (v == activity.privacyPolicyText) {
			new DataCollectionDialog(activity).show();
		}
	}
}
