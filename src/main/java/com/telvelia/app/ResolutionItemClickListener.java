package com.telvelia.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Switches the stream to the tapped resolution: the choice is saved to the layout and the live
 * stream restarts with it.
 */
class ResolutionItemClickListener implements AdapterView.OnItemClickListener {
	private final SingleViewActivity activity;

	ResolutionItemClickListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SingleViewActivity.hidePanel(activity, activity.resolutionLayout, activity.qualityButton);
		SingleViewActivity.setPlaybackChromeVisible(activity, true);
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo == null || layoutInfo.UserSetStream == position) {
			return;
		}
		layoutInfo.UserSetStream = position;
		activity.saveLayoutInfo(layoutInfo);
		((BaseAdapter) activity.resolutionListView.getAdapter()).notifyDataSetChanged();
		if (!activity.playbackMode) {
			activity.stopStreaming();
			if (SingleViewActivity.startStreaming(activity, layoutInfo, null, true)) {
				SingleViewActivity.applyStreamOptions(activity, layoutInfo);
			}
		}
	}
}
