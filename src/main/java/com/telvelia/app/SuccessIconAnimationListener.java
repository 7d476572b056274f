package com.telvelia.app;

import android.view.View;
import android.view.animation.Animation;
import telvelia.ezconnect.app.R;

/**
 * Hides the snapshot success icon once it has faded out.
 */
class SuccessIconAnimationListener implements Animation.AnimationListener {
	private final SingleViewActivity activity;

	SuccessIconAnimationListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.findViewById(R.id.iconSuccess).setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
