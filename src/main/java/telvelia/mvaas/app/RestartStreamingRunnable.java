package telvelia.mvaas.app;

/**
 * Retries the motion detection screen's live stream after a disconnect or a failed start.
 */
final class RestartStreamingRunnable implements Runnable {
	private final CS_MotionDetectionActivity activity;

	RestartStreamingRunnable(CS_MotionDetectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startStreaming();
	}
}
