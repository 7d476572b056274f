/*
 * Shows and edits one on/off setting of the camera, the cyclic flag of disk 0, through a single
 * switch. Values come from the shared CameraSettingsLoader: cached params are applied in onResume,
 * and each toggle sends a write whose result comes back through CyclicStorageListener. Both paths
 * end in applyState, which moves the switch without firing a new write. A progress overlay shows
 * while a write is pending. An error overlay appears if the loader reports a null result.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;

import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

public class CS_CyclicStorageActivity extends Activity implements View.OnClickListener{
    
    /**
     * A single listener instance is registered with the loader both in onResume and before each
     * write, so every result lands here.
     */
    private CyclicStorageListener listener = new CyclicStorageListener();
    private LayoutInfo layoutInfo;
    private int layoutIndex = -1;
    private String groupName;
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    private Switch cyclicSwitch;
    private CompoundButton.OnCheckedChangeListener cyclicCheckListener;
    
    /**
     * A null param map is the loader's failure signal: the error overlay is shown instead of
     * changing the switch. The progress overlay is hidden in both cases.
     */
    private class CyclicStorageListener implements CameraSettingsLoader.ResultCallback{
    	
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
     * Only the exact value "1" turns the switch on; any other value turns it off. If the key is
     * missing, the switch keeps whatever state it had.
     */
    private void applyState(HashMap<String, String> param){
        
        String cyclicEnable = param.get("disk_i0_cyclic_enabled");
        if(cyclicEnable!=null){
            Boolean enabled = cyclicEnable.equals("1") ? true : false;
            // The change listener is detached while the state is set from camera data, so no
            // write is sent back with the same value.
            cyclicSwitch.setOnCheckedChangeListener(null);
            cyclicSwitch.setChecked(enabled);
            cyclicSwitch.setOnCheckedChangeListener(cyclicCheckListener);
        }
         
    }
    
    private void initViews(){
    	
    	progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageButton = (TextView) findViewById(R.id.messageButton1);
        messageButton.setOnClickListener(this);
        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);
        
        // Each user toggle sends a one-key write, for example {"disk_i0_cyclic_enabled": "0"} when
        // switched off, and shows the progress overlay until CyclicStorageListener hides it.
        cyclicCheckListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				String cyclicEnable = isChecked? "1":"0";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("disk_i0_cyclic_enabled", cyclicEnable);
		        // The callback is set before setParams so the answer to this write is routed to
		        // this screen's listener.
		        CameraSettingsLoader.getInstance(CS_CyclicStorageActivity.this).setCallback(listener);
		        CameraSettingsLoader.getInstance(CS_CyclicStorageActivity.this).setParams(layoutInfo, param);
		        progressLayout.setVisibility(View.VISIBLE);
			}
		};
    	
        cyclicSwitch = (Switch) findViewById(R.id.switch_cyclic_storage);
        cyclicSwitch.setOnCheckedChangeListener(cyclicCheckListener);
    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_cyclic_storage_activity);

        Bundle b = getIntent().getExtras();
        if(b != null){
            if(b.containsKey("LayoutIndex"))
                layoutIndex = b.getInt("LayoutIndex");
            if(b.containsKey("GroupName"))
                groupName = b.getString("GroupName");
        }
        
        initViews();
        // layoutInfo is resolved after initViews. The switch listener only reads it when toggled,
        // by which time it is set.
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
    }
    
    @Override	
    protected void onResume(){
    	super.onResume();
    	
        // If the loader has no cached params for this camera, the switch keeps its layout default
        // until a write result arrives.
        CameraSettingsLoader.getInstance(CS_CyclicStorageActivity.this).setCallback(listener);
    	HashMap<String, String> param = CameraSettingsLoader.getInstance(CS_CyclicStorageActivity.this).getCachedParams(layoutInfo);
    	if(param!=null){
    		applyState(param);
    	}
    	
    }

	@Override
	public void onClick(View v) {

        // Cancel only hides the overlay and clears the loader's callback. The write already sent
        // is not withdrawn, and its result no longer reaches this listener.
        if(v.equals(progressCancelLayout)){
            progressLayout.setVisibility(View.GONE);
            CameraSettingsLoader.getInstance(this).setCallback(null);
        }else if(v.equals(messageButton)){
            messageLayout.setVisibility(View.GONE);
        }
		
	}
}
