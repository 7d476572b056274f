package com.telvelia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a panel once its slide-out animation ends and puts it back in place for the next slide-in.
 */
class SlideOutListener extends AnimatorListenerAdapter {
	private final SingleViewActivity activity;
	private final View view;

	SlideOutListener(SingleViewActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.GONE);
		view.setTranslationY(0.0F);
	}
}
