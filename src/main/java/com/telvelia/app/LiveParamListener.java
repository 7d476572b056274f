package com.telvelia.app;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.CgiRequestTask;

/**
 * The parameters of a camera reached directly: the saved layout is updated from them and the
 * controls follow; with loadTimezone the camera's time zone is then loaded for playback.
 */
class LiveParamListener implements CgiRequestTask.LayoutCallback {
	private final SingleViewActivity activity;
	private final boolean loadTimezone;

	LiveParamListener(SingleViewActivity activity, boolean loadTimezone) {
		this.activity = activity;
		this.loadTimezone = loadTimezone;
	}

	@Override
	public void onResponse(int statusCode, String info, int index, LayoutInfo layoutInfo) {
		activity.liveTask = null;
		if (SingleViewActivity.instance != activity || index != activity.layoutIndex) {
			return;
		}
		if (statusCode == 200) {
			boolean https = AppConstants.httpsEnabled && layoutInfo.bUseHTTPS;
			CameraListManager.addCameraByIp(activity, layoutInfo.CameraIP, https ? layoutInfo.CameraHTTPSPort : layoutInfo.CameraPort,
					layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, info, activity.groupName, https);
			LayoutInfo current = activity.getLayoutInfo();
			activity.cameraName = current.HostName;
			activity.refreshLayout(current);
			activity.updateButtonStates();
			if (loadTimezone) {
				SingleViewActivity.loadLayoutInfo(activity, current);
			}
		}
	}
}
