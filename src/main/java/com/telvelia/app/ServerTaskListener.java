package com.telvelia.app;

import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.PresetLocationTask;

/**
 * Fills the preset panel once the preset positions of the camera on screen were loaded.
 */
class ServerTaskListener implements PresetLocationTask.OnPresetLoadedListener {
	private final SingleViewActivity activity;

	ServerTaskListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(int result, DeviceInfo device, int index) {
		activity.presetTask = null;
		if (SingleViewActivity.instance != activity || result != 200 || index != activity.layoutIndex) {
			return;
		}
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo != null) {
			SingleViewActivity.setPanelFromInfo(activity, layoutInfo);
		}
	}
}
