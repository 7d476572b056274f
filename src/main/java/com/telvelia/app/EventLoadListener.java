package com.telvelia.app;

import android.view.View;
import telvelia.ivewer.app.PlaybackQueryTask;

/**
 * Puts the recording intervals the server reported on the record bar.
 */
class EventLoadListener implements PlaybackQueryTask.PlaybackCallback {
	private final SingleViewActivity activity;

	EventLoadListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		activity.eventTask = null;
		activity.loadingBar.setVisibility(View.GONE);
		if (result != null) {
			activity.playbackRecordBar.parseRecords(result, 0L, 0L);
			activity.eventBar = activity.playbackRecordBar.getFinalRecord();
		}
	}
}
