package telvelia.mvaas.app;

import android.view.View;
import android.widget.SeekBar;

import com.telvelia.util.AppUtils;

/**
 * Motion sensitivity slider: the label follows the thumb, and the value is sent to the camera
 * when the thumb is released. The camera's reply updates the slider again.
 */
final class SensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final CS_MotionDetectionActivity activity;

	SensitivitySeekBarListener(CS_MotionDetectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.sensitivityPercent.setText(progress + "%");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.commandTask = AppUtils.startPostRequest(activity, "/cgi-bin/admin/setparam.cgi",
				"motion_c0_win_sensitivity=" + seekBar.getProgress(), activity.layoutInfo,
				activity::handleSensitivityResponse);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
