/*
 * Edits, for one event (eventIndex), which digital inputs of the camera trigger it and on which
 * transition: normal to trigger, trigger to normal, or both. onResume registers DiListener with
 * the shared CameraSettingsLoader and passes cached camera params to applyState. applyState sizes
 * the list from capability_ndi and sets the ticks from the event's trigger-status keys. On back
 * press, buildDiValues turns the ticks into camera keys plus a DI bit mask. Depending on
 * saveOnExit and diValues, the values are either written to the camera first, finishing once the
 * result arrives, or returned at once as the "di" extra with RESULT_OK.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.Serialization;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_DIActivity extends Activity implements View.OnClickListener{

	private int layoutIndex = -1;
    private String groupName;    
    private LayoutInfo layoutInfo;    
    private TriggerAdapter triggerAdapter;
    private ListView listView;
    /**
     * Number of digital inputs, taken from capability_ndi. It stays 0, and the list empty, until
     * cached or returned params contain that key.
     */
    private int inputCount = 0;   
    private int eventIndex = 0;
    /**
     * Set after a save write is sent on back press. The next applyState call then returns the
     * result and finishes instead of only refreshing the list.
     */
    private boolean saveOnExit = false;
    private DiListener listener = new DiListener();
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    /**
     * Output of buildDiValues. It is cleared and refilled on each build, and it is the map both
     * written to the camera and returned to the caller.
     */
    private HashMap<String, String> diValues = new HashMap<String, String>();
    
    /**
     * Besides refreshing the list, a non-null result also completes the save-on-exit flow in
     * applyState. A null result shows the error overlay and leaves saveOnExit set, so the next
     * back press takes the direct-return branch.
     */
    private class DiListener implements CameraSettingsLoader.ResultCallback{
    	
		@Override
		public void onResult(HashMap<String, String> param) {
            if(param != null){
                applyState(param);
            }else{
                messageLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setVisibility(View.GONE);
		}
    }
	
    /**
     * One TriggerState per digital input; the row count follows inputCount when the adapter is
     * built or reset.
     */
    private class TriggerAdapter extends BaseAdapter{       
        
        public class TriggerState extends Serialization {
            boolean normalToTrigger = false;
            boolean triggerToNormal = false;
        }
        
        private ArrayList<TriggerState> items = new ArrayList<TriggerState>();
        
        /**
         * inputCount is still 0 when this runs from initViews, so the list starts empty until
         * applyState reads capability_ndi.
         */
        public TriggerAdapter(){
            for(int i = 0 ; i< inputCount; i++){
                TriggerState state = new TriggerState();
                items.add(state);
            }
        }
        
        /**
         * Replaces every state with a fresh all-false one, so ticks from a previous load do not
         * carry over when capability_ndi is read again.
         */
        public void resetItems(){
            items.clear();
            for(int i = 0 ; i< inputCount; i++){
                TriggerState state = new TriggerState();
                items.add(state);
            }            
            super.notifyDataSetChanged();
        }
        
        public ArrayList<TriggerState> getItems(){
            return items;
        }
        
        @SuppressWarnings("deprecation")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            // Rows are recycled, so both ticks are reset and a new click listener is bound on
            // every call. The row position is kept in the tags of the two tappable areas.
            View view = convertView;            
            if(view==null){
                view = getLayoutInflater().inflate(R.layout.di_list_item, null);
            }
            
            TextView triggerName = (TextView)view.findViewById(R.id.name);
            RelativeLayout nToA = (RelativeLayout)view.findViewById(R.id.NtoA);
            RelativeLayout aToN = (RelativeLayout)view.findViewById(R.id.AtoN);
            ImageView normalToTriggerTick = (ImageView)view.findViewById(R.id.tickNtoA);
            ImageView triggerToNormalTick = (ImageView)view.findViewById(R.id.tickAtoN);
            
            normalToTriggerTick.setVisibility(View.INVISIBLE);
            triggerToNormalTick.setVisibility(View.INVISIBLE);
            
            nToA.setTag(position);
            aToN.setTag(position);
            
            // Row labels are 1-based: position 0 is shown as input 1.
            triggerName.setText(String.format(getString(R.string.WHEN_DI_x_CHANGE_FROM), String.valueOf(position+1)));
            
            TriggerState state = (TriggerState)getItem(position);
            
            if(state.normalToTrigger){
                normalToTriggerTick.setVisibility(View.VISIBLE);
            }else{
                normalToTriggerTick.setVisibility(View.INVISIBLE);
            }
            
            if(state.triggerToNormal){
                triggerToNormalTick.setVisibility(View.VISIBLE);
            }else{
                triggerToNormalTick.setVisibility(View.INVISIBLE);
            }
            
            View.OnClickListener listener = new View.OnClickListener() {		
    			
                @Override
                public void onClick(View v) {
                    // The position comes from the tapped view's tag, not from the enclosing
                    // getView call, so the handler stays correct after the row view is reused for
                    // another position.
                    final int pos = (Integer) v.getTag();        
                    TriggerState state = (TriggerState)getItem(pos);

                    if(v.getId() == R.id.NtoA){
                        state.normalToTrigger = !state.normalToTrigger;
                    }else if(v.getId() == R.id.AtoN){
                        state.triggerToNormal = !state.triggerToNormal;
                    }
                    
                    items.set(pos, state);
                    notifyDataSetChanged();
                }
            };
            
            nToA.setOnClickListener(listener);
            aToN.setOnClickListener(listener);
                    
            return view;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    
    private void initViews(){
 
    	listView = (ListView)findViewById(R.id.listview);
    	triggerAdapter = new TriggerAdapter();
    	listView.setAdapter(triggerAdapter);
    	
    	progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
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
    
    private void buildDiValues(){
        // The mask is built over all inputs, one bit per input, and stored as a decimal string
        // under _di.
        int orValue = 0;
        boolean isChecked = false;
        diValues.clear();
        ArrayList<TriggerAdapter.TriggerState> items = triggerAdapter.getItems();
        for(int i=0; i<items.size(); i++){
            TriggerAdapter.TriggerState state = items.get(i);
            // Input 0 uses the two plain keys: a single transition goes into _triggerstatus with
            // _exttriggerstatus empty. When both are ticked, normal~trigger goes into
            // _triggerstatus and trigger~normal into _exttriggerstatus.
            if(i==0){
                if(state.normalToTrigger&& state.triggerToNormal){
                    diValues.put("event_i"+eventIndex+"_triggerstatus", "normal~trigger");
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus", "trigger~normal");
                    isChecked = true;
                }else if(state.normalToTrigger){
                    diValues.put("event_i"+eventIndex+"_triggerstatus", "normal~trigger");
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus", "");
                    isChecked = true;
                }else if(state.triggerToNormal){
                    diValues.put("event_i"+eventIndex+"_triggerstatus", "trigger~normal");
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus", "");
                    isChecked = true;
                }else{
                    if(state.normalToTrigger || state.triggerToNormal){
                        isChecked = true;
                    }else{
                        isChecked = false;
                    }
                    diValues.put("event_i"+eventIndex+"_triggerstatus", "");
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus", "");
                }
            }else{
                // Inputs 1 and up use one numbered key each, e.g. event_i0_exttriggerstatus2. Both
                // transitions are joined with a comma, matching the contains checks in applyState.
                if(state.normalToTrigger&& state.triggerToNormal){
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus"+i, "normal~trigger,trigger~normal");
                    isChecked = true;
                }else if(state.normalToTrigger){
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus"+i, "normal~trigger");
                    isChecked = true;
                }else if(state.triggerToNormal){
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus"+i, "trigger~normal");
                    isChecked = true;
                }else{
                    if(state.normalToTrigger || state.triggerToNormal){
                        isChecked = true;
                    }else{
                        isChecked = false;
                    }
                    diValues.put("event_i"+eventIndex+"_exttriggerstatus"+i, "");
                }
            }
            
            // bit i of the DI mask marks an input with any trigger selected
            if(isChecked){
                // Example with three inputs and eventIndex 0: input 0 N→T only, input 1 nothing,
                // input 2 both. The loop adds 2^0 and 2^2, so _di is "5" and _exttriggerstatus2 is
                // "normal~trigger,trigger~normal". Math.pow returns a double, and the compound +=
                // narrows it back to int.
                orValue+= Math.pow(2, i);
            }
        }
        
        // The _mdwin and _di keys are written only when there is at least one input row.
        if(!items.isEmpty()){
            diValues.put("event_i"+eventIndex+"_mdwin", "0");
            diValues.put("event_i"+eventIndex+"_di", String.valueOf(orValue));
        }
        
    }
	
    private void applyState(HashMap<String, String> param){
        
        
        // The list is rebuilt only when the capability key is present. The steps below only set
        // flags to true, so without it, ticks from earlier calls remain.
        String capabilityNDI = param.get("capability_ndi");
        if(capabilityNDI != null){
            inputCount = Integer.valueOf(capabilityNDI);
            triggerAdapter.resetItems();
        }

        String extParam1 = "event_i"+eventIndex+"_exttriggerstatus";
        String extParam2; 
        String triggerStatus = param.get("event_i"+eventIndex+"_triggerstatus");
        String extTriggerStatus = param.get(extParam1);
        
        // Input 0 is read from two keys. Either key equal to "normal~trigger" sets N→T, and any
        // other non-empty value sets T→N. This is the reverse of buildDiValues, so
        // "normal~trigger" plus "trigger~normal" gives both ticks.
        if(!triggerStatus.isEmpty() || !extTriggerStatus.isEmpty()){          
            
            // This reads row 0, so it relies on inputCount being at least 1 whenever either status
            // is non-empty.
            TriggerAdapter.TriggerState state = triggerAdapter.getItems().get(0);
            
            if(!triggerStatus.isEmpty()){
                if(triggerStatus.equals("normal~trigger")){
                    state.normalToTrigger = true;
                }else{
                    state.triggerToNormal = true;
                }                
            }
            if(!extTriggerStatus.isEmpty()){               
                if(extTriggerStatus.equals("normal~trigger")){
                    state.normalToTrigger = true;
                }else{
                    state.triggerToNormal = true;
                } 
            }
        }

        if(inputCount>1){

            for(int i=1; i< inputCount; i++){
                extParam2 = "event_i" + eventIndex + "_exttriggerstatus" + i;
                String extParam = param.get(extParam2);
                // Every key from 1 to inputCount-1 must exist in param or this throws.
                if(!extParam.isEmpty()){
                    TriggerAdapter.TriggerState state = triggerAdapter.getItems().get(i);
                    if(extParam.contains("normal~trigger")){
                        state.normalToTrigger = true;
                    }
                    if(extParam.contains("trigger~normal")){
                        state.triggerToNormal = true;
                    }
                }
                
            }
        }
        
        triggerAdapter.notifyDataSetChanged();
        
        // Reached after the save write on back press has come back. The values are rebuilt from
        // the refreshed ticks and returned to the caller.
        if(saveOnExit){
            Intent b = new Intent();
            buildDiValues();
            b.putExtra("di", diValues);
            setResult(RESULT_OK, b);
            finish();
        }
    }
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_di_activity);        
        

        Bundle b = getIntent().getExtras();
        if(b != null){
            if(b.containsKey("LayoutIndex"))
                layoutIndex = b.getInt("LayoutIndex");
            if(b.containsKey("GroupName"))
                groupName = b.getString("GroupName");            
            if(b.containsKey("DeviceInfo")){
                // The DeviceInfo extra is read into a local and not kept.
                DeviceInfo deviceInfo = (DeviceInfo)b.getSerializable("DeviceInfo");
            }
            if(b.containsKey("EventIndex"))
                eventIndex = b.getInt("EventIndex");
        }
        
        initViews();
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){       
        if(keyCode == KeyEvent.KEYCODE_BACK){
            
            // diValues is only filled by buildDiValues, so while it is empty, back returns the
            // freshly built values without a camera write. Otherwise they are written first, and
            // the activity finishes from applyState when the loader reports back.
            if(!saveOnExit && !diValues.isEmpty()){
                buildDiValues();
                CameraSettingsLoader.getInstance(this).setCallback(listener);
                CameraSettingsLoader.getInstance(this).setParams(this.layoutInfo, diValues);
                progressLayout.setVisibility(View.VISIBLE);
                saveOnExit = true;
            }else{
                Intent b = new Intent();
                buildDiValues();
                b.putExtra("di", diValues);
                setResult(RESULT_OK, b);
                finish();
            }
            // Back is always consumed here, so the activity finishes only through the two branches
            // above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }   
    
    @Override	
    protected void onPause(){
    	super.onPause();
    	// The listener is dropped while the activity is in the background and registered again in
    	// onResume.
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

	@Override
	public void onClick(View v) {
		
        if(v.equals(progressCancelLayout)){
            progressLayout.setVisibility(View.GONE);
            CameraSettingsLoader.getInstance(this).setCallback(null);
        }else if(v.equals(messageButton)){
            messageLayout.setVisibility(View.GONE);
        }		
	}
}
