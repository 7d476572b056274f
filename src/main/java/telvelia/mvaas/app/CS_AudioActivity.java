/*
 * Shows and loads the microphone volume for one camera channel. onCreate inflates the view and
 * wires the listeners in initViews. It then resolves the camera's LayoutInfo from the LayoutIndex
 * and GroupName extras and starts a getparam.cgi request with the progress overlay shown. The
 * result comes back through onResult to handleResponse, which fills the seek bar and percent label
 * from the active input's volume, or shows the message panel on a non-200 status. The cancel area
 * hides the overlay and cancels whichever pending task is set.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvelia.util.AppUtils;
import com.telvelia.util.text.ParamUtils;
import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.CameraListManager;

public class CS_AudioActivity extends Activity implements View.OnClickListener{

    /**
     * Stays -1 unless the LayoutIndex extra is present; passed unchanged to
     * CameraListManager.getLayoutInfo.
     */
    private int layoutIndex = -1;
	private String groupName;
    
    private SeekBar microphoneSeekBar;
    TextView microphonePercent;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
   	
    LayoutInfo layoutInfo;
    /**
     * Set true after a response whose active input is the external microphone and false after one
     * on the internal microphone. It is left unchanged when neither case matches.
     */
    boolean micSelected = false;
    
    private CgiRequestTask getParamTask = null;
    /**
     * Cancelled together with getParamTask from the cancel area when it is non-null.
     */
    CgiCommandTask cancelableTask = null;

	private void initViews() {
        microphoneSeekBar = (SeekBar)findViewById( R.id.seekbar_microphone );
        microphonePercent = (TextView) findViewById(R.id.microphone_percent);
        // The label starts from whatever progress the layout gives the seek bar, before any
        // response arrives.
        microphonePercent.setText(Integer.toString(microphoneSeekBar.getProgress()) + "%");
        microphoneSeekBar.setOnSeekBarChangeListener(new MicSeekBarListener(this));
 
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
	    progressLayout.setOnTouchListener(new ProgressTouchListener(this));
	    progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
	    progressCancelLayout.setOnClickListener(this);
	    
	    messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
	    messageLayout.setOnTouchListener(new MessageTouchListener(this));
	    messageButton = (TextView) findViewById(R.id.messageButton);
	    messageButton.setOnClickListener(this);
	}
	
	final void handleResponse(int statusCode, String responseText) {
		if (AppConfig.debugEnabled) {
	        Log.d("=CS=", "========CALLBACK==========");
	        Log.d("=CS=", responseText);
		}
		
		if (statusCode == 200) {
    		String intmic = ParamUtils.a(responseText, "capability_audio_intmic=");
    		String extmic = ParamUtils.a(responseText, "capability_audio_extmic=");
    		// Keys turn the 1-based UserSetChannel into a 0-based index, so channel 1 reads
    		// audioin_c0_input, audioin_c0_volume_internal and audioin_c0_volume_external.
    		String input = ParamUtils.a(responseText, "audioin_c" + (layoutInfo.UserSetChannel-1)
    				+ "_input=");
    		String inputIntVolume = ParamUtils.a(responseText, "audioin_c" + (layoutInfo.UserSetChannel-1)
    				+ "_volume_internal=");
    		String inputExtVolume = ParamUtils.a(responseText, "audioin_c" + (layoutInfo.UserSetChannel-1)
    				+ "_volume_external=");
		
			// A volume is shown only when the selected input is also reported as "1"; otherwise
			// the bar and label keep their values. Integer.valueOf throws if the volume is not a
			// decimal integer.
			if(input.equals("intmic") && intmic.equals("1")){
				microphoneSeekBar.setProgress(Integer.valueOf(inputIntVolume));
				microphonePercent.setText(inputIntVolume + "%");
				micSelected = false;
			}
			else if(input.equals("extmic") && extmic.equals("1")){
				microphoneSeekBar.setProgress(Integer.valueOf(inputExtVolume));
	            microphonePercent.setText(inputExtVolume + "%");
	            micSelected = true;
			}
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}
		// Runs on both the success and failure paths, so the overlay is hidden after every
		// response.
		progressLayout.setVisibility(View.GONE);
	}
	
	private void onResult(int statusCode, String responseText) {
		handleResponse(statusCode, responseText);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(progressCancelLayout)){
			progressLayout.setVisibility(View.GONE);
            if (getParamTask != null) {
                getParamTask.cancel(true);
            }
            if (cancelableTask != null) {
            	cancelableTask.cancel(true);
            }
		}
		else if(v.equals(messageButton)){
			messageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView( R.layout.cs_audio_activity );
        initViews();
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
		final CS_AudioActivity activity = this;
		// The lambda passes status and body to onResult; the returned task is kept so the cancel
		// area can cancel it.
		getParamTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi", layoutInfo,
                (status, text) -> activity.onResult(status, text));
		progressLayout.setVisibility(View.VISIBLE);
	}
		
}
