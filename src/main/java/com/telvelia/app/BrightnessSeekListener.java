package com.telvelia.app;

import android.widget.SeekBar;

/**
 * Brightness slider: progress is centred on 10, a step is 0.1. The value is applied to the stream while dragging and saved
 * to the layout when the drag ends.
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final SingleViewActivity activity;

	BrightnessSeekListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.streamingController.setBrightness((progress - 10) / 10.0f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo != null) {
			layoutInfo.Brightness = seekBar.getProgress();
			activity.saveLayoutInfo(layoutInfo);
		}
	}
}
