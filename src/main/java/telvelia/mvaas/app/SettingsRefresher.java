package telvelia.mvaas.app;

import com.telvelia.util.AppUtils;

/**
 * Reads the camera's clock again while it sets its time automatically; the reply goes through
 * handleResponse, which posts this again as long as the update interval is not 0.
 */
final class SettingsRefresher implements Runnable {
	private final CS_CameraDateTimeActivity activity;

	SettingsRefresher(CS_CameraDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pendingTask = AppUtils.startCgiRequest(activity,
				"/cgi-bin/admin/getparam.cgi?system_updateinterval&system_date&system_time",
				activity.layoutInfo, activity::handleResponse);
	}
}
