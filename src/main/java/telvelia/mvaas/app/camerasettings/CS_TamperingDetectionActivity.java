/*
 * Shows and edits two tampering-detection settings of one camera: a duration picked from a pop-up
 * list and a sensitivity threshold set with a seek bar. Each edit sends a one-entry map to the
 * shared CameraSettingsLoader, with this screen's handler registered first, and shows a progress
 * overlay that blocks touches. The handler applies the values that come back or shows an error
 * message, then hides the overlay. onCreate finds layoutInfo from the intent extras, onResume
 * registers the handler and fills the views from cached params, and onPause unregisters it.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;

public class CS_TamperingDetectionActivity extends Activity implements View.OnClickListener {
	/**
	 * Stays -1 unless the "LayoutIndex" extra is present; passed with groupName to look up
	 * layoutInfo.
	 */
	private int  layoutIndex = -1;
	private String groupName;
	private LayoutInfo layoutInfo;
	private TextView durationText;
	private SeekBar sensitivitySeekBar;
	private TextView sensitivityPercent;
	private LinearLayout durationPicker;
	private ListView durationList;
	private RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	private RelativeLayout messageLayout;
	private TextView messageButton;
	private SeekBar.OnSeekBarChangeListener sensitivityListener;
	/**
	 * The same instance is registered on resume and before each send, so every result for this
	 * screen goes through one handler.
	 */
	private TamperingResponseHandler responseHandler = new TamperingResponseHandler();

	private void initViews() {
		durationText = (TextView) findViewById(R.id.duration);
		sensitivitySeekBar = (SeekBar) findViewById(R.id.seekbar_sensitivity);
		sensitivityPercent = (TextView) findViewById(R.id.sensitivity_percent);
		durationPicker = (LinearLayout) findViewById(R.id.pickDurationLayout);
		durationList = (ListView) findViewById(R.id.durationListView);
		
		durationText.setOnClickListener(this);
		// The adapter lists durations "10" to "600", one row per value.
		durationList.setAdapter(new DurationAdapter());
		durationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// The row's text is the duration as a string and is sent unchanged, e.g. tapping
				// the first row sends "10".
				String value = ((TextView) v).getText().toString();
				HashMap<String, String> sender = new HashMap<String, String>();
				sender.put("tampering_c0_duration", value);
				// The callback is set before setParams so that the result of this request reaches
				// this screen's handler.
				CameraSettingsLoader.getInstance(CS_TamperingDetectionActivity.this).setCallback(responseHandler);
				CameraSettingsLoader.getInstance(CS_TamperingDetectionActivity.this).setParams(layoutInfo, sender);
				durationPicker.setVisibility(View.GONE);
				// The overlay stays up until the handler's onResult or a tap on the cancel area
				// hides it.
				progressLayout.setVisibility(View.VISIBLE);
			}
			
		});
		
		sensitivityListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the label follows the drag; nothing is sent until the touch ends, so one
				// drag makes one request.
				sensitivityPercent.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				HashMap<String, String> sender = new HashMap<String, String>();
				// E.g. releasing the bar at 35 sends "35" for the threshold while the label
				// already reads "35%".
				sender.put("tampering_c0_threshold", String.valueOf(seekBar.getProgress()));
				CameraSettingsLoader.getInstance(CS_TamperingDetectionActivity.this).setCallback(responseHandler);
				CameraSettingsLoader.getInstance(CS_TamperingDetectionActivity.this).setParams(layoutInfo, sender);
				progressLayout.setVisibility(View.VISIBLE);
			}
			
		};
		sensitivitySeekBar.setOnSeekBarChangeListener(sensitivityListener);
		
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		// Consuming every touch keeps the controls underneath unusable while a request is pending.
		progressLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		// A tap here abandons the wait (see onClick).
		progressCancelLayout.setOnClickListener(this);
		
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		// The error message overlay also swallows touches until its button is pressed.
		messageLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
		
		messageButton = (TextView) findViewById(R.id.messageButton1);
		messageButton.setOnClickListener(this);
	}
	
	/**
	 * Applies only the keys present in the map; a missing key leaves that view as it was.
	 */
	private void applyParams(HashMap<String, String> params) {
		String duration = params.get("tampering_c0_duration");
		if (duration != null) {
			durationText.setText(duration);
			DurationAdapter adapter = (DurationAdapter) durationList.getAdapter();
			// Redraws the list so the highlighted row follows the new duration.
			adapter.notifyDataSetChanged();
		}
		
		String threshold = params.get("tampering_c0_threshold");
		if (threshold != null) {
			// The listener is removed around the programmatic setProgress so its callbacks do not
			// run for a value that came from the camera. The label is set directly instead. A
			// non-numeric threshold makes Integer.valueOf throw.
			sensitivitySeekBar.setOnSeekBarChangeListener(null);
			sensitivitySeekBar.setProgress(Integer.valueOf(threshold));
			sensitivitySeekBar.setOnSeekBarChangeListener(sensitivityListener);
			sensitivityPercent.setText(threshold + "%");
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the duration text toggles the picker open or closed.
		if (v.equals(durationText)) {
			if (durationPicker.getVisibility() == View.GONE) {
				durationPicker.setVisibility(View.VISIBLE);
			} else {
				durationPicker.setVisibility(View.GONE);
			}
		} else if (v.equals(progressCancelLayout)) {
			progressLayout.setVisibility(View.GONE);
			// Unregistering the handler stops a result that arrives later from being applied by
			// this screen.
			CameraSettingsLoader.getInstance(this).setCallback(null);
		} else if (v.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cs_tampering_detection_activity);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("LayoutIndex")) {
				layoutIndex = bundle.getInt("LayoutIndex");
			}
			
			if (bundle.containsKey("GroupName")) {
				groupName = bundle.getString("GroupName");
			}
			
			if (bundle.containsKey("DeviceInfo")) {
				DeviceInfo deviceInfo = (DeviceInfo) bundle.getSerializable("DeviceInfo");
			}
			
			if (bundle.containsKey("EventIndex")) {
				bundle.getInt("EventIndex");
			}
		}
		
		initViews();
		
		// Runs after initViews, but before any send or cache lookup can happen, since all of those
		// use layoutInfo.
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open picker and is consumed. Otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (durationPicker.getVisibility() == View.VISIBLE) {
				durationPicker.setVisibility(View.GONE);
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Detaches the handler while the screen is not in the foreground; onResume attaches it
		// again.
		CameraSettingsLoader.getInstance(this).setCallback(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraSettingsLoader.getInstance(this).setCallback(responseHandler);

		// Params cached from an earlier load fill the views without a new request. If there are
		// none, the layout defaults remain.
		HashMap<String, String> params = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
		if (params != null) {
			applyParams(params);
		}
	}
	
	private class TamperingResponseHandler implements CameraSettingsLoader.ResultCallback {

		@Override
		public void onResult(HashMap<String, String> params) {
			// A null result means the request failed, so the message overlay is shown. The
			// progress overlay is hidden in both cases.
			if (params != null) {
				applyParams(params);
				
			} else {
				messageLayout.setVisibility(View.VISIBLE);
			}
			progressLayout.setVisibility(View.GONE);
		}
		
	}

	private class DurationAdapter extends BaseAdapter {
		/**
		 * 591 entries. Position p shows p + 10, e.g. position 0 is "10" and position 590 is "600".
		 */
		private ArrayList<String> durations = new ArrayList<String>();
		
		public DurationAdapter() {
			for (int i = 10; i <= 600; i ++) {
				durations.add(String.valueOf(i));
			}
		}

		@Override
		public int getCount() {
			return durations.size();
		}

		@Override
		public Object getItem(int position) {
			return durations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled view is offered, then gives the row a minimum
				// height of 48dp.
				convertView = CS_TamperingDetectionActivity.this.getLayoutInflater().inflate(R.layout.simple_list_item, null);
				convertView.setMinimumHeight((int) AppUtils.dpToPx(48, CS_TamperingDetectionActivity.this));
			}
			TextView text = (TextView) convertView.findViewById(R.id.textView);
			text.setText((String) getItem(position));
			
			// Resets to white first because a recycled view may still carry the highlight from
			// another row. Then it compares the row against the current duration text.
			text.setBackgroundResource(android.R.color.white);
			if (durationText.getText().equals(text.getText())) {
				text.setBackgroundResource(R.color.button_bg);
			}

			return convertView;
		}
		
	}

}
