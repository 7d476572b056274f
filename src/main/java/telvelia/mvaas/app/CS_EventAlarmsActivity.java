/*
 * Lists the event alarms of a camera, which has three fixed slots. requestEvents asks getparam.cgi
 * for the name and enable flag of slots 0 to 2, and applyEventList turns each slot with a
 * non-empty name into an EventItem. It then refreshes the adapter, switches between the list and
 * the empty placeholder, and turns the add button on or off. findFreeIndex picks the lowest slot
 * not in use for a new event, and any child screen that returns RESULT_OK makes the list reload.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;
import com.telvelia.util.cgi.ParamParser;

import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_EventAlarmsActivity extends Activity implements View.OnClickListener 
{
	private TextView addButton;
	private LinearLayout emptyLayout;
	ListView eventList;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
	private TextView messageButton;
	
	int layoutIndex = -1;
	String groupName;
	LayoutInfo layoutInfo;
	DeviceInfo deviceInfo;
	
	/**
	 * Holds only the slots that have a name, in slot order; each item's index is its slot number,
	 * 0 to 2.
	 */
	ArrayList<EventItem> events = new ArrayList<>();
	
	private EventListAdapter adapter = new EventListAdapter(this);
	com.telvelia.view.ListViewTouchListener touchListener = null;
	
	/**
	 * -1 means no follow-up is pending; any other value makes the next reply start a reload
	 * instead of being parsed.
	 */
	int pendingIndex = -1;
	
	private CgiRequestTask loadTask = null;
	CgiCommandTask pendingTask = null;
	
	private void bindViews()
	{
		addButton = (TextView)findViewById(R.id.add);
		emptyLayout = (LinearLayout)findViewById(R.id.layout_no_event);
		eventList = (ListView)findViewById(R.id.event_list);
		
		addButton.setOnClickListener(new AddClickListener(this));
		eventList.setOnItemClickListener(new ItemClickListener(this));
		eventList.setAdapter(adapter);
		touchListener = new com.telvelia.view.ListViewTouchListener(eventList, 
				new ListTouchCallback(this));
		eventList.setOnTouchListener(touchListener);
		
		progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new ListProgressTouchListener(this));
        
        progressCancelLayout = (RelativeLayout)findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

		messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new ListMessageTouchListener(this));
        messageButton = (TextView)findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
	}
	
	final void applyEventList(int returnCode, String body)
	{
		if (AppConfig.DEBUG) {
			Log.d("=CS=", "========CALLBACK==========");
	        Log.d("=CS=", body);
		}
        // In this case the reply body is ignored. requestEvents shows the progress overlay again,
        // and the list is re-enabled, so the overlay stays up until the reload's reply is parsed.
        if (pendingIndex != -1)
        {
        	requestEvents();
        	pendingIndex = -1;
        	eventList.setEnabled(true);
        }
        else
        {
    		String event_name;
	        boolean isEnable;
	        
	        if (returnCode == 200)
	        {
	        	// The list is rebuilt from scratch on each successful reply, so a slot the device
	        	// removed disappears.
	        	events.clear();
	        	for (int i = 0; i < 3; i++)
		    	{
		        	event_name = ParamParser.getValue(body, "event_i"+i+"_name=");
		        	// A missing enable key gives a value that is not "1", so that event is treated
		        	// as disabled.
		        	isEnable = ParamParser.getValue(body, "event_i"+i+"_enable=").equals("1");

		        	if (!event_name.isEmpty())
		        		events.add(new EventItem(this, i, event_name, isEnable));
		    	}
	        	
	        	adapter.notifyDataSetChanged();
	        	updateEmptyState();
	        	
	        	// Set add event button gray if event number >= 3
	        	if (events.size() == 3) {
	        		addButton.setTextColor(getResources().getColor(R.color.text_button_disable));
	        		addButton.setEnabled(false);
	        	} else {
	        		addButton.setTextColor(getResources().getColor(R.color.text_button));
	        		addButton.setEnabled(true);
	        	}
	        }
	        else
	        {
	        	// On failure the earlier list and the add button state stay as they were.
	        	messageLayout.setVisibility(View.VISIBLE);
	        }
	        
	        progressLayout.setVisibility(View.GONE);
        }
	}
	
	private void updateEmptyState()
	{
		if (events.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			eventList.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			eventList.setVisibility(View.VISIBLE);
		}
	}
	
    private void onListResponse(int returnCode, String body)
    {
    	applyEventList(returnCode, body);
    }
    
    /**
     * Builds
     * "event_i0_name&event_i0_enable&event_i1_name&event_i1_enable&event_i2_name&event_i2_enable&"
     * and then strips the trailing "&" before sending the request.
     */
    private void requestEvents()
    {
    	String sParams = "";
    	for (int i = 0; i < 3; i++) {
        	sParams = sParams+"event_i"+i+"_name&event_i"+i+"_enable&";
    	}
    	
    	if (!sParams.isEmpty()) {
    		String sLastChar = sParams.substring(sParams.length()-1, sParams.length());
        	if (sLastChar.equals("&"))
        		sParams = sParams.substring(0, sParams.length()-1);
        }
    	
    	loadTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?"+sParams, layoutInfo, 
    						(returnCode, body) -> {onListResponse(returnCode, body);});
        
        progressLayout.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Marks each used slot and returns the lowest free one; events in slots 0 and 2 give 1. When
	 * all three are used it returns 0, so callers must not rely on it then; the add button is
	 * disabled at three events.
	 */
	final int findFreeIndex()
	{
		int[] used = {0, 0, 0};
		for (int i = 0; i < events.size(); i++)
		{
			used[events.get(i).index] = 1;
		}
		
		for (int i = 0; i < 3; i++)
		{
			if (used[i] == 0) return i;
		}
		return 0;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Any child's request code is accepted; only the result code decides whether the list
    	// reloads.
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (resultCode == RESULT_OK) {
    		requestEvents();
    	}
    }
    

	@Override
	public void onClick(View v) {
		if (v.equals(progressCancelLayout))
		{
			progressLayout.setVisibility(View.GONE);
			// loadTask is set by the requestEvents call in onCreate, so it is non-null whenever
			// this overlay can be clicked.
			loadTask.cancel(true);
			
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

        setContentView(R.layout.cs_event_alarms_activity);
        
        Bundle data = this.getIntent().getExtras();
        if (data != null)
        {
            if (data.containsKey("LayoutIndex"))
                layoutIndex = data.getInt("LayoutIndex");
            if (data.containsKey("GroupName"))
                groupName = data.getString("GroupName");
            if (data.containsKey("DeviceInfo"))
                deviceInfo = (DeviceInfo)data.getSerializable("DeviceInfo");
        }

        bindViews();
        updateEmptyState();  // Initial state (assuming no events)
        // layoutInfo must be set before requestEvents because the request is sent with it.
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        requestEvents();
    }
}
