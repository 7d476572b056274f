package telvelia.mvaas.app;

/**
 * Hands the camera's system settings, fetched by SettingsFetchTask, to the date and time screen.
 */
final class SettingsFetchCallback {
	private final CS_CameraDateTimeActivity activity;

	SettingsFetchCallback(CS_CameraDateTimeActivity activity) {
		this.activity = activity;
	}

	void onResult(int statusCode, String response) {
		activity.handleResponse(statusCode, response);
	}
}
