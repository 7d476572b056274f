package telvelia.mvaas.app;

import android.view.View;
import android.widget.CompoundButton;

import com.telvelia.util.AppUtils;

/**
 * "Set automatically" switch of the date and time screen: on gives the camera an hourly time
 * update interval, off sets it to 0 (manual). The reply updates the screen, which starts or
 * stops the clock refresh to match.
 */
final class AutoSetListener implements CompoundButton.OnCheckedChangeListener {
	private final CS_CameraDateTimeActivity activity;

	AutoSetListener(CS_CameraDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.pendingRequest = AppUtils.startPostRequest(activity, "/cgi-bin/admin/setparam.cgi",
				"system_updateinterval=" + (isChecked ? "3600" : "0"), activity.layoutInfo,
				activity::handleResponse);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
