package telvelia.mvaas.app;

import android.view.View;
import android.widget.CompoundButton;

import com.telvelia.util.AppUtils;

/**
 * Daylight saving switch of the date and time screen.
 */
final class DtsListener implements CompoundButton.OnCheckedChangeListener {
	private final CS_CameraDateTimeActivity activity;

	DtsListener(CS_CameraDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.pendingRequest = AppUtils.startPostRequest(activity, "/cgi-bin/admin/setparam.cgi",
				"system_daylight_enable=" + (isChecked ? "1" : "0"), activity.layoutInfo,
				activity::handleResponse);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
