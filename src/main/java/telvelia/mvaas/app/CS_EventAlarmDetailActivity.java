/*
 * Shows one event alarm of a camera. On create it fetches the event's enable flag, trigger and
 * action flags through getparam.cgi. Both that first load and the refresh after the edit screen
 * returns (request code 1005) send their replies into applyEventParams, which fills the views and
 * then hides the progress overlay, or shows the message overlay when the status is not 200. The
 * event index from the intent picks the event_iN prefix of every requested and parsed key, so it
 * has to be read before the first request is started.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;
import com.telvelia.util.cgi.ParamParser;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_EventAlarmDetailActivity extends Activity implements View.OnClickListener
{
	private TextView nameView;
	private TextView triggerView;
	private TextView actionView;
	
	private TextView editButton;
	private Switch enableSwitch;
	
	RelativeLayout progressLayout;
	private RelativeLayout messageLayout;
	private TextView messageButton;
	private CgiRequestTask paramTask = null;
	
	private int layoutIndex = -1;
	private String groupName;
	LayoutInfo layoutInfo;
	private String eventName;
	private DeviceInfo deviceInfo;
	int eventIndex = 0;
	
	private RelativeLayout progressCancelLayout;
	CgiCommandTask pendingTask = null;
	
	private CompoundButton.OnCheckedChangeListener checkedListener;
	
	/**
	 * Maps the device's trigger keyword to a localized label, for example "motion" becomes the
	 * Motion_detection string; "temperature" and any unknown keyword are returned as they are. The
	 * trigger must be non-null because equals is called on it, and the only caller passes a value
	 * already checked to be non-empty.
	 */
	private String trigger2String(String trigger)
	{
		String sTrigger = "";
		if (trigger.equals("seq"))
			sTrigger = getString(R.string.Periodic_condition);
		else if (trigger.equals("boot"))
			sTrigger = getString(R.string.System_boot);
		else if (trigger.equals("motion"))
			sTrigger = getString(R.string.Motion_detection);
		else if (trigger.equals("networkfail"))
			sTrigger = getString(R.string.Network_connection_failure);
		else if (trigger.equals("recnotify"))
			sTrigger = getString(R.string.Recording_notification);
		else if (trigger.equals("tampering"))
			sTrigger = getString(R.string.Tampering_detection);
		else if (trigger.equals("vi"))
			sTrigger = getString(R.string.Virtual_input_Manual_trigger);
		else if (trigger.equals("vadp"))
			sTrigger = getString(R.string.VADP_trigger);
		else if (trigger.equals("di"))
			sTrigger = getString(R.string.DI);
		else if (trigger.equals("volalarm"))
			sTrigger = getString(R.string.Audio_detection);
		else if (trigger.equals("temperature"))
			sTrigger = trigger;
		else if (trigger.equals("pir"))
			sTrigger = getString(R.string.PIR_detection);
		else if (trigger.equals("visignal"))
			sTrigger = getString(R.string.Video_input_signal_loss);
		else if (trigger.equals("backup"))
			sTrigger = getString(R.string.Backing_up_recorded_files);
		else
			sTrigger = trigger;
		
		return sTrigger;
	}
	
	/**
	 * Looks up the views and wires their listeners. The title starts from the EventName extra
	 * because the first request does not ask for the name. The switch listener is kept in a field
	 * so applyEventParams can detach it and then attach it again.
	 */
	private void bindViews()
	{
		nameView = (TextView)findViewById(R.id.title);
		triggerView = (TextView)findViewById(R.id.trigger_type);
		actionView = (TextView)findViewById(R.id.action_type);
		
		editButton = (TextView)findViewById(R.id.editText);
		editButton.setOnClickListener(this);
		enableSwitch = (Switch)findViewById(R.id.switchEnable);
		
		
		nameView.setText(eventName);
		checkedListener = new CheckedChangeHandler(this);
		enableSwitch.setOnCheckedChangeListener(checkedListener);
		
		progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new ProgressTouchListener2(this));
        
        progressCancelLayout = (RelativeLayout)findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);
		
        messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new MessageTouchListener(this));
        messageButton = (TextView)findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
	}
	
	/**
	 * Each lookup key is built as "event_i" + eventIndex + suffix, for example "event_i2_trigger="
	 * when eventIndex is 2. An empty result means the key was missing, so that view keeps its
	 * text. The action line joins the label of each flag equal to "1" in a fixed order (digital
	 * output, recordings, push notification) with " ,": with do=0, cf=1 and custom0=1 it reads the
	 * Recordings label, then " ,", then the Push_notification label.
	 */
	final void applyEventParams(int returnCode, String body)
	{
		if (AppConfig.DEBUG) {
			Log.d("=CS=", "========CALLBACK==========");
	        Log.d("=CS=", body);
        }
        if (returnCode==200)
        {
	        String param = ParamParser.getValue(body, "event_i"+eventIndex+"_enable=");
	        if (!param.isEmpty())
	        {
		        // The listener is removed while the switch is set from server data, so this
		        // programmatic change does not run CheckedChangeHandler as if the user had toggled
		        // it.
		        enableSwitch.setOnCheckedChangeListener(null);
		        enableSwitch.setChecked(param.equals("1"));
		        enableSwitch.setOnCheckedChangeListener(checkedListener);
	        }
        	
        	param = ParamParser.getValue(body, "event_i"+eventIndex+"_name=");
        	if (!param.isEmpty())
        	{
        		eventName = param;
        		nameView.setText(eventName);
        	}
        	
        	param = ParamParser.getValue(body, "event_i"+eventIndex+"_trigger=");
        	if (!param.isEmpty())
        	{
        		triggerView.setText(trigger2String(param));
        	}
        	
        	String str_do = ParamParser.getValue(body, "event_i"+eventIndex+"_action_do_i0_enable=");
        	String str_cf = ParamParser.getValue(body, "event_i"+eventIndex+"_action_cf_enable=");
        	String str_custom0 = ParamParser.getValue(body, "event_i"+eventIndex+"_action_custom0_enable=");
        	String sAction = "";
        	
        	if (!str_do.isEmpty() && str_do.equals("1"))
        		sAction += getString(R.string.digital_output);
        	if (!str_cf.isEmpty() && str_cf.equals("1"))
        	{
        		if (sAction.isEmpty())
        			sAction = sAction+getString(R.string.Recordings);
        		else
        			sAction = sAction+" ,"+getString(R.string.Recordings);
        	}
        	if (!str_custom0.isEmpty() && str_custom0.equals("1"))
        	{
        		if (sAction.isEmpty())
        			sAction = sAction+getString(R.string.Push_notification);
        		else
        			sAction = sAction+" ,"+getString(R.string.Push_notification);
        	}
        	
        	// If no action flag is "1", the old text stays; a refresh clears it first in
        	// onActivityResult, so it ends up blank.
        	if (!sAction.isEmpty())
        		actionView.setText(sAction);
        }
        else
        {
         	// On a failed request only the message overlay is shown; the fields keep whatever they
         	// held before.
         	messageLayout.setVisibility(View.VISIBLE);
        }
        
        // Runs for both outcomes, so the overlay shown by either request is always dismissed once
        // a reply arrives.
        progressLayout.setVisibility(View.GONE);
        
	}
	
    /**
     * The first load and the refresh have separate callbacks but handle the reply the same way.
     */
    private void onEventParams(int returnCode, String body)  {applyEventParams(returnCode, body);}
    
    private void onEventRefresh(int returnCode, String body)
    {
        applyEventParams(returnCode, body);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the edit screen's request code is handled, and resultCode is not checked, so the
		// event is reloaded however the edit screen closed.
		switch (requestCode)
		{
			case 1005:
				// Unlike the first load, this request also asks for the name, because the edit
				// screen may have renamed the event.
				paramTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?"+
						"event_i"+eventIndex+"_enable&"+
			 			"event_i"+eventIndex+"_name&"+
						"event_i"+eventIndex+"_trigger&"+
			 			"event_i"+eventIndex+"_action_do_i0_enable&"+
						"event_i"+eventIndex+"_action_cf_enable&"+
			 			"event_i"+eventIndex+"_action_custom0_enable", layoutInfo,
			 			(returnCode, body) -> {onEventRefresh(returnCode, body);});
	        
	        progressLayout.setVisibility(View.VISIBLE);
	        // Trigger and action are cleared so that stale text does not remain when the reply
	        // leaves those keys out.
	        actionView.setText("");
	        triggerView.setText("");
				
				break;
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Opens the edit screen for this same event, passing the device context and event index;
		// request code 1005 ties its return to the refresh in onActivityResult.
		if (v.equals(editButton))
		{
			Intent intent = new Intent();
            intent.setClass(this, CS_AddEventAlarmActivity.class);
            intent.putExtra("source", "CS_EventAlarmDetailActivity");
            intent.putExtra("LayoutIndex", this.layoutIndex);
            intent.putExtra("GroupName", this.groupName);
            intent.putExtra("DeviceInfo", deviceInfo);
            intent.putExtra("EventIndex", eventIndex);
    		
    		startActivityForResult(intent, 1005);
		}
		else if (v.equals(progressCancelLayout))
		{
			// Hides the overlay and cancels every request task that is still referenced, so no
			// later reply updates the views.
			progressLayout.setVisibility(View.GONE);
			if (paramTask != null)
				paramTask.cancel(true);
            if (pendingTask != null)
                pendingTask.cancel(true);

		}
		else if (v.equals(messageButton))
		{
			messageLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_event_alarm_detail_activity);
        
        // If an extra is missing, its default stays: layoutIndex -1, eventIndex 0, and null for
        // the group, device and name.
        Bundle data = this.getIntent().getExtras();
        if (data != null)
        {
            if (data.containsKey("LayoutIndex"))
                layoutIndex = data.getInt("LayoutIndex");
            if (data.containsKey("GroupName"))
                groupName = data.getString("GroupName");
            if (data.containsKey("DeviceInfo"))
                deviceInfo = (DeviceInfo)data.getSerializable("DeviceInfo");
            if (data.containsKey("EventName"))
            	eventName = data.getString("EventName");
            if (data.containsKey("EventIndex"))
            	eventIndex = data.getInt("EventIndex");
        }
        
        // Views must be bound before the request starts, because its callback writes into them.
        bindViews();
        // Resolved before the request because it is passed to startCgiRequest.
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        
        paramTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?"+
						 			"event_i"+eventIndex+"_enable&"+
									"event_i"+eventIndex+"_trigger&"+
						 			"event_i"+eventIndex+"_action_do_i0_enable&"+
									"event_i"+eventIndex+"_action_cf_enable&"+
						 			"event_i"+eventIndex+"_action_custom0_enable", layoutInfo,
						 			(returnCode, body) -> {onEventParams(returnCode, body);});
        
        progressLayout.setVisibility(View.VISIBLE);
        
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always reports RESULT_OK, so a caller that reloads on RESULT_OK refreshes
			// whether or not anything was edited.
			setResult(RESULT_OK);
			finish();
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
}
