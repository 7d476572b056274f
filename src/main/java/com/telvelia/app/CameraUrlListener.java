package com.telvelia.app;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.CgiRequestTask;

/**
 * The camera parameters read through the tunnel: the saved layout is updated from them, the
 * controls follow, and the camera's time zone is loaded for playback.
 */
class CameraUrlListener implements CgiRequestTask.LayoutCallback {
	private final SingleViewActivity activity;

	CameraUrlListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int statusCode, String info, int index, LayoutInfo layoutInfo) {
		activity.liveTask = null;
		if (SingleViewActivity.instance != activity || index != activity.layoutIndex) {
			return;
		}
		if (statusCode == 200) {
			CameraListManager.addCamera(activity, layoutInfo.HostName, layoutInfo.CameraID, layoutInfo.CameraUserName,
					layoutInfo.CameraUserPassword, info, activity.groupName, layoutInfo.OwnerID, layoutInfo.sProtocol, null,
					layoutInfo.signalServer);
			LayoutInfo current = activity.getLayoutInfo();
			activity.cameraName = current.HostName;
			activity.refreshLayout(current);
			activity.updateButtonStates();
			SingleViewActivity.loadLayoutInfo(activity, current);
		}
	}
}
