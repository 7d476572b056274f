package com.telvelia.app;

import android.widget.SeekBar;

/**
 * Hue slider: progress 0..360 is applied as -180..+180. The value is applied to the stream while dragging and saved
 * to the layout when the drag ends.
 */
class HueSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final SingleViewActivity activity;

	HueSeekListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.streamingController.setHue((float) (progress - 180));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo != null) {
			layoutInfo.Hue = seekBar.getProgress();
			activity.saveLayoutInfo(layoutInfo);
		}
	}
}
