package com.telvelia.app;

import android.view.View;
import java.util.List;
import telvelia.ivewer.app.ListDeviceAdapter;

/**
 * Puts the recording slices loaded from the camera on the record bar.
 */
class RecordLoadListener implements ListDeviceAdapter.SliceListener {
	private final SingleViewActivity activity;

	RecordLoadListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlicesLoaded(List<TimeRange> sliceList) {
		activity.recordTask = null;
		activity.loadingBar.setVisibility(View.GONE);
		if (sliceList != null && !sliceList.isEmpty()) {
			activity.playbackRecordBar.setRecords(sliceList);
			activity.eventBar = activity.playbackRecordBar.getFinalRecord();
		}
	}
}
