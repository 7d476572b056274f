/*
 * Edits which trigger transitions of each digital input fire a camera event. onCreate asks for
 * capability_ndi, the number of inputs. handleResponse then sends one getparam request per input,
 * counts the outstanding ones in pendingRequests, and marks each TriggerItem in EventAdapter from
 * the replies. Back posts buildDiParams to setparam.cgi and sets saveOnBack. When the save reply
 * reaches handleResponse, the same parameter string is returned to the caller as the "di" extra
 * and the activity finishes. A back press while saveOnBack is already set returns that string at
 * once, without posting.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;
import com.telvelia.net.util.ParamParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_DIActivity extends Activity implements View.OnClickListener {
    private int layoutIndex = -1;
    private String groupName;
    private ListView listView;
    private EventAdapter eventAdapter;
    private DeviceInfo deviceInfo;
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    private LayoutInfo layoutInfo;
    /**
     * Set from capability_ndi; it bounds both the requests sent and the items read from the
     * adapter.
     */
    int triggerCount = 0;
    /**
     * Picks the event_i<n> parameter family used in every query and in the saved string.
     */
    private int eventIndex = 0;
    /**
     * Incremented once for each request sent, and decremented when a reply carries that input's
     * key; the overlay is hidden only when it reaches zero.
     */
    private int pendingRequests = 0;
	private CgiRequestTask fetchTask = null;
	private CgiCommandTask saveTask = null;
	/**
	 * Marks that the save has been posted, so the next reply, or the next back press, returns the
	 * result and finishes the activity.
	 */
	private boolean saveOnBack = false;
	
    /**
     * initViews runs first because progressLayout is shown at the end of this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_di_activity);

        Bundle extras = getIntent().getExtras();
        if( extras != null )
        {
            if( extras.containsKey("LayoutIndex") )
                layoutIndex = extras.getInt("LayoutIndex");
            if( extras.containsKey("GroupName") )
                groupName = extras.getString("GroupName");
            if( extras.containsKey("DeviceInfo") )
                deviceInfo = (DeviceInfo)extras.getSerializable("DeviceInfo");
            if( extras.containsKey("EventIndex") )
                eventIndex = extras.getInt("EventIndex");
        }

        initViews();
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
		this.fetchTask = AppUtils.startCgiRequest(
				this,
				"/cgi-bin/admin/getparam.cgi?capability_ndi", 
				layoutInfo,
				(int httpStatusCode, String response) -> {this.onCapabilityResult(httpStatusCode, response);});
		progressLayout.setVisibility(View.VISIBLE);
    }

    private void initViews()
    {
    	listView = (ListView)findViewById(R.id.listview);
    	eventAdapter = new EventAdapter(this);
    	listView.setAdapter(eventAdapter);
     
		progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
 
        progressLayout.setOnTouchListener(new ProgressTouchListener4(this));
      
        progressCancelLayout = (RelativeLayout)findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);
        
        messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		
        messageLayout.setOnTouchListener(new MessageTouchListener4(this));
        
        messageButton = (TextView)findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
        if( v.equals(this.progressCancelLayout) )
        {
			progressLayout.setVisibility(View.GONE);
			
			if( fetchTask != null )
				fetchTask.cancel(true);
			
			if( saveTask != null )
				saveTask.cancel(true);
        }
        else if(v.equals(messageButton))
        {
        	messageLayout.setVisibility(View.GONE);
        }
	}

	/**
	 * All replies share this handler, so each block acts only when its keys appear in the body.
	 */
	private void handleResponse(int httpStatusCode, String response)
	{
		if(AppConfig.debugLog){
			Log.d("=CS=", "========CALLBACK==========");
			Log.d("=CS=", response);
		}
		if (httpStatusCode == HttpURLConnection.HTTP_OK)
		{
			String ndiCap = ParamParser.getValue(response, "capability_ndi=");
			if(!ndiCap.isEmpty())
			{
				// Integer.valueOf throws NumberFormatException if the capability value is not a
				// decimal number.
				this.triggerCount = Integer.valueOf(ndiCap);
				eventAdapter.resetItems();
				
				for(int i=0; i<triggerCount; i++)
				{
					String url = "";
					// Input 0 asks for both of its keys in a single query, while input i asks only
					// for exttriggerstatus<i>. For example, with eventIndex 2 and three inputs it
					// requests "event_i2_triggerstatus&event_i2_exttriggerstatus", then
					// "event_i2_exttriggerstatus1", then "event_i2_exttriggerstatus2", leaving
					// pendingRequests at 3.
					if(i == 0)
					{
						url = "/cgi-bin/admin/getparam.cgi?event_i" + eventIndex + "_triggerstatus&event_i" + eventIndex + "_exttriggerstatus";
					}
					else
					{
						url = "/cgi-bin/admin/getparam.cgi?event_i" + eventIndex + "_exttriggerstatus" + String.valueOf(i);
					}
					
					this.fetchTask = AppUtils.startCgiRequest(
							this,
							url, 
							layoutInfo,
							(int code, String data) -> {this.onTriggerStatusResult(code, data);});
					
					pendingRequests++;
				}
			}
			
			String triggerStatus = ParamParser.getValue(response, "event_i" + eventIndex + "_triggerstatus=");
			String exttriggerStatus = ParamParser.getValue(response, "event_i" + eventIndex + "_exttriggerstatus=");
			
			if(response.contains("event_i" + eventIndex + "_triggerstatus=") || response.contains("event_i" + eventIndex + "_exttriggerstatus="))
			{
				// "normal~trigger" sets normalToTrigger, and any other non-empty value sets
				// triggerToNormal. Flags are only ever set here, never cleared.
				TriggerItem item = eventAdapter.getItems().get(0);
				
				if( !triggerStatus.isEmpty() )
				{
					if(triggerStatus.equals("normal~trigger"))
						item.normalToTrigger = true;
					else
						item.triggerToNormal = true;
				}
				
				if( !exttriggerStatus.isEmpty() )
				{
					if(exttriggerStatus.equals("normal~trigger"))
						item.normalToTrigger = true;
					else
						item.triggerToNormal = true;
				}
				
				if( pendingRequests > 0 )
				{
					pendingRequests--;
				}
			}
			
			if( triggerCount > 1 )
			{
				for(int i=1; i<triggerCount; i++)
				{
					exttriggerStatus = ParamParser.getValue(response, "event_i" + eventIndex + "_exttriggerstatus" + String.valueOf(i) + "=");
					
					if( !exttriggerStatus.isEmpty() )
					{
						TriggerItem item = eventAdapter.getItems().get(i);
						
						// Other inputs may report both directions as a comma list, so each
						// direction is tested with contains.
						if(exttriggerStatus.contains("normal~trigger"))
							item.normalToTrigger = true;
						
						if(exttriggerStatus.contains("trigger~normal"))
							item.triggerToNormal = true;
					}
					
					if( pendingRequests > 0 && response.contains("event_i" + eventIndex + "_exttriggerstatus" + String.valueOf(i) + "=") )
					{
						pendingRequests--;
					}
				}
			}
		
			eventAdapter.notifyDataSetChanged();
			
			if( pendingRequests == 0 )
				progressLayout.setVisibility(View.GONE);
			
			// Reached by any successful reply once the save has been posted; a failed reply does
			// not finish the activity.
			if( saveOnBack )
			{
				Intent intent = new Intent();
				intent.putExtra("di", this.buildDiParams());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
		else
		{
			// On failure the overlay is hidden even if other requests are still pending.
			messageLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	// builds the setparam query; the _di value is a bitmask of the inputs with a trigger set
	private String buildDiParams()
	{
		// For example, with eventIndex 0 and items {both, none, normalToTrigger}, the result is
		// "event_i0_mdwin=0&event_i0_triggerstatus=normal~trigger&event_i0_exttriggerstatus=trigger~normal&event_i0_exttriggerstatus1=&event_i0_exttriggerstatus2=normal~trigger&event_i0_di=5",
		// where 5 = 1 + 4.
		ArrayList<TriggerItem> list = eventAdapter.getItems();
		int diNumber = 0;
		String result = "event_i" + eventIndex + "_mdwin=0&";
		
		for(int i=0; i<list.size(); i++)
		{
			TriggerItem item = list.get(i);
			boolean isChecked = false;
			
			// Input 0 puts the two directions in separate keys, whereas the other inputs put them
			// in one comma list.
			if( i == 0 )
			{
				if( item.normalToTrigger && item.triggerToNormal )
				{
					result += "event_i" + eventIndex + "_triggerstatus=normal~trigger&event_i" + eventIndex + "_exttriggerstatus=trigger~normal&";
					isChecked = true;
				}
				else if( item.normalToTrigger )
				{
					result += "event_i" + eventIndex + "_triggerstatus=normal~trigger&event_i" + eventIndex + "_exttriggerstatus=&";
					isChecked = true;
				}
				else if( item.triggerToNormal )
				{
					result += "event_i" + eventIndex + "_triggerstatus=trigger~normal&event_i" + eventIndex + "_exttriggerstatus=&";
					isChecked = true;
				}
				else if( !item.normalToTrigger && !item.normalToTrigger )
				{
					result += "event_i" + eventIndex + "_triggerstatus=&event_i" + eventIndex + "_exttriggerstatus=&";
				}
			}
			else
			{
				if( item.normalToTrigger && item.triggerToNormal )
				{
					result += "event_i" + eventIndex + "_exttriggerstatus" + i + "=normal~trigger,trigger~normal&";
					isChecked = true;
				}
				else if( item.normalToTrigger )
				{
					result += "event_i" + eventIndex + "_exttriggerstatus" + i + "=normal~trigger&";
					isChecked = true;
				}
				else if( item.triggerToNormal )
				{
					result += "event_i" + eventIndex + "_exttriggerstatus" + i + "=trigger~normal&";
					isChecked = true;
				}
				else if( !item.normalToTrigger && !item.normalToTrigger )
				{
					result += "event_i" + eventIndex + "_exttriggerstatus" + i + "=&";
				}
			}
			
			if( isChecked )
			{
				// Math.pow returns a double; the compound assignment casts the sum back to int.
				diNumber += Math.pow(2, i);
			}
			
		}
		
		result += "event_i" + eventIndex + "_di=" + diNumber;

		return result;
	}
	
	private void onSaveResult(int httpStatusCode, String response)
	{
		handleResponse(httpStatusCode, response);
	}

	private void onTriggerStatusResult(int httpStatusCode, String response)
	{
		handleResponse(httpStatusCode, response);
	}
	
	private void onCapabilityResult(int httpStatusCode, String response)
	{
		handleResponse(httpStatusCode, response);
	}
    
	/**
	 * Back is always consumed. The first press posts the save and waits for its reply in
	 * handleResponse; a later press returns at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if( saveOnBack )
			{
				Intent intent = new Intent();
				intent.putExtra("di", this.buildDiParams());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else
			{
				saveTask = AppUtils.startPostRequest(
						this,
						"/cgi-bin/admin/setparam.cgi", 
						this.buildDiParams(),
						this.layoutInfo, 
						(int httpStatusCode, String response) -> {this.onSaveResult(httpStatusCode, response);});
		    	progressLayout.setVisibility(View.VISIBLE);
		    	
		    	saveOnBack = true;
			}
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
}
