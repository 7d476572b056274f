/*
 * Shows and sets the microphone volume for the layout's user channel, using keys indexed by
 * UserSetChannel minus one. On resume it registers a callback and applies the loader's cached
 * config, which sets the seek bar and picks internal or external input. Releasing the seek bar
 * sends the new value under the key for that input and shows a blocking overlay until a result or
 * cancel arrives.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;

import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

public class CS_AudioActivity extends Activity implements View.OnClickListener {
	private SeekBar volumeSeekBar;
	private TextView microphonePercent;
	private RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	private RelativeLayout messageLayout;
	private TextView messageButton;
	
	private int layoutIndex = -1;
	private String groupName;
	private LayoutInfo layoutInfo;
	/**
	 * Set by applyAudioConfig and read when a value is sent; it stays false (internal) unless the
	 * config reports an active external mic.
	 */
	private boolean externalMic = false;
	private ConfigLoadCallback configCallback = new ConfigLoadCallback();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_audio_activity);
		
		initViews();
		
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
    		if (bundle.containsKey("LayoutIndex")) {
    			layoutIndex = bundle.getInt("LayoutIndex");
    		}
        	
    		if (bundle.containsKey("GroupName")) {
    			groupName = bundle.getString("GroupName");
    		}
        }
		
		// Resolved after initViews; the seek bar listener reads it only when a drag ends.
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
	}
	
	private void initViews() {
		volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_microphone);
		microphonePercent = (TextView) findViewById(R.id.microphone_percent);
		// The label starts from the seek bar's layout default until a config is applied.
		microphonePercent.setText(volumeSeekBar.getProgress() + "%");
		
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				// The label follows the bar live, but only the drag end below sends a request.
				microphonePercent.setText(String.valueOf(value) + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A single-key map is sent. For example, UserSetChannel 1 with the bar at 40 sends
				// "audioin_c0_volume_internal" = "40".
				HashMap<String, String> params = new HashMap<String, String>();
				if (!externalMic) {
				params.put("audioin_c" + (layoutInfo.UserSetChannel - 1) + "_volume_internal",
						String.valueOf(seekBar.getProgress()));
				} else {
					params.put("audioin_c" + (layoutInfo.UserSetChannel - 1) + "_volume_external",
							String.valueOf(seekBar.getProgress()));
				}

				CameraSettingsLoader.getInstance(CS_AudioActivity.this).setCallback(configCallback);
				CameraSettingsLoader.getInstance(CS_AudioActivity.this).setParams(layoutInfo, params);
				// Raised after the request is issued; the callback or the cancel row hides it
				// again.
				progressLayout.setVisibility(View.VISIBLE);
			}
			
		});
		
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent arg1) {
	    		return true;
	    	}
	    });
		
		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		progressCancelLayout.setOnClickListener(this);
		
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageLayout.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent arg1) {
	    		return true;
	    	}
	    });
		
		messageButton = (TextView) findViewById(R.id.messageButton1);
		messageButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Registering before reading the cache lets later loads or save results update the bar.
		CameraSettingsLoader.getInstance(this).setCallback(configCallback);
		HashMap<String, String> params = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);

		if (params != null) {
			applyAudioConfig(params);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		CameraSettingsLoader.getInstance(this).setCallback(null);
	}
	
	private void applyAudioConfig(HashMap<String, String> configMap) {
		String internalMicCapability = configMap.get("capability_audio_intmic");
		String extarnalMicCapability = configMap.get("capability_audio_extmic");
		String audioIn = configMap.get("audioin_c" + (layoutInfo.UserSetChannel - 1) + "_input");
		String audioInInternal = configMap.get("audioin_c" + (layoutInfo.UserSetChannel - 1) + "_volume_internal");
		String audioInExternal = configMap.get("audioin_c" + (layoutInfo.UserSetChannel - 1) + "_volume_external");
	
		// Internal is chosen only when the input is "intmic" and the internal capability is "1".
		// If neither branch matches, the bar and externalMic keep their current values.
		if (audioIn != null && internalMicCapability != null && audioIn.equals("intmic") && internalMicCapability.equals("1")) { //internal MIC
			if (audioInInternal != null) {
				volumeSeekBar.setProgress(Integer.valueOf(audioInInternal));
				microphonePercent.setText((audioInInternal) + "%");
			}
			externalMic = false;
		} else if (audioIn != null && extarnalMicCapability != null && audioIn.equals("extmic") && extarnalMicCapability.equals("1")) { //external MIC
			if (audioInExternal != null) {
				volumeSeekBar.setProgress(Integer.valueOf(audioInExternal));
				microphonePercent.setText((audioInExternal) + "%");
			}
			externalMic = true;
		}
	}
	
	/**
	 * After a save, the returned params are applied as the new config; a null result shows the
	 * message instead.
	 */
	private class ConfigLoadCallback implements CameraSettingsLoader.ResultCallback {
		@Override
		public void onResult(HashMap<String, String> params) {
			if (params != null) {
				applyAudioConfig(params);
			} else {
				messageLayout.setVisibility(View.VISIBLE);
			}

			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(progressCancelLayout)) {
			// Detaching the callback means a late result neither updates the bar nor shows a
			// message.
			progressLayout.setVisibility(View.GONE);
			CameraSettingsLoader.getInstance(this).setCallback(null);
		} else if (view.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
	}
}
