/*
 * Shows a camera's settings menu and opens each entry's own screen, passing the layout index,
 * group name and device info as intent extras. onCreate reads those extras, looks up the camera's
 * LayoutInfo and hands it to CameraSettingsLoader. Each onResume queries the camera for the status
 * light, SD card support and the audio input of the user's channel. handleStatusResponse applies
 * the reply: it sets the switch without firing its listener, enables or dims the recording and
 * audio entries, and may start a storage status request through a port that MvaasManager maps
 * locally.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;
import telvelia.mvaas.app.camerasettings.CS_AudioActivity;
import telvelia.mvaas.app.camerasettings.CS_EventAlarmsActivity;
import telvelia.mvaas.app.camerasettings.CS_InfoActivity;
import telvelia.mvaas.app.camerasettings.CS_RecordingStorageActivity;
import telvelia.mvaas.app.camerasettings.CS_SDCardRecordingsActivity;
import telvelia.mvaas.app.camerasettings.CS_VideoOrientationActivity;
import telvelia.mvaas.app.camerasettings.CameraSettingsLoader;

public class CS_MainActivity extends Activity implements OnClickListener {
	private RelativeLayout orientationButton;
	private RelativeLayout nightViewButton;
	private RelativeLayout audioButton;
	private RelativeLayout eventAlarmsButton;
	private RelativeLayout recordingsButton;
	private RelativeLayout recordingStorageButton;
	private RelativeLayout cameraDateTimeButton;
	private RelativeLayout infoButton;
	private Switch statusLightSwitch;
	/**
	 * Kept in a field so handleStatusResponse can detach it and reattach it around the
	 * programmatic setChecked call.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	/**
	 * Made visible when the camera reports a capability_supportsd value other than "1".
	 */
	ImageView warningIcon;

	private void initViews() {
		orientationButton = (RelativeLayout) findViewById(R.id.btn_video_orientation);
		nightViewButton = (RelativeLayout) findViewById(R.id.btn_night_view);
		audioButton = (RelativeLayout) findViewById(R.id.btn_audio);
		eventAlarmsButton = (RelativeLayout) findViewById(R.id.btn_event_alarms);
		recordingsButton = (RelativeLayout) findViewById(R.id.btn_recordings);
		recordingStorageButton = (RelativeLayout) findViewById(R.id.btn_recording_storage);
		cameraDateTimeButton = (RelativeLayout) findViewById(R.id.btn_camera_date_time);
		infoButton = (RelativeLayout) findViewById(R.id.btn_info);
		warningIcon = (ImageView) findViewById(R.id.warning_icon);

		orientationButton.setOnClickListener(this);
		nightViewButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		eventAlarmsButton.setOnClickListener(this);
		recordingsButton.setOnClickListener(this);
		recordingStorageButton.setOnClickListener(this);
		cameraDateTimeButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);

		statusLightSwitch = (Switch) findViewById(R.id.switch_status_light);
		// The listener is created but not attached here; handleStatusResponse attaches it only
		// after setting the switch from the camera's reply, so that first value does not reach
		// StatusLightSwitchListener.
		checkedChangeListener = new StatusLightSwitchListener(this);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		// Returning true consumes every touch on the overlay, so the menu behind it cannot be
		// tapped while a request is shown as running.
		progressLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		// A tap here is handled in onClick, which hides the overlay and cancels any pending tasks.
		progressCancelLayout.setOnClickListener(this);

		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		// Consumes touches for the same reason as the progress overlay; the overlay is closed only
		// through messageButton.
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
	RelativeLayout messageLayout;
	private TextView messageButton;

	/**
	 * Check for SD card and audio in.
	 */
	final void handleStatusResponse(int status, String response) {
		if (com.telvelia.app.AppConfig.debugLog) {
			Log.d("=CS=", "========CALLBACK==========");
			Log.d("=CS=", response);
		}

		// Only status 200 is parsed; any other status shows the message overlay instead.
		if (status == 200) {
			String paramName = "system_ledoff=";
			String value = com.telvelia.util.http.StreamUtil.extractValue(response, paramName);
			// An empty value means the key was not in the reply, so the switch keeps its current
			// state.
			if (!value.isEmpty()) {
				statusLightSwitch.setOnCheckedChangeListener(null);
				// The camera reports "led off", so a value of "0" turns the switch on and any
				// other value turns it off; for example "system_ledoff=1" leaves it unchecked.
				statusLightSwitch.setChecked(value.equals("0"));
				statusLightSwitch.setOnCheckedChangeListener(checkedChangeListener);
			}

			paramName = "capability_supportsd=";
			value = com.telvelia.util.http.StreamUtil.extractValue(response, paramName);
			if (!value.isEmpty()) {
				// "1" enables both recording entries at full alpha and starts a storage query; any
				// other non-empty value dims them to 0.2, disables them and shows the warning
				// icon.
				if (value.equals("1")) {
					// Storage status goes through the local port that MvaasManager maps
					// for the camera, not straight to the camera address.
					String cmd = "http://127.0.0.1:"
							+ MvaasManager.getInstance(this).startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true)
							+ "/cgi-bin/admin/lsctrl.cgi?cmd=queryStatus";
					// The request has a 60000 ms timeout and runs on the shared thread pool, so it
					// does not wait behind other tasks on the serial executor.
					new CgiRequestTask(
							layoutInfo.CameraUserName, layoutInfo.CameraUserPassword,
							60000, new StorageStatusCallback(this))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cmd);

					View view = findViewById(R.id.text_recording_storage);
					view.setAlpha(1.0f);
					view = findViewById(R.id.arrow_recording_storage);
					view.setAlpha(1.0f);
					recordingStorageButton.setEnabled(true);

					view = findViewById(R.id.text_recordings);
					view.setAlpha(1.0f);
					view = findViewById(R.id.arrow_recordings);
					view.setAlpha(1.0f);
					recordingsButton.setEnabled(true);

					// Kept visible, with progressVisible set, while the storage status request is
					// in flight.
					progressLayout.setVisibility(View.VISIBLE);
					progressVisible = true;
				} else {
					View view = findViewById(R.id.text_recording_storage);
					view.setAlpha(0.2f);
					view = findViewById(R.id.arrow_recording_storage);
					view.setAlpha(0.2f);
					recordingStorageButton.setEnabled(false);

					view = findViewById(R.id.text_recordings);
					view.setAlpha(0.2f);
					view = findViewById(R.id.arrow_recordings);
					view.setAlpha(0.2f);
					recordingsButton.setEnabled(false);

					warningIcon.setVisibility(View.VISIBLE);
				}
			}

			// Each onResume adds one to pendingQueries, so the audio value is applied once per
			// started query and then counted off; with UserSetChannel 1 the key is
			// "audioin_c0_input=".
			if (pendingQueries > 0) {
				paramName = "audioin_c" + (layoutInfo.UserSetChannel - 1) + "_input=";
				value = com.telvelia.util.http.StreamUtil.extractValue(response, paramName);
				// Only "intmic" or "extmic" enables the audio entry; a missing key or any other
				// value disables and dims it.
				if (!value.isEmpty() && (value.equals("intmic") || value.equals("extmic"))) {
					audioButton.setEnabled(true);

					View view = findViewById(R.id.text_audio);
					view.setAlpha(1.0f);
					view = findViewById(R.id.img_audio);
					view.setAlpha(1.0f);
				} else {
					audioButton.setEnabled(false);

					View view = findViewById(R.id.text_audio);
					view.setAlpha(0.2f);
					view = findViewById(R.id.img_audio);
					view.setAlpha(0.2f);
				}
				--pendingQueries;
			}
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}

		if (!progressVisible) {
			progressLayout.setVisibility(View.GONE);
		}
	};

	LayoutInfo layoutInfo;
	private int layoutIndex = 0;
	private String groupName = "";
	private DeviceInfo deviceInfo = null;
	/**
	 * Number of getparam queries started by onResume whose replies have not yet been handled.
	 */
	private int pendingQueries = 0;
	private CgiRequestTask queryTask = null;
	HttpRequestTask commandTask = null;
	boolean progressVisible = false;

	/**
	 * Passes the same three extras that onCreate reads, so the opened screen can look up the same
	 * camera.
	 */
	private void launchActivity(Class<?> activityClass) {
		Intent intent = new Intent();
		intent.putExtra("LayoutIndex", layoutIndex);
		intent.putExtra("GroupName", groupName);
		intent.putExtra("DeviceInfo", deviceInfo);
		intent.setClass(CS_MainActivity.this, activityClass);
		startActivity(intent);
	}

	// CALLBACK
	private void onStatusResponse(int status, String response) {
		// Passed to AppUtils.startCgiRequest as a method reference, so the request's result
		// arrives here.
		handleStatusResponse(status, response);
	}


	@Override
	public void onClick(View v) {
		Class<?> activityClass = null;
		if (v.equals(orientationButton)) {
			activityClass = CS_VideoOrientationActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(nightViewButton)) {
			activityClass = CS_NightViewActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(audioButton)) {
			activityClass = CS_AudioActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(eventAlarmsButton)) {
			activityClass = CS_EventAlarmsActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(recordingsButton)) {
			activityClass = CS_SDCardRecordingsActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(recordingStorageButton)) {
			activityClass = CS_RecordingStorageActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(cameraDateTimeButton)) {
			activityClass = CS_CameraDateTimeActivity.class;
			launchActivity(activityClass);
		}
		else if (v.equals(infoButton)) {
			// Builds the same intent that launchActivity builds, with CS_InfoActivity as the
			// target.
			Intent intent = new Intent();
			intent.putExtra("LayoutIndex", layoutIndex);
			intent.putExtra("GroupName", groupName);
			intent.putExtra("DeviceInfo", deviceInfo);
			intent.setClass(CS_MainActivity.this, CS_InfoActivity.class);
			startActivity(intent);
		}
		else if (v.equals(progressCancelLayout)) {
			// Hides the overlay and cancels whichever tasks exist, with cancel(true).
			progressLayout.setVisibility(View.GONE);

			if (queryTask != null) {
				queryTask.cancel(true);
			}
			if (commandTask != null) {
				commandTask.cancel(true);
			}
		}
		else if (v.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);

		// The layout must be inflated before initViews, because each findViewById there depends on
		// it.
		setContentView(R.layout.cs_main_activity);

		// Init common view.
		initViews();

		// Missing extras leave the defaults in place: index 0, group "" and a null DeviceInfo.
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
		}

		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
		// The sub-screens show the camera's values from the loader's cache.
		CameraSettingsLoader.getInstance(this).load(layoutInfo);
	}



	@Override
	protected void onResume() {	
		// Runs on every resume, including the return from a sub-screen, so the menu is rebuilt
		// from fresh camera values.
		super.onResume();

		// Check for SD card and audio in
		String paramName = "system_ledoff&capability_supportsd&audioin_c"
			+ (layoutInfo.UserSetChannel - 1)
			+ "_input";
		queryTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?" + paramName, layoutInfo, this::onStatusResponse);
		// Counted here so that handleStatusResponse applies the audio value for this query.
		++pendingQueries;
		progressLayout.setVisibility(View.VISIBLE);
	}
}
