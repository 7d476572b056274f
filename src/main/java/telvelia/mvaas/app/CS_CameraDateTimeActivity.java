/*
 * Shows and edits a camera's clock settings. onCreate resolves the camera's LayoutInfo from the
 * intent's LayoutIndex and GroupName, then fetches the camera's system page in a background task
 * over a locally mapped port. handleResponse fills the auto-set switch, date and time label, time
 * zone label and daylight-saving switch from key=value pairs in the reply. Choosing a time zone in
 * CS_TimeZoneActivity, or confirming a date in the slide-up picker, posts to setparam.cgi, and
 * that reply also goes through handleResponse. The progress overlay is shown while a request runs
 * and hidden at the end of handleResponse.
 */
package telvelia.mvaas.app;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.StreamUtil;
import com.telvelia.view.ScrollTimePickerDelegate;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.ivewer.app.CameraListManager;
import telvelia.mvaas.app.camerasettings.CS_TimeZoneActivity;

public class CS_CameraDateTimeActivity extends Activity implements View.OnClickListener {

    private Switch switchAutoSet;
    private ImageView imgCalendar;
	private RelativeLayout timeZoneLayout;
	private TextView dateTimeText;
	private TextView timeZoneText;
	private ScrollTimePickerDelegate datePicker;
	private TextView okButton;
    private LinearLayout selectDateTimeLayout = null;
    /**
     * Stays -1 when the intent carries no LayoutIndex extra; CameraListManager.getLayoutInfo
     * receives it unchanged.
     */
    private int layoutIndex = -1;
	/**
	 * Empty until a reply carries system_timezoneindex. It is handed to CS_TimeZoneActivity as the
	 * current choice and decides whether the daylight-saving row is shown.
	 */
	private String timeZoneIndex = "";
	private String groupName;
	ObjectAnimator animator;
	private RelativeLayout dtsLayout;
	private Switch dtsSwitch;
	/**
	 * Both tasks are cancelled from the progress overlay's cancel area; pendingRequest holds only
	 * the most recent setparam post.
	 */
	CgiRequestTask pendingTask = null;
	HttpRequestTask pendingRequest = null;
	LayoutInfo layoutInfo;
	/**
	 * Kept in fields so handleResponse can detach them and reattach the same instances around
	 * programmatic setChecked calls.
	 */
	private CompoundButton.OnCheckedChangeListener autoSetListener;
	private CompoundButton.OnCheckedChangeListener dtsListener;
	/**
	 * Time zone indexes reported in system_daylight_timezones. Each reply appends to this list
	 * without clearing it, and the daylight-saving row is visible only while timeZoneIndex is in
	 * it.
	 */
	private ArrayList<String> daylightTimezones = new ArrayList<String>() ;
	RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	RelativeLayout messageLayout;
	private TextView messageButton;
	
    /**
     * initViews must run before fetchSystemSettings, because the fetch shows progressLayout.
     * layoutInfo must be set before the fetch too, since the URL and credentials come from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_camera_date_time_activity);

        Bundle extras = getIntent().getExtras();
        if( extras != null )
        {
            if( extras.containsKey("LayoutIndex") )
                layoutIndex = extras.getInt("LayoutIndex");
            if( extras.containsKey("GroupName") )
                groupName = extras.getString("GroupName");
        }

        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        initViews();
		fetchSystemSettings();
    }

    /**
     * A back press while the picker is on screen slides the picker down by its own height and
     * returns true, so the activity stays open; otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK && selectDateTimeLayout.getVisibility() == View.VISIBLE) {
        	int dateTimeLayoutHeight = selectDateTimeLayout.getHeight();
        	animateTranslationYHide(selectDateTimeLayout, 0, dateTimeLayoutHeight, true, 300);
        	return true;
        } 
        
        return super.onKeyUp(paramInt, paramKeyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the clock refresh, so a closed screen no longer polls the camera.
        switchAutoSet.removeCallbacks(refreshRunnable);
    }

    /**
     * Looks up every view, wires the click and touch handlers, and seeds the picker and the date
     * label with the device's current time. The label shows device time only until a camera reply
     * replaces it.
     */
    private void initViews()
    {
        switchAutoSet = (Switch)findViewById(R.id.switch_set_automatically);
        imgCalendar = (ImageView)findViewById(R.id.img_calendar);
        
        timeZoneLayout = (RelativeLayout)findViewById(R.id.time_zone);
        timeZoneLayout.setOnClickListener(this);
        
        dateTimeText = (TextView)findViewById(R.id.text_date_time);
        timeZoneText = (TextView)findViewById(R.id.textTimeZone);
        
        okButton = (TextView)findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        
        dtsLayout = (RelativeLayout)findViewById(R.id.layoutDTS);
        dtsSwitch = (Switch)findViewById(R.id.switch_DTS);
        autoSetListener = new AutoSetListener(this);
        
        switchAutoSet.setOnCheckedChangeListener(autoSetListener);
        
        dtsListener = new DtsListener(this);
        
        dtsSwitch.setOnCheckedChangeListener(dtsListener);
        imgCalendar.setOnClickListener(this);
        
        // The calendar icon, which opens the manual picker, is hidden whenever automatic setting
        // is on; handleResponse keeps this pairing in step when the camera's state arrives.
        imgCalendar.setVisibility(switchAutoSet.isChecked() ? View.GONE : View.VISIBLE);
        
        
        selectDateTimeLayout = (LinearLayout)findViewById(R.id.selectDateTimeLayout);
        
    	datePicker = (ScrollTimePickerDelegate)findViewById(R.id.datepicker);
    	
    	datePicker.setTextColor(getResources().getColor(android.R.color.black));
		datePicker.setYearView((TextView)findViewById(R.id.year));
		Calendar c = Calendar.getInstance();
		datePicker.setCalendar(c);

		Date currentLocalTime = new Date();

		String time = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.US).format(currentLocalTime);

