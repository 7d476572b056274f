package telvelia.mvaas.app;

/**
 * Runs after the audio chart has been laid out again and puts the alarm-level handle back at the
 * level its label shows.
 */
final class ChartLayoutRunnable implements Runnable {
	private final CS_AudioDectionActivity activity;

	ChartLayoutRunnable(CS_AudioDectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String level = activity.alarmLevelText.getText().toString();
		if (!level.isEmpty()) {
			activity.setAlarmLevel(level);
		}
	}
}
