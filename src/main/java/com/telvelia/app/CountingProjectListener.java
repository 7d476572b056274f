package com.telvelia.app;

import telvelia.ivewer.app.CgiRequestTask;

/**
 * Hands the counting project (its counting lines) read from the camera to the counter overlay.
 */
class CountingProjectListener implements CgiRequestTask.LayoutCallback {
	private final SingleViewActivity activity;

	CountingProjectListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int statusCode, String info, int index, LayoutInfo layoutInfo) {
		if (statusCode == 200 && activity.counterController != null && index == activity.layoutIndex) {
			activity.counterController.setProject(info);
			activity.doListAdapter.notifyDataSetChanged();
		}
	}
}
