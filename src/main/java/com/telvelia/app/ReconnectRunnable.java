package com.telvelia.app;

/**
 * Posted 3 s after a stream dropped: restarts the stream if the activity still shows the same
 * camera. Playback resumes at the last playback time; each try counts in playbackRetry.
 */
class ReconnectRunnable implements Runnable {
	private final SingleViewActivity activity;
	private final LayoutInfo layoutInfo;

	ReconnectRunnable(SingleViewActivity activity, LayoutInfo layoutInfo) {
		this.activity = activity;
		this.layoutInfo = layoutInfo;
	}

	@Override
	public void run() {
		if (SingleViewActivity.instance != activity || activity.paused) {
			return;
		}
		LayoutInfo current = activity.getLayoutInfo();
		if (current == null || !current.CameraID.equals(layoutInfo.CameraID)) {
			return;
		}
		activity.playbackRetry++;
		if (activity.playbackMode) {
			SingleViewActivity.startPlaybackStream(activity, false);
		} else {
			activity.stopStreaming();
			if (SingleViewActivity.startStreaming(activity, current, null, false)) {
				SingleViewActivity.applyStreamOptions(activity, current);
			}
		}
	}
}
