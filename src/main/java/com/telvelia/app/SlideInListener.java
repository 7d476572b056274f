package com.telvelia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a panel as its slide-in animation starts.
 */
class SlideInListener extends AnimatorListenerAdapter {
	private final SingleViewActivity activity;
	private final View view;

	SlideInListener(SingleViewActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		view.setVisibility(View.VISIBLE);
	}
}
