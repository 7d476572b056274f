package com.telvelia.app;

import android.widget.SeekBar;

/**
 * Saturation slider: progress is centred on 10, a step is 0.1. The value is applied to the stream while dragging and saved
 * to the layout when the drag ends.
 */
class SaturationSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final SingleViewActivity activity;

	SaturationSeekListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.streamingController.setSaturation((progress - 10) / 10.0f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo != null) {
			layoutInfo.Saturation = seekBar.getProgress();
			activity.saveLayoutInfo(layoutInfo);
		}
	}
}
