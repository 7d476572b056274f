package com.telvelia.app;

import telvelia.ivewer.app.DeviceListState;

/**
 * Takes the camera's time zone, DST window and clock from the timezone task (it leaves them in
 * PlaybackController's statics), then enables playback again.
 */
class TimezoneListener implements DeviceListState.TimezoneListener {
	private final SingleViewActivity activity;

	TimezoneListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimezoneResult(boolean result) {
		if (SingleViewActivity.instance != activity) {
			return;
		}
		if (result) {
			activity.timezoneId = PlaybackController.timeZoneId;
			activity.timezoneOffset = PlaybackController.utcOffsetMinutes;
			activity.dstStart = PlaybackController.rangeStart;
			activity.dstEnd = PlaybackController.rangeEnd;
			activity.playbackElapsed = PlaybackController.playedOffset;
			activity.playbackElapsedBase = PlaybackController.startWallTime;
		}
		activity.updateButtonStates();
	}
}
