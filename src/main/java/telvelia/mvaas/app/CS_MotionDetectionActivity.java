/*
 * Shows live video from a camera next to a motion sensitivity seek bar. onCreate reads the layout
 * index, group name, device info and event index extras, builds the views, requests
 * motion_c0_win_sensitivity and starts the stream. handleSensitivityResponse then sets the seek
 * bar and its percent label and hides the progress overlay. The stream goes through a local port
 * that MvaasManager maps to the camera's RTSP port. When that mapping fails, or the stream reports
 * a disconnect, a RestartStreamingRunnable is posted to run after 3000 ms. onConfigurationChanged
 * rearranges the video and the seek bar between vertical and horizontal layouts.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.telvelia.app.LayoutInfo;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_MotionDetectionActivity extends Activity implements
OnClickListener, StreamingController.StreamEventListener {
	// ////////////////
	// initialization
	// ////////////////
	private LinearLayout contentLayout;
	private FrameLayout streamingLayout;
	private RelativeLayout sensitivityLayout;
	private SeekBar sensitivitySeekBar;
	TextView sensitivityPercent;
	/**
	 * Kept in a field so handleSensitivityResponse can detach it and reattach it around the
	 * programmatic setProgress call.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener;

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		streamingLayout = (FrameLayout) findViewById(R.id.streamingLayout);
		sensitivityLayout = (RelativeLayout) findViewById(R.id.layout_sensitivity);
		sensitivitySeekBar = (SeekBar) findViewById(R.id.seekbar_sensitivity);
		sensitivityPercent = (TextView) findViewById(R.id.sensitivity_percent);
		seekBarListener = new SensitivitySeekBarListener(this);
		sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);

		// The controller is created in code and added to streamingLayout so that it fills it with
		// MATCH_PARENT on both axes.
		streamingController = new StreamingController(this, true, com.telvelia.app.AppConfig.fishEyeMode);
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		streamingController.setLayoutParams(rl_params);
		streamingLayout.addView(streamingController);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		// Consumes every touch so the seek bar and video cannot be used while the overlay is
		// shown.
		progressLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		progressCancelLayout.setOnClickListener(this);

		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		messageButton = (TextView) findViewById(R.id.messageButton);
		messageButton.setOnClickListener(this);
	}

	RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	private RelativeLayout messageLayout;
	private TextView messageButton;

	/**
	 * Stays -1 if the extra is missing and is passed to CameraListManager.getLayoutInfo as it is.
	 */
	private int layoutIndex = -1;
	private String groupName;
	private int eventIndex = 0;
	private DeviceInfo deviceInfo;

	LayoutInfo layoutInfo;

	/**
	 * Initialize sensitivity from server.
	 */
	final void handleSensitivityResponse(int status, String response) {
		if (com.telvelia.app.AppConfig.debugLog) {
			Log.d("=CS=", "========CALLBACK==========");
			Log.d("=CS=", response);
		}

		// Only status 200 is parsed; any other status shows the message overlay. The progress
		// overlay is hidden in both cases.
		if (status == 200) {
			String paramName = "motion_c0_win_sensitivity=";
			String value = com.telvelia.util.http.StreamUtil.extractValue(response, paramName);
			if (!value.isEmpty()) {
				// The listener is detached so that setting progress from the camera's value does
				// not reach SensitivitySeekBarListener. For example,
				// "motion_c0_win_sensitivity=75" gives progress 75 and the label "75%"; a value
				// that is not a number makes Integer.valueOf throw NumberFormatException.
				sensitivitySeekBar.setOnSeekBarChangeListener(null);
				sensitivitySeekBar
						.setProgress(Integer.valueOf(value).intValue());
				sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
				sensitivityPercent.setText(value + "%");
			}
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}
		progressLayout.setVisibility(View.GONE);
	}

	private CgiRequestTask queryTask = null;
	HttpRequestTask commandTask = null;

	// CALLBACK
	private void onSensitivityResponse(int status, String response) {
		handleSensitivityResponse(status, response);
	}

	// Arrange the video and sensitivity views for the current orientation
	private void applyOrientationLayout(Configuration newConfig) {
		LinearLayout.LayoutParams ll_params;
		if (!AppUtils.isLandscape(this)) {
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			ll_params = (LinearLayout.LayoutParams) streamingLayout
					.getLayoutParams();
			// In portrait the video gets a fixed height of 270 dp, and the sensitivity panel gets
			// no top margin.
			ll_params.height = (int) AppUtils.dpToPx(270, this);
			streamingLayout.setLayoutParams(ll_params);

			ll_params = (LinearLayout.LayoutParams) sensitivityLayout
					.getLayoutParams();
			ll_params.topMargin = 0;
			sensitivityLayout.setLayoutParams(ll_params);
		} else {
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			int screenHeight = AppUtils.getScreenHeight(this);
			int statusBarHeight = AppUtils.getStatusBarHeight(this);
			// Read from layout params, so it is a real height only if the layout gives the action
			// bar a fixed size. MATCH_PARENT or WRAP_CONTENT would be a negative constant here.
			int actionBarHeight = findViewById(R.id.action_bar)
					.getLayoutParams().height;
			ll_params = (LinearLayout.LayoutParams) streamingLayout
					.getLayoutParams();
			// In landscape the video fills the height left after the status bar and action bar;
			// for example 1080 - 63 - 168 = 849 px.
			ll_params.height = screenHeight - statusBarHeight - actionBarHeight;
			streamingLayout.setLayoutParams(ll_params);

			ll_params = (LinearLayout.LayoutParams) sensitivityLayout
					.getLayoutParams();
			ll_params.topMargin = (int) AppUtils.dpToPx(32, this);
			sensitivityLayout.setLayoutParams(ll_params);
		}
	}

	public void onConnecting(Object sender) {
	}

	public void onStatusChanged(Object sender, int status) {
	}

	@Override
	public void onResolutionChanged(Object sender, int width, int height) {
	}

	public void onError(Object sender, int code, String message) {
	}

	@Override
	public void onTimeUpdate(Object sender, long time) {
	}

	@Override
	public void onDisconnectedEvent(Object sender, StreamingController.DisconnectType type) {
		// Every disconnect type is handled the same way: a restart is posted to run after 3000 ms.
		AQUtility.postDelayed(new RestartStreamingRunnable(this),
				3000);
	}

	private MvaasManager connectionManager;

	final void startStreaming() {

		// Drops any current session before a new camera and port are set, so repeated restarts
		// start from a disconnected controller.
		streamingController.disconnect();

		connectionManager = MvaasManager.getInstance(this);
		// Returns the local port mapped to the camera's RTSP port; only a value above 0 is treated
		// as a working mapping.
		int iport = connectionManager.startPortMapping(layoutInfo.CameraID,
				layoutInfo.CameraRTSPPort, true);

		if (iport > 0 && layoutInfo.RtspName != null) {
			// UserSetStream indexes RtspName, so it must be within that array's bounds.
			streamingController.setMvaasCameraV2(layoutInfo.CameraID,
					layoutInfo.CameraUserName,
					layoutInfo.CameraUserPassword, iport,
					layoutInfo.RtspName[layoutInfo.UserSetStream]);

			streamingController.setStreamType(StreamingController.StreamType.LIVE);

			streamingController.connect();
			streamingController.setEventListener(this, null);
			streamingController.resume();
		} else {
			// Without a port or stream names, the controller gets port 0 and an empty name, shows
			// the disconnected state and schedules another attempt. Attempts repeat every 3000 ms
			// while the mapping keeps failing.
			streamingController.setMvaasCameraV2(layoutInfo.CameraID,
					layoutInfo.CameraUserName,
					layoutInfo.CameraUserPassword, 0, "");
			streamingController
					.showDisconnected(StreamingController.DisconnectType.DISCONNECT);
			AQUtility.postDelayed(new RestartStreamingRunnable(this),
					3000);
		}
	}

	StreamingController streamingController;

	// ///////////
	// overrides
	// ///////////
	@Override
	public void onConnectedEvent(Object sender) {
	}

	public void onBufferingUpdate(Object sender, int percent) {
	}

	public void onStreamStarted(Object sender) {
	}

	public void onStreamStopped(Object sender) {

	}

	public void onPlaybackFinished(Object sender) {

	}

	@Override
	public void onRetryRequested(Object sender) {
	}

	@Override
	public void onMessageEvent(Object sender, int msgIndex, String msgText) {
	}

	@Override
	public void onNoPermission(Object sender) {
	}

	@Override
	public void onAuthorizing(Object sender) {
	}

	@Override
	public void onRolling(Object sender) {
	}

	@Override
	public void onSpeedChanged(Object sender, int speed) {
	}

	@Override
	public void onMountChanged(Object sender, int mountType) {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(progressCancelLayout)) {
			// Hides the overlay and cancels whichever tasks exist, with cancel(true).
			progressLayout.setVisibility(View.GONE);

			if (queryTask != null) {
				queryTask.cancel(true);
			}
			if (commandTask != null) {
				commandTask.cancel(true);
			}
		} else if (v.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The new layout is applied before the super call; the choice uses
		// AppUtils.isLandscape, not newConfig.
		applyOrientationLayout(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cs_motion_detection_activity);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("LayoutIndex")) {
				layoutIndex = extras.getInt("LayoutIndex");
			}
			if (extras.containsKey("GroupName")) {
				groupName = extras.getString("GroupName");
			}
			if (extras.containsKey("DeviceInfo")) {
				deviceInfo = (DeviceInfo) extras.getSerializable("DeviceInfo");
			}
			if (extras.containsKey("EventIndex")) {
				eventIndex = extras.getInt("EventIndex");
			}
		}

		// Runs after the extras are read; initViews does not depend on them.
		initViews();

		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);

		String paramName = "motion_c0_win_sensitivity";
		// The sensitivity query and the stream start together; the overlay shown below is hidden
		// by handleSensitivityResponse.
		queryTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?" + paramName, layoutInfo, this::onSensitivityResponse);

		startStreaming();

		progressLayout.setVisibility(View.VISIBLE);
	}

}
