/*
 * Lets the user create or edit one camera event alarm by choosing exactly one trigger (motion,
 * audio, tampering or DI) and at least one action (recording, push notification). Pressing Done
 * builds a map of device parameter keys prefixed with event_i plus eventIndex and sends it through
 * the CameraSettingsLoader singleton. Loader results, and cached params read in onResume, go
 * through applyConfig; it fills the form, enables or disables rows by capability flags, and closes
 * the screen when a save is pending. The arrow rows open detail screens, and the audio and DI
 * results are kept and merged into the saved map. The shared finishOnSave flag and the callback
 * registration tie these steps together: Done sets them, while cancel, failure and onPause undo
 * them.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;

import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;
import telvelia.mvaas.app.CS_AudioDectionActivity;
import telvelia.mvaas.app.CS_MotionDetectionActivity;

public class CS_AddEventAlarmActivity extends Activity implements View.OnClickListener {
	
	private TextView titleView;
	private EditText alarmNameEdit;
	
	private RelativeLayout motionLayout;
	private RelativeLayout audioLayout;
	private RelativeLayout tamperingLayout;
	private RelativeLayout diLayout;
	
	private ImageView motionCheck;
	private ImageView audioCheck;
	private ImageView tamperingCheck;
	private ImageView diCheck;
	
	private ImageView motionArrow;
	private ImageView audioArrow;
	private ImageView tamperingArrow;
	private ImageView diArrow;
	
	private RelativeLayout recordingsLayout;
	private RelativeLayout pushNotificationLayout;
	private ImageView recordingsIcon;
	private ImageView pushNotificationIcon;
	
	private TextView doneButton;
	private RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	private RelativeLayout messageLayout;
	private TextView messageButton;
	
	/**
	 * Filled from the extra "audio" returned for request 2002 and merged into the save map when
	 * the audio trigger is chosen. It stays null until that screen returns.
	 */
	private HashMap<String, String> audioParams;
	/**
	 * Filled from the extra "di" returned for request 2004 and used like audioParams for the DI
	 * trigger.
	 */
	private HashMap<String, String> diParams;
	
	/**
	 * Stays -1 when the extra is absent. It is passed to getLayoutInfo and forwarded unchanged to
	 * every detail screen.
	 */
	private int layoutIndex = -1;
	/**
	 * Selects the key prefix for every event key; the default 0 gives keys such as
	 * "event_i0_name".
	 */
	private int eventIndex = 0;
	private String groupName;
	private DeviceInfo deviceInfo;
	private LayoutInfo layoutInfo;
	/**
	 * True only between a Done press that sent a save and the next loader result or cancel. While
	 * it is set, applyConfig finishes the activity.
	 */
	private boolean finishOnSave = false;
	
	/**
	 * One instance is reused for every registration, so onPause and cancel can detach it by
	 * passing null.
	 */
	private ConfigLoadCallback configCallback = new ConfigLoadCallback();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_add_event_alarm_activity);
		
        // Each extra is read only when present, so missing keys keep the field defaults above.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
    		if (bundle.containsKey("LayoutIndex")) {
    			layoutIndex = bundle.getInt("LayoutIndex");
    		}
        	
    		if (bundle.containsKey("GroupName")) {
    			groupName = bundle.getString("GroupName");
    		}
    		
    		if (bundle.containsKey("DeviceInfo")) {
    			deviceInfo = (DeviceInfo) bundle.getSerializable("DeviceInfo");
    		}

    		if (bundle.containsKey("EventIndex")) {
    			eventIndex = bundle.getInt("EventIndex");
    		}
        }
        
		initViews();
		
		// The caller's name picks the title; the edit path also pre-fills the name and trigger
		// from intent extras, and cached params may overwrite them later in onResume.
		String source = getIntent().getStringExtra("source");
		if (source.equals("CS_EventAlarmsActivity")) {
			titleView.setText(getString(R.string.Add_event_alarm));
		} else if (source.equals("CS_EventAlarmDetailActivity")) {
			titleView.setText(getString(R.string.Edit_event_alarm));
			
			String eventName = getIntent().getStringExtra("EventName");
			alarmNameEdit.setText(eventName);
			
			String triggerType = getIntent().getStringExtra("TriggerType");
			showTriggerIcon(triggerType);
		}
		
		// Resolved after the views are set up; it is the key for every getCachedParams and
		// setParams call made later.
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
	}

	private void initViews() {
		titleView = (TextView) findViewById(androidx.media.R.id.title);
		alarmNameEdit = (EditText) findViewById(R.id.alarm_name);
		
		recordingsLayout = (RelativeLayout) findViewById(R.id.recordings);
		pushNotificationLayout = (RelativeLayout) findViewById(R.id.push_notification);
		doneButton = (TextView) findViewById(R.id.done);
		
		recordingsLayout.setOnClickListener(this);
		pushNotificationLayout.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		motionLayout = (RelativeLayout) findViewById(R.id.motionDetection);
		audioLayout = (RelativeLayout) findViewById(R.id.audioDetection);
		tamperingLayout = (RelativeLayout) findViewById(R.id.tamperingDetection);
		diLayout = (RelativeLayout) findViewById(R.id.di);
		
		motionCheck = (ImageView) findViewById(R.id.checkMotion);
		audioCheck = (ImageView) findViewById(R.id.checkAudio);
		tamperingCheck = (ImageView) findViewById(R.id.checkTampering);
		diCheck = (ImageView) findViewById(R.id.checkDI);
		
		motionArrow = (ImageView) findViewById(R.id.arrowMotion);
		audioArrow = (ImageView) findViewById(R.id.arrowAudio);
		tamperingArrow = (ImageView) findViewById(R.id.arrowTampering);
		diArrow = (ImageView) findViewById(R.id.arrowDI);
		
		recordingsIcon = (ImageView) findViewById(R.id.img_recordings);
		pushNotificationIcon = (ImageView) findViewById(R.id.img_push_notification);

		// The arrow and the row are separate click targets: the row selects the trigger, while the
		// arrow opens its detail screen.
		motionArrow.setOnClickListener(this);
		audioArrow.setOnClickListener(this);
		tamperingArrow.setOnClickListener(this);
		diArrow.setOnClickListener(this);
		
		motionLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		tamperingLayout.setOnClickListener(this);
		diLayout.setOnClickListener(this);
		
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		// Consuming every touch stops the views underneath from taking input while the progress
		// overlay is shown.
		progressLayout.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent arg1) {
	    		return true;
	    	}
	    });
		
		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		progressCancelLayout.setOnClickListener(this);
		
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		// Blocks touches behind the error message in the same way until its button hides it.
		messageLayout.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent arg1) {
	    		return true;
	    	}
	    });

		messageButton = (TextView) findViewById(R.id.messageButton1);
		messageButton.setOnClickListener(this);
	}

	/**
	 * Done is enabled only when a trigger check and at least one action icon are visible. For
	 * example, motion checked with both actions off leaves it disabled.
	 */
	private void updateSaveButtonState() {
		if ((motionCheck.getVisibility() == View.VISIBLE || audioCheck.getVisibility() == View.VISIBLE || tamperingCheck.getVisibility() == View.VISIBLE || diCheck.getVisibility() == View.VISIBLE) &&
			(recordingsIcon.getVisibility() == View.VISIBLE || pushNotificationIcon.getVisibility() == View.VISIBLE)) {
			doneButton.setEnabled(true);
		} else {
			doneButton.setEnabled(false);
		}
	}
	
	/**
	 * Maps device trigger strings to checks, with "volalarm" meaning audio. It only makes one
	 * check visible and never hides the others, and an empty or unknown value changes nothing.
	 */
	private void showTriggerIcon(String triggerType) {
		if (triggerType.isEmpty()) {
			return;
		}
		
		if (triggerType.equals("motion")) {
			motionCheck.setVisibility(View.VISIBLE);
		} else if (triggerType.equals("volalarm")) {
			audioCheck.setVisibility(View.VISIBLE);
		} else if (triggerType.equals("tampering")) {
			tamperingCheck.setVisibility(View.VISIBLE);
		} else if (triggerType.equals("di")) {
			diCheck.setVisibility(View.VISIBLE);
		} else {
			return;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The two action rows toggle independently, so both can be on. The four trigger rows below
		// act like radio buttons.
		if (view.equals(recordingsLayout)) {
			if (recordingsIcon.getVisibility() != View.VISIBLE) {
				recordingsIcon.setVisibility(View.VISIBLE);
				
			} else {
				recordingsIcon.setVisibility(View.INVISIBLE);
			}
		} else if (view.equals(pushNotificationLayout)) {
			if (pushNotificationIcon.getVisibility() != View.VISIBLE) {
				pushNotificationIcon.setVisibility(View.VISIBLE);
				
			} else {
				pushNotificationIcon.setVisibility(View.INVISIBLE);
			}
		} else if (view.equals(doneButton)) {
			String alarmName = alarmNameEdit.getText().toString();
			// An empty name sends nothing; the field turns to the error background for 3000 ms and
			// then resets.
			if (alarmName.isEmpty()) {
				alarmNameEdit.setBackgroundResource(R.drawable.edittext_white_error);
				
    			alarmNameEdit.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					alarmNameEdit.setBackgroundResource(R.drawable.edittext_white_normal);
    				}
    			}, 3000);
			} else {
				// Save
				resetAndBuildParams();
				// Name and enable are added after resetAndBuildParams, because that call clears
				// the shared map first.
				eventParams.put("event_i" + eventIndex + "_name", alarmName);
				eventParams.put("event_i" + eventIndex + "_enable", "1");
				
				// The callback is registered before the request so that the result reaches this
				// screen, even after onResume has skipped registering it.
				CameraSettingsLoader.getInstance(this).setCallback(configCallback);
				CameraSettingsLoader.getInstance(this).setParams(layoutInfo, eventParams);

				// Set after the request is issued, and then the overlay blocks further input until
				// a result or cancel arrives.
				finishOnSave = true;
				progressLayout.setVisibility(View.VISIBLE);
			}
		} else if (view.equals(motionLayout)) {
			motionCheck.setVisibility(View.VISIBLE);
			audioCheck.setVisibility(View.INVISIBLE);
			tamperingCheck.setVisibility(View.INVISIBLE);
			diCheck.setVisibility(View.INVISIBLE);
		} else if (view.equals(audioLayout)) {
			motionCheck.setVisibility(View.INVISIBLE);
			audioCheck.setVisibility(View.VISIBLE);
			tamperingCheck.setVisibility(View.INVISIBLE);
			diCheck.setVisibility(View.INVISIBLE);
		} else if (view.equals(tamperingLayout)) {
			motionCheck.setVisibility(View.INVISIBLE);
			audioCheck.setVisibility(View.INVISIBLE);
			tamperingCheck.setVisibility(View.VISIBLE);
			diCheck.setVisibility(View.INVISIBLE);
		} else if (view.equals(diLayout)) {
			motionCheck.setVisibility(View.INVISIBLE);
			audioCheck.setVisibility(View.INVISIBLE);
			tamperingCheck.setVisibility(View.INVISIBLE);
			diCheck.setVisibility(View.VISIBLE);
		} else if (view.equals(motionArrow)) {
			// Each detail screen gets the same context extras plus a request code (2001–2004) that
			// onActivityResult matches.
			Intent intent = new Intent();
			intent.setClass(CS_AddEventAlarmActivity.this, CS_MotionDetectionActivity.class);
			intent.putExtra("LayoutIndex", layoutIndex);
			intent.putExtra("GroupName", groupName);
			intent.putExtra("DeviceInfo", deviceInfo);
			intent.putExtra("EventIndex", eventIndex);
			
			startActivityForResult(intent, 2001);
		} else if (view.equals(audioArrow)) {
			Intent intent = new Intent();
			intent.setClass(CS_AddEventAlarmActivity.this, CS_AudioDectionActivity.class);
			intent.putExtra("LayoutIndex", layoutIndex);
			intent.putExtra("GroupName", groupName);
			intent.putExtra("DeviceInfo", deviceInfo);
			intent.putExtra("EventIndex", eventIndex);
			
			startActivityForResult(intent, 2002);
		} else if (view.equals(tamperingArrow)) {
			Intent intent = new Intent();
			intent.setClass(CS_AddEventAlarmActivity.this, CS_TamperingDetectionActivity.class);
			intent.putExtra("LayoutIndex", layoutIndex);
			intent.putExtra("GroupName", groupName);
			intent.putExtra("DeviceInfo", deviceInfo);
			intent.putExtra("EventIndex", eventIndex);
			
			startActivityForResult(intent, 2003);
		} else if (view.equals(diArrow)) {
			Intent intent = new Intent();
			intent.setClass(CS_AddEventAlarmActivity.this, CS_DIActivity.class);
			intent.putExtra("LayoutIndex", layoutIndex);
			intent.putExtra("GroupName", groupName);
			intent.putExtra("DeviceInfo", deviceInfo);
			intent.putExtra("EventIndex", eventIndex);
			
			startActivityForResult(intent, 2004);
		} else if (view.equals(progressCancelLayout)) {
			// Hiding the overlay, detaching the callback and clearing finishOnSave mean a later
			// result neither updates nor closes this screen.
			progressLayout.setVisibility(View.GONE);
			CameraSettingsLoader.getInstance(this).setCallback(null);
			finishOnSave = false;
		} else if (view.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
		
		// Runs after every click, so the Done state follows each trigger or action toggle.
		updateSaveButtonState();
	}

	/**
	 * Once any detail screen has returned, onResume stops reapplying cached params (which would
	 * overwrite choices made here) and stops re-registering the callback.
	 */
	private boolean resultReceived = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requests 2002 and 2004 carry data that is read; for 2001 and 2003 the result is
		// only noted.
		switch (requestCode) {
		case 2001:
			break;
		case 2002:
			audioParams = (HashMap<String, String>) data.getSerializableExtra("audio");
			break;
		case 2003:
			break;
		case 2004:
			diParams = (HashMap<String, String>) data.getSerializableExtra("di");
			break;
		}
		resultReceived = true;
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On a first resume, or after one that follows no child result, the form is filled from
		// the cache at once and the callback receives later loads.
		if (!resultReceived) {
			CameraSettingsLoader.getInstance(this).setCallback(configCallback);
			HashMap<String, String> params = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
			
			if (params != null) {
				applyConfig(params);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Detaching the callback keeps loader results from reaching this screen while it is
		// paused.
		CameraSettingsLoader.getInstance(this).setCallback(null);
	}
	
	/**
	 * Reads the keys of the current event; for example, eventIndex 2 reads "event_i2_name" and
	 * "event_i2_trigger". A missing key leaves the matching control unchanged.
	 */
	private void applyConfig(HashMap<String, String> params) {
		String name = params.get("event_i" + eventIndex + "_name");
		if (name != null) {
			if (!name.isEmpty()) {
				alarmNameEdit.setText(name);
			}
		}
		
		String trigger = params.get("event_i" + eventIndex + "_trigger");
		if (trigger != null) {
			showTriggerIcon(trigger);
		}
		
		// The custom0 action drives the push notification icon and the cf action drives the
		// recordings icon, in the same way putActionParams writes them.
		String customNotification = params.get("event_i" + eventIndex + "_action_custom0_enable");
		if (customNotification != null) {
			if (customNotification.equals("1")) {
				pushNotificationIcon.setVisibility(View.VISIBLE);
			} else {
				pushNotificationIcon.setVisibility(View.INVISIBLE);
			}
		}
		
		String recording = params.get("event_i" + eventIndex + "_action_cf_enable");
		if (recording != null) {
			if (recording.equals("1")) {
				recordingsIcon.setVisibility(View.VISIBLE);
			} else {
				recordingsIcon.setVisibility(View.INVISIBLE);
			}
		}
		
		String naudioin = params.get("capability_naudioin");
		// Audio is enabled only on an explicit "1", so a missing capability disables it, unlike
		// the SD card flag below.
		if (naudioin != null && naudioin.equals("1")) {
			audioLayout.setEnabled(true);
			findViewById(R.id.textAudio).setAlpha(1.0f);
			audioArrow.setAlpha(1.0f);
			audioArrow.setEnabled(true);
		} else {
			audioLayout.setEnabled(false);
			findViewById(R.id.textAudio).setAlpha(0.2f);
			audioArrow.setAlpha(0.2f);
			audioArrow.setEnabled(false);
		}
		
		String supportsd = params.get("capability_supportsd");
		if (supportsd != null) {
			if (supportsd.equals("1")) {
				recordingsLayout.setEnabled(true);
				findViewById(R.id.text_recordings).setAlpha(1.0f);
			} else {
				recordingsLayout.setEnabled(false);
				findViewById(R.id.text_recordings).setAlpha(0.2f);
			}
		}
		
		String ndi = params.get("capability_ndi");
		// DI is disabled only on an explicit "0"; a missing or other value leaves the row as it
		// was.
		if (ndi != null && ndi.equals("0")) {
			diLayout.setEnabled(false);
			findViewById(R.id.text_di).setAlpha(0.2f);
			diArrow.setAlpha(0.2f);
			diArrow.setEnabled(false);
		}
		
		// Any config result arriving while a save is pending, including a cached one, is treated as
		// success and closes the screen with RESULT_OK.
		if (finishOnSave) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
		
		updateSaveButtonState();
	}
	
	/**
	 * Reused across saves and cleared by resetAndBuildParams each time, so keys from an earlier
	 * save do not carry over.
	 */
	HashMap<String, String> eventParams = new HashMap<String, String>();

	private void resetAndBuildParams() {
		eventParams.clear();
		
		/* event_name and event_enable are added by the caller */
		putTriggerParams();
		putActionParams();
	}
	
	/**
	 * The checks are tested in the order motion, audio, tampering, DI, and only the first visible
	 * one writes keys. If none is visible, no trigger keys are added.
	 */
	private void putTriggerParams() {
		if (motionCheck.getVisibility() == View.VISIBLE) {
			eventParams.put("event_i" + eventIndex + "_trigger", "motion");
			eventParams.put("motion_c0_enable", "1");
			eventParams.put("event_i" + eventIndex + "_triggerstatus", "trigger");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus", "");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus1", "");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus2", "");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus3", "");
			// Motion uses window 0 with the given polygon and object size, and windows 1 to 4 are
			// switched off below.
			eventParams.put("event_i" + eventIndex + "_mdwin", "1");
			
			eventParams.put("motion_c0_win_i0_enable", "1");
			eventParams.put("motion_c0_win_i0_name", "Motion1");
			eventParams.put("motion_c0_win_i0_polygonstd", "9999,9999,9999,0,0,0,0,9999");
			eventParams.put("motion_c0_win_i0_objsize", "15");
			
			eventParams.put("motion_c0_win_i1_enable", "0");

			eventParams.put("motion_c0_win_i2_enable", "0");

			eventParams.put("motion_c0_win_i3_enable", "0");

			eventParams.put("motion_c0_win_i4_enable", "0");
		} else if (audioCheck.getVisibility() == View.VISIBLE) {
			// Detail-screen params are copied after the trigger key, so an entry with the same key
			// replaces it. Without them a default audio setup is written.
			if (audioParams != null && !audioParams.isEmpty()) {
				eventParams.put("event_i" + eventIndex + "_trigger", "volalarm");
				
				for (String key : audioParams.keySet()) {
					eventParams.put(key, audioParams.get(key));
				}
			} else {
				eventParams.put("event_i" + eventIndex + "_trigger", "volalarm");
				eventParams.put("audioin_c0_alarm_enable", "1");
				eventParams.put("audioin_c0_mute", "0");
				eventParams.put("event_i" + eventIndex + "_triggerstatus", "normal~trigger");
				eventParams.put("event_i" + eventIndex + "_exttriggerstatus", "");
				eventParams.put("event_i" + eventIndex + "_exttriggerstatus1", "normal~trigger");
				eventParams.put("event_i" + eventIndex + "_exttriggerstatus2", "");
				eventParams.put("event_i" + eventIndex + "_exttriggerstatus3", "");
				eventParams.put("event_i" + eventIndex + "_mdwin", "0");
				eventParams.put("event_i" + eventIndex + "_valevel", "1");
			}
		} else if (tamperingCheck.getVisibility() == View.VISIBLE) {
			eventParams.put("event_i" + eventIndex + "_trigger", "tampering");
			eventParams.put("tampering_c0_enable", "1");
			eventParams.put("event_i" + eventIndex + "_triggerstatus", "trigger");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus","");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus1","");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus2","");
			eventParams.put("event_i" + eventIndex + "_exttriggerstatus3","");
			eventParams.put("event_i" + eventIndex + "_mdwin", "0");
		} else if (diCheck.getVisibility() == View.VISIBLE) {
			// Uses the same merge-or-default rule as audio, with a shorter default set.
			if (diParams != null && !diParams.isEmpty()) {
				eventParams.put("event_i" + eventIndex + "_trigger", "di");
				
				for (String key : diParams.keySet()) {
					eventParams.put(key, diParams.get(key));
				}
			} else {
				eventParams.put("event_i" + eventIndex + "_trigger", "di");
				eventParams.put("event_i" + eventIndex + "_triggerstatus","normal~trigger");
				eventParams.put("event_i" + eventIndex + "_exttriggerstatus","");
			}
		}
	}
	
	/**
	 * Both action flags are written as "1" or "0" on every save, so turning an action off is also
	 * sent.
	 */
	private void putActionParams() {
		if (pushNotificationIcon.getVisibility() == View.VISIBLE) {
			eventParams.put("event_i" + eventIndex + "_action_custom0_enable", "1");
		} else {
			eventParams.put("event_i" + eventIndex + "_action_custom0_enable", "0");
		}
		
		/* Recording to card */
		if (recordingsIcon.getVisibility() == View.VISIBLE) {
			eventParams.put("event_i" + eventIndex + "_action_cf_enable", "1");
		} else {
			eventParams.put("event_i" + eventIndex + "_action_cf_enable", "0");
		}
		
		// The media_i0 snapshot and video clip profile is written on every save, whether or not
		// recording is on.
		eventParams.put("event_i" + eventIndex + "_action_cf_media", "0");
		eventParams.put("media_i0_name", "event");
		eventParams.put("media_i0_snapshot_source", "0");
		eventParams.put("media_i0_snapshot_preevent", "1");
		eventParams.put("media_i0_snapshot_postevent", "1");
		eventParams.put("media_i0_snapshot_prefix", "");
		eventParams.put("media_i0_snapshot_datesuffix", "0");
		eventParams.put("media_i0_type", "videoclip");
		eventParams.put("media_i0_videoclip_source", "1");
		eventParams.put("media_i0_videoclip_preevent", "5");
		eventParams.put("media_i0_videoclip_maxduration", "10");
		eventParams.put("media_i0_videoclip_maxsize", "1024");
		eventParams.put("media_i0_videoclip_prefix", "");
	}
	
	private class ConfigLoadCallback implements CameraSettingsLoader.ResultCallback {
		@Override
		public void onResult(HashMap<String, String> params) {
			// A null result counts as failure: the pending save is dropped and the message is
			// shown. A non-null result goes to applyConfig, which closes the screen if a save was
			// pending. The overlay is hidden in both cases.
			if (params != null) {
				applyConfig(params);
			} else {
				finishOnSave = false;
				messageLayout.setVisibility(View.VISIBLE);
			}
			
			progressLayout.setVisibility(View.GONE);
		}
	}
}
