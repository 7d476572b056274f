package telvelia.mvaas.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Slide-out of the date and time picker panel: once it is down the panel becomes INVISIBLE,
 * which is the state the calendar icon checks to slide it in again.
 */
final class SlideHideListener extends AnimatorListenerAdapter {
	private final CS_CameraDateTimeActivity activity;
	private final View view;

	SlideHideListener(CS_CameraDateTimeActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.INVISIBLE);
		activity.animator = null;
	}
}
