package telvelia.mvaas.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Slide-in of the date and time picker panel: the panel stays shown, and the finished animator
 * is released.
 */
final class ProgressSlideListener extends AnimatorListenerAdapter {
	private final CS_CameraDateTimeActivity activity;
	private final View view;

	ProgressSlideListener(CS_CameraDateTimeActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.VISIBLE);
		activity.animator = null;
	}
}
