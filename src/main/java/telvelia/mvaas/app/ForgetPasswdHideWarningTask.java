package telvelia.mvaas.app;

import android.view.View;

import telvelia.ezconnect.app.R;

/**
 * Hides the warning and clears the address field's error mark, unless a newer warning cancelled
 * it.
 */
final class ForgetPasswdHideWarningTask implements Runnable {
	private final ForgetPasswdActivity activity;
	private boolean cancelled = false;

	ForgetPasswdHideWarningTask(ForgetPasswdActivity activity) {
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
		activity.emailEdit.setTag(0);
		activity.emailEdit.setBackgroundResource(activity.emailEdit.hasFocus() ? R.drawable.edittext_white_focus : R.drawable.edittext_white_normal);
	}
}
