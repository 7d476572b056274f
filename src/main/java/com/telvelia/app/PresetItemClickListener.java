package com.telvelia.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Recalls the tapped preset position and closes the preset panel.
 */
class PresetItemClickListener implements AdapterView.OnItemClickListener {
	private final SingleViewActivity activity;

	PresetItemClickListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 4, "",
				String.valueOf(position));
		SingleViewActivity.hidePanel(activity, activity.presetLayout, activity.presetButton);
		SingleViewActivity.setPlaybackChromeVisible(activity, true);
	}
}
