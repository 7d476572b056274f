package telvelia.mvaas.app;

import android.view.View;
import android.widget.CompoundButton;

import com.telvelia.util.AppUtils;

/**
 * Status light switch of the camera settings hub: checked means the light is on, so it sends
 * system_ledoff=0, and unchecked sends 1. The reply goes through the same status handler.
 */
final class StatusLightSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final CS_MainActivity activity;

	StatusLightSwitchListener(CS_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.commandTask = AppUtils.startPostRequest(activity, "/cgi-bin/admin/setparam.cgi",
				"system_ledoff=" + (isChecked ? "0" : "1"), activity.layoutInfo, activity::handleStatusResponse);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
