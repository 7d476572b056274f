package com.telvelia.app;

import android.widget.SeekBar;

/**
 * Spring-back zoom bar: above the middle zooms in (tele), below zooms out (wide), and releasing
 * stops the zoom and returns the bar to the middle. A command is sent only when the direction
 * changes.
 */
class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final SingleViewActivity activity;
	private String lastCommand = "stop";

	ZoomSeekListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		int middle = seekBar.getMax() / 2;
		String command = progress > middle ? "tele" : progress < middle ? "wide" : "stop";
		if (!command.equals(lastCommand)) {
			sendZoom(command);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekBar.setProgress(seekBar.getMax() / 2);
		sendZoom("stop");
	}

	private void sendZoom(String command) {
		lastCommand = command;
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo != null) {
			new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 1, "",
					command, String.valueOf(layoutInfo.ZoomSpeedLv));
		}
	}
}
