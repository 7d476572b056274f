package com.telvelia.app;

import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Sends a DO switch's new state to the device; doStates keeps the last state the device reported.
 */
class DoCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SingleViewActivity activity;

	DoCheckListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo != null) {
			SingleViewActivity.onDoSwitchChanged(activity, layoutInfo, (Switch) button);
		}
	}
}
