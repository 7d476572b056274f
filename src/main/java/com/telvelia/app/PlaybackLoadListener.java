package com.telvelia.app;

import android.view.View;
import telvelia.ivewer.app.SearchTask;

/**
 * Puts the recordings found by the camera's search service on the record bar, page by page.
 */
class PlaybackLoadListener implements SearchTask.SearchListener {
	private final SingleViewActivity activity;

	PlaybackLoadListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchComplete(String result) {
		activity.playbackTask = null;
		activity.loadingBar.setVisibility(View.GONE);
		onSearchProgress(result);
	}

	@Override
	public void onSearchProgress(String progress) {
		if (progress != null) {
			activity.playbackRecordBar.parseRecords(progress, activity.dstStart, activity.dstEnd);
			activity.eventBar = activity.playbackRecordBar.getFinalRecord();
		}
	}
}
