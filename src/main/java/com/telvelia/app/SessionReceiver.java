package com.telvelia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvelia.camkeeper.StreamingController;

/**
 * Receives "session.update.notification" in live-only mode: when the session of the camera on
 * screen comes up again, its stream is restarted. With protocol 2 only cameras that dropped while
 * rolling are restarted.
 */
class SessionReceiver extends BroadcastReceiver {
	private final SingleViewActivity activity;

	SessionReceiver(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (StreamingController.forceDisconnect) {
			return;
		}
		String uid = intent.getStringExtra("deviceID");
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (uid == null || layoutInfo == null || activity.paused || !uid.equals(layoutInfo.CameraID)) {
			return;
		}
		if (activity.deviceInfo != null && activity.deviceInfo.Protocol == 2 && !activity.rollingCameraIds.remove(uid)) {
			return;
		}
		if (activity.playbackMode) {
			SingleViewActivity.startPlaybackStream(activity, true);
		} else {
			activity.stopStreaming();
			if (SingleViewActivity.startStreaming(activity, layoutInfo, null, true)) {
				SingleViewActivity.applyStreamOptions(activity, layoutInfo);
			}
		}
	}
}
