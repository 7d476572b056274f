/*
 * Edits an audio-level alarm for one camera event: whether it fires above or below a threshold,
 * the threshold, and whether the alarm is enabled. onCreate reads the extras, builds the views and
 * a 20-bar chart, then requests the current settings. Responses to this and all later requests
 * land in handleResponse, which updates the marks, the level handle and the switch, and starts or
 * stops an AlarmKeepAliveTask. A handle drag posts the new level at once. The above/below choice
 * is posted only on Back, and the next successful response returns the parameters and finishes.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.StreamUtil;
import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_AudioDectionActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Finger position inside the handle at ACTION_DOWN. It is subtracted on each move so the
     * handle keeps the same offset under the finger.
     */
    private float touchDownX, touchDownY;
    private int dragX, dragY;
    /**
     * Pixel span the handle can travel and pixels per percent. They are recomputed by onTouch and
     * setAlarmLevel from the current chart height.
     */
    private float chartSpan, percentStep;
	private int layoutIndex = -1, alarmPercent;
	/**
	 * Selects the event_iN keys in every request and in buildParams. It stays 0 unless the
	 * EventIndex extra is given.
	 */
	private int eventIndex = 0;
	/**
	 * Cleared on ACTION_DOWN and set on ACTION_MOVE, so a tap without movement posts no new level
	 * on ACTION_UP.
	 */
	private boolean levelDragged = false;
	private String groupName;
    
	private RelativeLayout aboveLayout, belowLayout;
	private ImageView aboveImage, belowImage;
	private RelativeLayout alarmLevelLayout;
	TextView alarmLevelText;
	private View alarmLevelLine;
    private Switch enableSwitch;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
   	
    LayoutInfo layoutInfo;
    private DeviceInfo deviceInfo;
    private BarChart barChart;
    private ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
	private AlarmKeepAliveTask alarmTask = null;
	private int orientation = -1;
	/**
	 * Measured once in initViews with unspecified specs. setAlarmLevel uses it because it has no
	 * touched view to ask for a height.
	 */
	private int alarmLevelHeight = 0;
	/**
	 * Kept in a field so handleResponse can detach and reattach the same listener around
	 * programmatic setChecked calls.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = null;
	
    private CgiRequestTask getParamTask = null;
	HttpRequestTask setParamTask = null;
	/**
	 * Set by the first Back press. When true, the next successful response, or another Back press,
	 * finishes with the parameter map as the result.
	 */
	private boolean returnAfterSave = false;
	
	private Handler alarmHandler = new AlarmHandler(this);
	private Handler eventHandler = new EventHandler(this);
    
	/**
	 * The trigger direction comes from which mark is visible: belowImage visible gives
	 * "trigger~normal", otherwise "normal~trigger". With triggerOnly true, only the event's
	 * trigger keys are sent. Otherwise the string also turns on the alarm, unmutes input and sets
	 * the event's mdwin to 0 and valevel to 1. For eventIndex 2, it starts
	 * "event_i2_triggerstatus=trigger~normal&event_i2_exttriggerstatus=&...". Several ext keys are
	 * sent with empty values.
	 */
	private String buildParams(boolean triggerOnly){ 	
		String event_status;
		if(belowImage.getVisibility()== View.VISIBLE ){
			event_status = "trigger~normal";
		}
		else{
			event_status = "normal~trigger";
		}
		
		String params= null;
		if(triggerOnly){
			params = "event_i"+eventIndex+"_triggerstatus="
	                +event_status+"&event_i"+eventIndex+"_exttriggerstatus="
	                +"&event_i"+eventIndex+"_exttriggerstatus1="
	                +"normal~trigger"+"&event_i"+eventIndex+"_exttriggerstatus2="
	                +"&event_i"+eventIndex+"_exttriggerstatus3="
	                +"";
		}
		else{
			params = "audioin_c0_alarm_enable=1&audioin_c0_mute=0&event_i"+eventIndex+"_triggerstatus="
		            +event_status+"&event_i"+eventIndex+"_exttriggerstatus="
		            +"&event_i"+eventIndex+"_exttriggerstatus1="
		            +"normal~trigger"+"&event_i"+eventIndex+"_exttriggerstatus2="
		            +"&event_i"+eventIndex+"_exttriggerstatus3="
		            +"&event_i"+eventIndex+"_mdwin=0&event_i"+eventIndex+"_valevel=1";
		}
		return params;
	}

	/**
	 * The caller reads the result as a key-value map, so the parameter string is split into one.
	 */
	private HashMap<String, String> buildParamMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Split with limit 2 so only the first "=" separates key from value.
		// "event_i0_exttriggerstatus=" therefore maps the key to an empty string, and a pair with
		// no "=" also maps to "".
		for (String pair : buildParams(false).split("&")) {
			String[] keyValue = pair.split("=", 2);
			map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return map;
	}

	private void initViews() {
        aboveLayout = (RelativeLayout) findViewById(R.id.aboveLayout);
        belowLayout = (RelativeLayout) findViewById(R.id.belowLayout);
        aboveImage = (ImageView) findViewById(R.id.img_above);
        belowImage = (ImageView) findViewById(R.id.img_below);
        aboveLayout.setOnClickListener(this);
        belowLayout.setOnClickListener(this);
        barChart = (BarChart) findViewById(R.id.chart_bar);
        alarmLevelLayout = (RelativeLayout) findViewById(R.id.alarmLevel);
        alarmLevelLayout.setOnTouchListener(this);
        alarmLevelText = (TextView) findViewById(R.id.alarmLevelText);
        alarmLevelLine = (View) findViewById(R.id.alarmLevelLine);
        enableSwitch = (Switch) findViewById(R.id.switch_enable);
        checkedListener = new AlarmSwitchListener(this);
        enableSwitch.setOnCheckedChangeListener(checkedListener);
        // Defaults to "above", matching the "normal~trigger" status, until a response says
        // otherwise.
        aboveImage.setVisibility(View.VISIBLE);
        belowImage.setVisibility(View.INVISIBLE);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The handle is measured with unspecified specs, before any layout pass, to get its
        // natural height.
        alarmLevelLayout.measure(width, height);
        alarmLevelHeight = alarmLevelLayout.getMeasuredHeight();
        
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
	    progressLayout.setOnTouchListener(new DetectionProgressTouchListener(this));
	    progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
	    progressCancelLayout.setOnClickListener(this);
	    
	    messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
	    messageLayout.setOnTouchListener(new DetectionMessageTouchListener(this));
	    messageButton = (TextView) findViewById(R.id.messageButton);
	    messageButton.setOnClickListener(this);
	}
	
	void updateBars(int newEntry) {
		// -1 fills the chart with 20 empty bars; otherwise values shift right and the new one goes first
		if (newEntry == -1) {
			for (int i=0 ; i < 20 ; i++) {
				barEntries.add(new BarEntry(i, 0f));
			}
		}
		else {
			// The loop walks from index 19 down so each entry copies its left neighbour before
			// that neighbour is overwritten. For example [5,3,...] with 7 becomes [7,5,3,...], and
			// the old index-19 value is dropped. This branch needs the 20 entries that the -1 call
			// creates.
			for (int i=19 ; i >= 0 ; i--) {
				BarEntry entry = barEntries.get(i);
				entry.setY(i==0 ? newEntry : barEntries.get(i-1).getY());
				barEntries.set(i, entry);
			}
		}
		
		// Once a data set exists, its values are replaced and the chart is refreshed. Only the
		// first call builds a new BarData with one colour and 0.9-wide bars.
		if (barChart.getData() != null &&
				((BarData)barChart.getData()).getDataSetCount() > 0) {
            ((BarDataSet) ((BarData)barChart.getData()).getDataSetByIndex(0)).setValues(barEntries);
            ((BarData)barChart.getData()).notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        }
        else {
            BarDataSet dataSet = new BarDataSet(barEntries, "Volume");
            dataSet.setColors(new int[]{
                    getResources().getColor(R.color.bar_chart)
            });

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(.9f);
            barChart.setData(data);
        }
	}
	
	final void handleResponse(int statusCode, String responseText) {
		if (AppConfig.debugEnabled) {
	        Log.d("=CS=", "========CALLBACK==========");
	        Log.d("=CS=", responseText);
		}
		
		// Becomes true only when a follow-up request is started in this call, so the progress
		// overlay stays up for that request.
		boolean spinnerShow = false;
		if (statusCode == 200) {
			final String triggerStatus = StreamUtil.extractValue(responseText,
					"event_i" + eventIndex + "_triggerstatus=");
			// An empty or unknown status leaves the marks as they are.
			if (!triggerStatus.isEmpty()) {
				if (triggerStatus.equals("normal~trigger")) {
					aboveImage.setVisibility(View.VISIBLE);
					belowImage.setVisibility(View.INVISIBLE);
				}
				else if (triggerStatus.equals("trigger~normal")) {
					aboveImage.setVisibility(View.INVISIBLE);
					belowImage.setVisibility(View.VISIBLE);
				}			
			}
			
			final String alarmLevel = StreamUtil.extractValue(responseText, "audioin_c0_alarm_level=");
			if (!alarmLevel.isEmpty()) {
				// On ERR_INVALID, alarm_level is requested again on its own. That response comes
				// back into this method through onAlarmLevelResult.
				if (alarmLevel.equals("ERR_INVALID")) {
					final CS_AudioDectionActivity activity = this;
					getParamTask = AppUtils.startCgiRequest(this,
							"/cgi-bin/admin/getparam.cgi?audioin_c0_alarm_level", layoutInfo,
			                (status, text) -> activity.onAlarmLevelResult(status, text));
					spinnerShow = true;
				}
				else {
					// The handle is moved only when the shown number differs from the device
					// value.
					if (!alarmLevelText.getText().equals(alarmLevel))
						setAlarmLevel(alarmLevel);
				}
			}
			
			final String mute = StreamUtil.extractValue(responseText, "audioin_c0_mute=");
			final String enable = StreamUtil.extractValue(responseText,
					"audioin_c0_alarm_enable=");
			if (!enable.isEmpty()) {
				// The listener is detached so the setChecked calls below do not run
				// AlarmSwitchListener; it is reattached afterwards.
				enableSwitch.setOnCheckedChangeListener(null);
				// The alarm counts as on only when enable is "1" and mute is "0".
				if (enable.equals("1") && !mute.isEmpty() && mute.equals("0")) {
					final String target = "http://127.0.0.1:" + MvaasManager.getInstance(this).
							startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true) + "/cgi-bin/admin/volalarm.cgi?interval=300";
					alarmTask = new AlarmKeepAliveTask(layoutInfo.CameraUserName,
							layoutInfo.CameraUserPassword, 60000, alarmHandler);
					alarmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target);
					enableSwitch.setChecked(true);
				}
				else {
					if (alarmTask != null)
						alarmTask.stop();
					enableSwitch.setChecked(false);
				}
				enableSwitch.setOnCheckedChangeListener(checkedListener);
			}
			
			// This is reached only after the Back-triggered save. The finishing result carries the
			// map from buildParams(false), not the triggerOnly string that was posted.
			if (returnAfterSave) {
				Intent data = new Intent();
				data.putExtra("audio", buildParamMap());
				setResult(RESULT_OK, data);
				finish();
			}
		} else {
			// On failure, returnAfterSave is not acted on, so the activity stays open. A later
			// Back press then finishes directly because the flag is already set.
			messageLayout.setVisibility(View.VISIBLE);
		}
		
		if (!spinnerShow) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Choosing above or below only swaps the marks. buildParams reads the choice when Back is
		// pressed.
		if(v.equals(aboveLayout)){
			aboveImage.setVisibility(View.VISIBLE);
			belowImage.setVisibility(View.INVISIBLE);
		}
		else if(v.equals(belowLayout)){
			aboveImage.setVisibility(View.INVISIBLE);
			belowImage.setVisibility(View.VISIBLE);
		}
		else if(v.equals(progressCancelLayout)){
			progressLayout.setVisibility(View.GONE);
            if (getParamTask != null) {
                getParamTask.cancel(true);
            }

            if (setParamTask != null) {
                setParamTask.cancel(true);
            }
		}
		else if(v.equals(messageButton)){
			messageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// orientation starts at -1, so the first configuration change always re-lays out. Later
		// changes re-lay out only if the orientation changed.
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			adjustLayout(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Extras are read before initViews because views are wired next. setupChart needs barChart
        // from initViews, and adjustLayout posts on alarmLevelText.
        setContentView( R.layout.cs_audio_detection_activity );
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
        setupChart();
        adjustLayout(null);
		
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
		final CS_AudioDectionActivity activity = this;
		getParamTask = AppUtils.startCgiRequest(this,
				"/cgi-bin/admin/getparam.cgi?event_i" + eventIndex +
				"_triggerstatus&audioin_c0_alarm_level&audioin_c0_mute&audioin_c0_alarm_enable", layoutInfo,
                (status, text) -> activity.onGetParamResult(status, text));
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press posts only the trigger status, shows the overlay and sets
		// returnAfterSave; handleResponse finishes once that succeeds. Pressing Back again while
		// it is pending finishes at once.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (returnAfterSave) {
				Intent data = new Intent();
				data.putExtra("audio", buildParamMap());
				setResult(RESULT_OK, data);
				finish();
			}  else {
				layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
				final CS_AudioDectionActivity activity = this;
				setParamTask = AppUtils.startPostRequest(this, "/cgi-bin/admin/setparam.cgi",
						buildParams(true), layoutInfo,
		                (status, text) -> activity.onSetParamResult(status, text));
				progressLayout.setVisibility(View.VISIBLE);
				returnAfterSave = true;
			}
			return true;
		}
		else return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keep-alive task is stopped while the activity is paused.
		if (alarmTask != null) 
			alarmTask.stop();
	}

	@Override
	protected void onResume() {
		// The task is resumed only if the switch shows the alarm as enabled.
		if (enableSwitch.isChecked()) {
			if (alarmTask != null) 
				alarmTask.resume();
		}
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if(v.equals(alarmLevelLayout)){
			// getLeft and getTop are relative to each view's parent. Subtracting the chart layout,
			// frame2 and content offsets from raw screen coordinates gives a position in the
			// handle's parent.
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.layoutChart);
			int layoutChartLeft = layout.getLeft();
			int layoutChartTop = layout.getTop();
			
			LinearLayout frameLayout = (LinearLayout)findViewById(R.id.frame2);
			int frame2Left = frameLayout.getLeft();
			int frame2Top = frameLayout.getTop();
			
			LinearLayout contentLayout = (LinearLayout)findViewById(R.id.content_layout);
			int contentTop = contentLayout.getTop();
			int contentLeft = contentLayout.getLeft();
            
			int chartTop = barChart.getTop();
			int chartBottom = barChart.getBottom()-barChart.getTop();
		    // For example, a 500 px chart and a 100 px handle give a chartSpan of 400 and a
		    // percentStep of 4.
		    chartSpan = barChart.getBottom()-barChart.getTop()-v.getHeight();
	        percentStep = chartSpan / 100;
	        
		    switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    levelDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    dragX = (int) (event.getRawX() - layoutChartLeft - frame2Left - contentLeft - touchDownX);
                    dragY = (int) (event.getRawY() - layoutChartTop - frame2Top - contentTop - touchDownY);

                    // chartBottom holds the chart height, not its bottom edge, so dragY is clamped
                    // between chartTop and height minus the handle height.
                    if (dragY < chartTop) {
                        dragY = chartTop;
                    }
                    else if (dragY + v.getHeight() > chartBottom) {
                        dragY = chartBottom - v.getHeight();
                    }
	                    
                    // The line is drawn at the vertical centre of the handle.
                    alarmLevelLine.layout(alarmLevelLine.getLeft(), dragY + (v.getHeight()/2), 
                    		alarmLevelLine.getLeft() + alarmLevelLine.getWidth(), 
                    		dragY + alarmLevelLine.getHeight() + (v.getHeight()/2));                  
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    params.topMargin = dragY;                     
                    v.setLayoutParams(params);
                    
                    // The top position is inverted into a percent. With a step of 4, dragY 200
                    // gives 100 - 50 = 50.
                    alarmPercent = (int)(100 - (dragY / percentStep ));
                    alarmLevelText.setText(String.valueOf(alarmPercent));
                    levelDragged = true;
                    break;
                case MotionEvent.ACTION_UP:
                	// An up event without a move sends nothing.
                	if (!levelDragged)
                		break;
                	final CS_AudioDectionActivity activity = this;
                	setParamTask = AppUtils.startPostRequest(this, "/cgi-bin/admin/setparam.cgi",
                    		"audioin_c0_alarm_level=" + alarmPercent, layoutInfo,
                            (status, text) -> activity.onDragResult(status, text));
        	        progressLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
	        
	        // Both branches return true, so every touch on a view using this listener is consumed.
	        return true;
	    }
	    else return true;
	}
	
	/**
	 * newConfig is not read; AppUtils.isLandscape decides the layout. Landscape puts the frames
	 * side by side with equal weights and a 1 dp gap.
	 */
	private void adjustLayout(Configuration newConfig) {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        LinearLayout frame1 = (LinearLayout) findViewById(R.id.frame1);
        LinearLayout frame2 = (LinearLayout) findViewById(R.id.frame2);

        if(AppUtils.isLandscape(this))  {
        	contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) frame1.getLayoutParams();
        	params1.weight = 1;
        	params1.rightMargin = (int) AppUtils.dpToPx(1, this);
        	frame1.setLayoutParams(params1);
        	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) frame2.getLayoutParams();
            params2.weight = 1;
            frame2.setLayoutParams(params2);
        }
        else {
        	contentLayout.setOrientation(LinearLayout.VERTICAL);
        	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) frame1.getLayoutParams();
        	params1.weight = 1;
        	params1.rightMargin = 0;
        	frame1.setLayoutParams(params1);
        	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) frame2.getLayoutParams();
            // With weights 1 and 1000 in a vertical LinearLayout, frame2 takes almost all of the
            // spare height.
            params2.weight = 1000;
        	frame2.setLayoutParams(params2);
        }
        
        // ChartLayoutRunnable runs 500 ms later, on each call, including the one from onCreate.
        alarmLevelText.postDelayed(new ChartLayoutRunnable(this), 500);
    }
    
	/**
	 * All axes and their grid lines are hidden, so only the bars show.
	 */
	private void styleChart(BarChart chart) { 		
		XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);
        
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setEnabled(false);
        
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
	}
	
	/**
	 * This is the inverse of the drag mapping in onTouch, using the measured handle height. For a
	 * 500 px chart and 100 px handle the step is 4, so "75" gives newTop (100 - 75) * 4 = 100. The
	 * value must be a decimal integer; ERR_INVALID is handled before this is called.
	 */
	void setAlarmLevel(String percent) {
		chartSpan = barChart.getBottom()-barChart.getTop()-alarmLevelHeight;
        percentStep = chartSpan / 100;
        
        int newTop = (int) ((100 - Integer.valueOf(percent)) * percentStep);
        int chartTop = barChart.getTop();
        // This local shadows the chartSpan field and holds the full chart height; it is used only
        // for the lower clamp.
        int chartSpan = barChart.getBottom()-barChart.getTop();
        
        if (newTop < chartTop)
        	newTop = chartTop;
        else if ((newTop + alarmLevelHeight) >= chartSpan)
        	newTop = chartSpan - alarmLevelHeight;
            
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alarmLevelLayout.getLayoutParams();
        params.topMargin = newTop;                     
        alarmLevelLayout.setLayoutParams(params);
        alarmLevelText.setText(percent);
	}
	
	private void setupChart() {
		// Builds the initial 20 zero bars, so getBarData() below has data to configure.
		updateBars(-1);       
		barChart.getDescription().setEnabled(false);  
		barChart.setMaxVisibleValueCount(60); 
		styleChart(barChart);
		barChart.getBarData().setDrawValues(false);
        
        YAxis leftAxis = barChart.getAxisLeft();
        // A fixed 0–100 scale lets bar heights line up with the handle's percent scale.
        leftAxis.setAxisMinimum(0f); 
        leftAxis.setAxisMaximum(100f);
       
        barChart.getLegend().setEnabled(false);
        // Touch is disabled so the chart does not pan or zoom.
        barChart.setTouchEnabled(false);       
        barChart.notifyDataSetChanged();
        barChart.invalidate();
	}
	
	/**
	 * Each request has its own callback name, but all four pass straight to handleResponse.
	 */
	private void onGetParamResult(int statusCode, String responseText) {
		handleResponse(statusCode, responseText);
	}
	
	private void onAlarmLevelResult(int statusCode, String responseText) {
		handleResponse(statusCode, responseText);
	}
	
	private void onSetParamResult(int statusCode, String responseText) {
		handleResponse(statusCode, responseText);
	}
	
	private void onDragResult(int statusCode, String responseText) {
		handleResponse(statusCode, responseText);
	}

}
