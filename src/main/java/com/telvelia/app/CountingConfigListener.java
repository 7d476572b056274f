package com.telvelia.app;

import telvelia.ivewer.app.CgiRequestTask;

/**
 * Hands the counting rule configuration read from the camera to the counter overlay.
 */
class CountingConfigListener implements CgiRequestTask.LayoutCallback {
	private final SingleViewActivity activity;

	CountingConfigListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int statusCode, String info, int index, LayoutInfo layoutInfo) {
		if (statusCode == 200 && activity.counterController != null && index == activity.layoutIndex) {
			activity.counterController.setConfig(info);
			activity.doListAdapter.notifyDataSetChanged();
		}
	}
}
