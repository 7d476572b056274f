/*
 * Shows one camera event: its name, trigger type, enabled state and enabled actions, with a switch
 * to turn it on or off and a button that opens CS_AddEventAlarmActivity to edit it. Data comes
 * from the shared CameraSettingsLoader. onResume applies cached params, and writes or refetches
 * report back through DetailListener, all ending in applyState. Keys are formed from the event's
 * index, e.g. event_i2_trigger for eventIndex 2. Returning from the editor with request code 1005
 * triggers a fresh fetch, so the summary reflects the edits.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;

import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_EventAlarmDetailActivity extends Activity implements View.OnClickListener{
	
	private int layoutIndex = -1;
    private String groupName;    
    private LayoutInfo layoutInfo;
    private DeviceInfo deviceInfo;
    private int eventIndex = 0;
    private String eventName;
    /**
     * Raw trigger code, not the display label, so it can be passed unchanged to the editor.
     */
    private String triggerType = "";
    private TextView titleView;
    private TextView triggerView;
    private TextView actionView;
    private TextView editButton;
    private Switch enableSwitch;
    /**
     * Single result listener, registered before each write or fetch and in onResume.
     */
    private DetailListener listener  = new DetailListener();
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    private CompoundButton.OnCheckedChangeListener enableListener;
    
    private class DetailListener implements CameraSettingsLoader.ResultCallback{
    	
		@Override
		public void onResult(HashMap<String, String> param) {
            if (param != null){
                applyState(param);
            } else{
                messageLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setVisibility(View.GONE);
		}

    }
    
    /**
     * Maps the camera's trigger code to a localized label, e.g. "motion" to the Motion_detection
     * string. "temperature" and any unknown code are returned unchanged and shown as-is.
     */
    private String triggerLabel(String trigger){

    	int ret;
    	
        if(trigger.equals("seq"))
            ret = R.string.Periodic_condition;
        else if(trigger.equals("boot"))
            ret = R.string.System_boot;
        else if(trigger.equals("motion"))
            ret = R.string.Motion_detection;
        else if(trigger.equals("networkfail"))
            ret = R.string.Network_connection_failure;
        else if(trigger.equals("recnotify"))
            ret = R.string.Recording_notification;
        else if(trigger.equals("tampering"))
            ret = R.string.Tampering_detection;
        else if(trigger.equals("vi"))
            ret = R.string.Virtual_input_Manual_trigger;
        else if(trigger.equals("vadp"))
            ret = R.string.VADP_trigger;
        else if(trigger.equals("di"))
            ret = R.string.DI;
        else if(trigger.equals("volalarm"))
            ret = R.string.Audio_detection;
        else if(trigger.equals("temperature"))
            return trigger;
        else if(trigger.equals("pir"))
            ret = R.string.PIR_detection;
        else if(trigger.equals("visignal"))
            ret = R.string.Video_input_signal_loss;
        else if(trigger.equals("backup"))
            ret = R.string.Backing_up_recorded_files;
        else
            return trigger;
        
        return getString(ret);
    }
   
  
    private void initViews(){
    	
    	titleView = (TextView) findViewById(R.id.title);
    	triggerView = (TextView) findViewById(R.id.trigger_type);
    	actionView = (TextView) findViewById(R.id.action_type);
    	
    	editButton = (TextView)findViewById(R.id.editText);
    	editButton.setOnClickListener(this);
    	
    	enableSwitch = (Switch)findViewById(R.id.switchEnable);
    	
    	// The title starts from the EventName extra and is replaced in applyState only by a
    	// non-empty name from the camera.
    	titleView.setText(eventName);
    	
    	enableListener = new EnableSwitchListener();
    	enableSwitch.setOnCheckedChangeListener(enableListener);
    	
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // Returning true consumes every touch, so while the progress overlay is visible, views
        // behind it cannot be tapped.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        messageButton = (TextView) findViewById(R.id.messageButton1);
        messageButton.setOnClickListener(this);
    	
    }
        
    private class EnableSwitchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Each toggle writes only event_i<eventIndex>_enable as "1" or "0" and shows the
			// progress overlay until the result arrives.
			final String mdenable = isChecked? "1":"0";
			
			HashMap<String, String> param  = new HashMap<String, String>();
			param.put("event_i"+eventIndex+"_enable", mdenable);        
			CameraSettingsLoader.getInstance(CS_EventAlarmDetailActivity.this).setCallback(listener);
			CameraSettingsLoader.getInstance(CS_EventAlarmDetailActivity.this).setParams(layoutInfo, param);
			progressLayout.setVisibility(View.VISIBLE);
		}   
 	}
    
    private void applyState(HashMap<String, String> param){
    	       
        String enable = param.get("event_i"+eventIndex+"_enable");
        if(enable!=null){
        	// The listener is detached around setChecked so that showing the camera's value does
        	// not send it back as a write.
        	enableSwitch.setOnCheckedChangeListener(null);
        	enableSwitch.setChecked(enable.equals("1")?true:false);
        	enableSwitch.setOnCheckedChangeListener(enableListener);
        }
            
        String eventname = param.get("event_i"+eventIndex+"_name");
        if(eventname != null && !eventname.isEmpty()){
            eventName = eventname;
            titleView.setText(eventName);
        }
        
        // The local shadows the field. The field is updated only when the key is present, so a
        // previous value survives otherwise.
        String triggerType = param.get("event_i"+eventIndex+"_trigger");
        if(triggerType!=null){
            this.triggerType = triggerType;
            triggerView.setText(triggerLabel(triggerType));
        }
        
        // The three flags are read independently, and each one equal to "1" is appended in fixed
        // order. Example: do=1, cf=0, push=1 gives the Digital_output text, then " ,", then the
        // Push_notification text.
        String actionText = "";
        
        String doparam = param.get("event_i"+eventIndex+"_action_do_i0_enable");
        String cfparam = param.get("event_i"+eventIndex+"_action_cf_enable");
        String httppush = param.get("event_i"+eventIndex+"_action_custom0_enable");
        
        if(doparam!=null && doparam.equals("1")){
            actionText  = actionText + getString(R.string.Digital_output);
        }
        
        if(cfparam!=null && cfparam.equals("1")){
            if(actionText.isEmpty()){
                actionText  = actionText + getString(R.string.Recordings);
            }else{
                actionText  = actionText + " ," + getString(R.string.Recordings);
            }
        }
        
        if(httppush!=null && httppush.equals("1")){
            if(actionText.isEmpty()){
                actionText  = actionText + getString(R.string.Push_notification);
            }else{
                actionText  = actionText + " ," + getString(R.string.Push_notification);
            }
        }

        // An empty list leaves the previous text in place. onActivityResult clears it first so
        // stale actions are not kept after an edit.
        if(!actionText.isEmpty()){
            actionView.setText(actionText); 
        }    
        
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The refetch runs for request 1005 whatever the result code, so cancelling the editor
		// also reloads. Trigger and action texts are blanked until DetailListener applies the new
		// values.
		if(requestCode==1005){
            CameraSettingsLoader.getInstance(this).setCallback(listener);
            CameraSettingsLoader.getInstance(this).fetchEventParams();           	
	        progressLayout.setVisibility(View.VISIBLE);
            
            actionView.setText("");
            triggerView.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
	
		if(v.equals(editButton)){
            Intent intent = new Intent();
            intent.setClass(CS_EventAlarmDetailActivity.this, CS_AddEventAlarmActivity.class);
            intent.putExtra("source", "CS_EventAlarmDetailActivity");
            intent.putExtra("LayoutIndex", layoutIndex);
            intent.putExtra("GroupName", groupName);
            intent.putExtra("DeviceInfo", deviceInfo);
            intent.putExtra("EventIndex", eventIndex);
            intent.putExtra("EventName", eventName);
            intent.putExtra("TriggerType", triggerType);
            // Request code 1005 is the one onActivityResult checks for.
            this.startActivityForResult(intent, 1005);
		}else if(v.equals(progressCancelLayout)){
            progressLayout.setVisibility(View.GONE);
            CameraSettingsLoader.getInstance(this).setCallback(null);
		}else if(v.equals(messageButton)){
			messageLayout.setVisibility(View.GONE);
        }
	}   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_event_alarm_detail_activity);

        Bundle b = getIntent().getExtras();
        if(b != null){
            if(b.containsKey("LayoutIndex"))
                layoutIndex = b.getInt("LayoutIndex");
            if(b.containsKey("GroupName"))
                groupName = b.getString("GroupName");            
            if(b.containsKey("DeviceInfo"))
                deviceInfo = (DeviceInfo)b.getSerializable("DeviceInfo");
            if(b.containsKey("EventName"))
             	eventName = b.getString("EventName");
            if(b.containsKey("EventIndex"))
             	eventIndex = b.getInt("EventIndex");
        }
        
        initViews();
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
    }  
    
    @Override    
    public boolean onKeyUp(int keyCode, KeyEvent event){
        
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The caller always receives RESULT_OK, whether or not anything was changed here.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }  
    
    @Override	
    protected void onPause(){
    	super.onPause();
    	// The listener is unregistered while paused. onResume registers it again and reapplies the
    	// cached params.
    	CameraSettingsLoader.getInstance(this).setCallback(null);
    }    
    @Override
    protected void onResume(){
    	
    	super.onResume();
        CameraSettingsLoader.getInstance(this).setCallback(listener);
    	HashMap<String, String> param = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
    	if(param!=null){
    		applyState(param);
    	}
 }


}
