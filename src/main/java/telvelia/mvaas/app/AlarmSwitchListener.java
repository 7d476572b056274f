package telvelia.mvaas.app;

import android.view.View;
import android.widget.CompoundButton;

import com.telvelia.util.AppUtils;

/**
 * Audio alarm switch: sends the alarm enable flag with the microphone unmuted. The reply goes
 * through handleResponse, which starts or stops the level monitoring to match.
 */
final class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final CS_AudioDectionActivity activity;

	AlarmSwitchListener(CS_AudioDectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.setParamTask = AppUtils.startPostRequest(activity, "/cgi-bin/admin/setparam.cgi",
				"audioin_c0_alarm_enable=" + (isChecked ? "1" : "0") + "&audioin_c0_mute=0",
				activity.layoutInfo, activity::handleResponse);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