		dateTimeText.setText(time);
		
        progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
 
        progressLayout.setOnTouchListener(new ProgressTouchListener3(this));
        
        progressCancelLayout = (RelativeLayout)findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);
        
        messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		
        messageLayout.setOnTouchListener(new MessageTouchListener3(this));
        
        messageButton = (TextView)findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
    }

    /**
     * Built in a field initializer, so it exists before onCreate. onDestroy removes it from
     * switchAutoSet's queue.
     */
    private Runnable refreshRunnable = new SettingsRefresher(this);

	// time zone label to offset value
	private HashMap<String, Integer> timeZoneOffsets = new HashMap<String, Integer>() {
		{
			put("GMT-12:00", -480);
			put("GMT-11:00", -440);
			put("GMT-10:00", -400);
			put("GMT-9:00", -360);
			put("GMT-8:00", -320);
			put("GMT-7:00", -280);
			put("GMT-7:00", -281);
			put("GMT-6:00", -240);
			put("GMT-5:00", -200);
			put("GMT-5:00", -201);
			put("GMT-4:30", -180);
			put("GMT-4:00", -160);
			put("GMT-3:30", -140);
			put("GMT-3:00", -120);
			put("GMT-2:00", -80);
			put("GMT-1:00", -40);
			put("GMT+0:00", 0);
			put("GMT+1:00", 40);
			put("GMT+1:00", 41);
			put("GMT+2:00", 80);
			put("GMT+2:00", 81);
			put("GMT+2:00", 82);
			put("GMT+2:00", 83);
			put("GMT+3:00", 120);
			put("GMT+3:00", 121);
			put("GMT+3:30", 140);
			put("GMT+4:00", 160);
			put("GMT+4:30", 180);
			put("GMT+5:00", 200);
			put("GMT+5:30", 220);
			put("GMT+5:45", 230);
			put("GMT+6:00", 240);
			put("GMT+6:30", 260);
			put("GMT+7:00", 280);
			put("GMT+8:00", 320);
			put("GMT+9:00", 360);
			put("GMT+9:30", 380);
			put("GMT+10:00", 400);
			put("GMT+11:00", 440);
			put("GMT+12:00", 480);
			put("GMT+13:00", 520);
		}
	};
    
	/**
	 * Handles the initial fetch and both setparam replies. It tells them apart only by which keys
	 * the body contains, and applies each setting only when its value is non-empty.
	 */
	final void handleResponse(int httpStatusCode, String response)
	{
		if(AppConfig.debugLog){
			Log.d("=CS=", "========CALLBACK==========");
			Log.d("=CS=", response);
		}
		if (httpStatusCode == HttpURLConnection.HTTP_OK)
		{
			String updateInterval = StreamUtil.extractValue(response, "system_updateinterval=");
			if(!updateInterval.isEmpty())
			{
				// An update interval of "0" means the clock is set by hand, so the switch goes off
				// and the calendar icon appears; any other value means the opposite.
				if(updateInterval.equals("0"))
				{
					switchAutoSet.setOnCheckedChangeListener(null); // detach listener so setChecked does not fire it
					switchAutoSet.setChecked(false);
					switchAutoSet.setOnCheckedChangeListener(autoSetListener);
					imgCalendar.setVisibility(View.VISIBLE);
				}
				else
				{
					switchAutoSet.setOnCheckedChangeListener(null); // detach listener so setChecked does not fire it
					switchAutoSet.setChecked(true);
					switchAutoSet.setOnCheckedChangeListener(autoSetListener);
					imgCalendar.setVisibility(View.GONE);
				}
				// Only a non-zero interval posts refreshRunnable, two seconds after this reply.
				if(!updateInterval.equals("0"))
				{
					switchAutoSet.postDelayed(refreshRunnable, 2000);
				}
			}
			
			try
			{
				Date systemDate = null;
				String dateStr = StreamUtil.extractValue(response, "system_date=");
				if(!dateStr.isEmpty())
					systemDate = new SimpleDateFormat( "yyyy/MM/dd", Locale.US ).parse( dateStr );
				
				Date systemTime = null;
				dateStr = StreamUtil.extractValue(response, "system_time=");
				if(!dateStr.isEmpty())
					systemTime = new SimpleDateFormat("HH:mm:ss", Locale.US).parse(dateStr);

				if(systemDate != null && systemTime != null)
				{
					// Takes the calendar fields from system_date and the time of day from
					// system_time. The deprecated getters return years since 1900, which is what
					// this constructor expects, so the year round-trips. For example,
					// system_time=14:07:00 is shown as "2:07 PM" after the date.
					Date systemDateTime = new Date(systemDate.getYear(), 
							systemDate.getMonth(), 
							systemDate.getDate(),
							systemTime.getHours(),
							systemTime.getMinutes(),
							systemTime.getSeconds());
					
					String time = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.US).format(systemDateTime);
					dateTimeText.setText(time);
				}
			} 
			catch (ParseException e)
			{
				// A parse failure leaves the label as it was. Because the catch covers only the
				// date and time block, the time zone and daylight-saving fields below are still
				// applied.
				e.printStackTrace();
			}
			
			String timezoneIndex = StreamUtil.extractValue(response, "system_timezoneindex=");
			if(!timezoneIndex.isEmpty())
			{
				this.timeZoneIndex = timezoneIndex;
				
				// Shows the display name of the matching entry in SettingsFetchTask's time zone
				// list; with no match the label keeps its old text.
				for( TimeZoneEntry item : SettingsFetchTask.getTimeZoneList() )
				{
					if(item.index.equals(this.timeZoneIndex))
					{
						this.timeZoneText.setText(item.displayName);
						break;
					}
				}
			}
			
			String daylightTimeZones = StreamUtil.extractValue(response, "system_daylight_timezones=");
			if(!daylightTimeZones.isEmpty())
			{
				// Splits on commas and skips empty pieces, so "3,,7" adds "3" and "7".
				String[] daylights = daylightTimeZones.split(",");
				for(String day : daylights)
				{
					if(!day.isEmpty())
						this.daylightTimezones.add(day);
				}
			}
			
			String daylightEnabled = StreamUtil.extractValue(response, "system_daylight_enable=");
			if(!daylightEnabled.isEmpty())
			{
				// The listener is detached so that showing the camera's state does not fire
				// dtsListener as if the user had flipped the switch.
				dtsSwitch.setOnCheckedChangeListener(null);
				if(daylightEnabled.equals("1"))
					dtsSwitch.setChecked(true);
				else
					dtsSwitch.setChecked(false);
				dtsSwitch.setOnCheckedChangeListener(dtsListener);
			}
		}
		else
		{
			// fetch failed
			messageLayout.setVisibility(View.VISIBLE);
		}
		
		// Also runs after a failed reply, using the last known index and list.
		if(daylightTimezones.contains(timeZoneIndex))
		{
			this.dtsLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.dtsLayout.setVisibility(View.GONE);
		}
		
		progressLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Makes the view visible before the animation starts, so the slide from begin to end can be
	 * seen. Each call replaces the shared animator field.
	 */
	private void animateTranslationY(View view, int begin, int end, long time)
	{
		animator = ObjectAnimator.ofFloat(view, "translationY", begin, end);
		animator.setDuration(time);
		animator.addListener(new ProgressSlideListener(this, view));
		view.setVisibility(View.VISIBLE);
		animator.start();
	}	

	/**
	 * Does not change visibility itself, and like animateTranslationY it overwrites the animator
	 * field.
	 */
	private void animateTranslationYHide(View view, int begin, int end, boolean hide, long time)
	{
		animator = ObjectAnimator.ofFloat(view, "translationY", begin, end);
		animator.setDuration(time);
        animator.addListener(new SlideHideListener(this, view));
        animator.start();
	}	
	
	private void fetchSystemSettings()
	{
		// The camera is reached through a port that MvaasManager maps to its ID and port. The
		// request goes to that port on the loopback host, so the URL changes with every mapping.
		int port = MvaasManager.getInstance(CS_CameraDateTimeActivity.this).startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
		String url = "http://" + "127.0." + "0" + "." + "1" + ":" + port + "/setup/system/system.html";
		SettingsFetchTask settingsFetchTask = new SettingsFetchTask(CS_CameraDateTimeActivity.this, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, new SettingsFetchCallback(this));
		settingsFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url });
		progressLayout.setVisibility(View.VISIBLE);
	}

	private void onTimeZoneResult(int httpStatusCode, String response)
	{
		handleResponse(httpStatusCode, response);
	}

	private void onDateTimeResult(int httpStatusCode, String response)
	{
		handleResponse(httpStatusCode, response);
	}
	
	/**
	 * Any RESULT_OK is taken as a time zone choice, because requestCode is not checked, and data
	 * is read for its timeZoneIndex extra. The post's reply is passed on to handleResponse.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			pendingRequest = AppUtils.startPostRequest(
					this,
					"/cgi-bin/admin/setparam.cgi", 
					"system_timezoneindex=" + data.getStringExtra("timeZoneIndex"), 
					this.layoutInfo,
					(int httpStatusCode, String response) -> {this.onTimeZoneResult(httpStatusCode, response);});
			progressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
        if (v.equals(imgCalendar)) {
        	int dateTimeLayoutHeight = selectDateTimeLayout.getHeight();
        	
        	// Only INVISIBLE counts as hidden here; in any other state a tap slides the picker
        	// down.
        	if (selectDateTimeLayout.getVisibility() == View.INVISIBLE) {
        		animateTranslationY(selectDateTimeLayout, dateTimeLayoutHeight, 0, 300);
        	} else {
        		animateTranslationYHide(selectDateTimeLayout, 0, dateTimeLayoutHeight, true, 300);
        	}
        	
        } else if( v.equals(this.timeZoneLayout) )
        {
        	Intent intent = new Intent();
        	intent.setClass(this, CS_TimeZoneActivity.class);
        	intent.putExtra("timeZoneIndex", timeZoneIndex);
        	startActivityForResult(intent, 10001);
        } else if( v.equals(okButton) )
        {
        	SimpleDateFormat  sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        	sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

    		// Every part except the year is zero-padded. For example, hour 9 and minute 5 give
    		// timeStr "09:05:00". The post also sends system_updateinterval=0, which turns
    		// automatic setting off.
    		String year = String.format("%d", datePicker.getYear());
    		String month = String.format("%02d", datePicker.getMonth());
    		String day = String.format("%02d", datePicker.getDayOfMonth());
    		String hour = String.format("%02d", datePicker.getHourOfDay());
    		String minute = String.format("%02d", datePicker.getMinute());
    		
    		String dateStr = year + "/" + month + "/" + day;
    		String timeStr = hour + ":" + minute + ":00";
    		
    		pendingRequest = AppUtils.startPostRequest(
					this,
					"/cgi-bin/admin/setparam.cgi", 
					"system_updateinterval=0&system_date=" + dateStr + "&system_time=" + timeStr, 
					this.layoutInfo,
					(int httpStatusCode, String response) -> {this.onDateTimeResult(httpStatusCode, response);});
			progressLayout.setVisibility(View.VISIBLE);
			
        	// The picker is hidden and the label updated from the picker's values right away,
        	// without waiting for the post's reply.
        	int dateTimeLayoutHeight = selectDateTimeLayout.getHeight();
        	animateTranslationYHide(selectDateTimeLayout, 0, dateTimeLayoutHeight, true, 300);

        	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

			try	{
				// Parsing and formatting both use the device's default time zone, so the label
				// shows exactly the fields that were picked.
				Date date = sdf2.parse( year + month + day + "_" + hour + minute + "00" );
				
				String time = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.US).format(date);
				dateTimeText.setText(time);
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}

        } else if( v.equals(this.progressCancelLayout) )
        {
			// Hides the overlay and asks the running tasks to stop, with interruption allowed.
			progressLayout.setVisibility(View.GONE);
			
			if( pendingTask != null )
				pendingTask.cancel(true);
			
			if( pendingRequest != null )
				pendingRequest.cancel(true);
        }
        else if(v.equals(messageButton))
        {
        	messageLayout.setVisibility(View.GONE);
        }
	}
}
