/*
 * Edits a camera's flip and mirror settings through data binding to a VideoOrientationModel. The
 * model's sender is a lambda. A non-null map registers the model's handler and sends the map with
 * setParams for layoutInfo. A null map unregisters the callback, which is how cancelRequest
 * abandons a request. As with the other settings screens, onResume attaches the handler and
 * applies cached params, and onPause detaches it.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.CameraSettingsBinding3;

import com.telvelia.app.LayoutInfo;

import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

public class CS_VideoOrientationActivity extends Activity implements View.OnClickListener {
	private int layoutIndex = -1;
	private String groupName;
	private LayoutInfo layoutInfo;
	private VideoOrientationModel orientationModel;
	private CameraSettingsBinding3 binding;
	
	private void bindListeners() {
		// The overlay consumes every touch so the controls beneath cannot be used while busy.
		binding.footer.overlayRelative.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Tapping the overlay content cancels the pending request.
		binding.footer.contentRelative.setOnClickListener(this);
		
		// The error bar swallows touches. Tapping its label clears loadFailed.
		binding.toolbar.rootLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		binding.toolbar.labelText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(binding.footer.contentRelative)) {
			orientationModel.cancelRequest();
		} else if (v.equals(binding.toolbar.labelText)) {
			orientationModel.clearError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		binding = DataBindingUtil.setContentView(this, R.layout.cs_video_orientation_activity);
		
		// The lambda reads layoutInfo when it sends, so any send after onCreate uses the value set
		// at the end of onCreate.
		orientationModel = new VideoOrientationModel(params -> {
            if (params != null) {
                CameraSettingsLoader.getInstance(CS_VideoOrientationActivity.this).setCallback(
                        orientationModel.responseHandler);
                CameraSettingsLoader.getInstance(CS_VideoOrientationActivity.this).setParams(
                        layoutInfo, params);
            } else {
                CameraSettingsLoader.getInstance(
                        CS_VideoOrientationActivity.this).setCallback(null);
            }
        });

		binding.setSettings(orientationModel);
		
		bindListeners();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("LayoutIndex")) {
				layoutIndex = bundle.getInt("LayoutIndex");
			}
			
			if (bundle.containsKey("GroupName")) {
				groupName = bundle.getString("GroupName");
			}
		}
		
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CameraSettingsLoader.getInstance(this).setCallback(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The model's own handler receives results, so the bound flags update without code in this
		// activity.
		CameraSettingsLoader.getInstance(this).setCallback(orientationModel.responseHandler);

		HashMap<String, String> params = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
		if (params != null) {
			orientationModel.applyResponse(params);
		}
	}
	
	
}
