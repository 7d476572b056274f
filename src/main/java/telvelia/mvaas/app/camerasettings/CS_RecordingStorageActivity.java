/*
 * Shows a camera's SD card usage and lets the user format the card. onCreate resolves the camera's
 * LayoutInfo and builds httpClient, which uses the WebRTC HTTP channel when the camera supports
 * it. Storage figures arrive through StorageListener from CameraSettingsLoader, either cached
 * (onResume) or freshly fetched (refreshStorage), and are drawn by updateStorageInfo. Formatting
 * posts formatSD.cgi on a background thread while handler message 1001 polls formatMsg.cgi about
 * once a second. Each poll reply reaches handleFormatProgress, and the run ends in
 * finishFormatting; the fields stopped, lastStatus and pollFailures are shared by the poll loop
 * and the UI callbacks.
 */
package telvelia.mvaas.app.camerasettings;

import com.github.sahasbhop.apng.ApngDrawable;
import com.github.sahasbhop.apng.ApngImageLoader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.http.StreamUtil;

import java.io.InputStream;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.mvaas.app.MvaasManager;

/**
 * A single onClick serves the refresh/format button, the cancel area of the loading overlay and
 * both message buttons, telling them apart by view identity.
 */
public class CS_RecordingStorageActivity extends Activity implements View.OnClickListener{

	private LinearLayout noSdCardLayout;
	private LinearLayout sdCardInfoLayout;
	private TextView refreshFormatButton;
	private ProgressBar sdCardUsageBar;
	private TextView usedText;
	private TextView availableText;
	private LinearLayout mainLayout;
	private LinearLayout animationLayout;
	private ImageView formatImage;
	private ImageView successImage;
	private TextView formatInfoText;
	private RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	private RelativeLayout messageLayout;
	private Button messageButton1;
	private Button messageButton2;
	private TextView messageText;
	
	/**
	 * Stays -1 when the intent has no "LayoutIndex" extra; it is passed with groupName to
	 * CameraListManager.getLayoutInfo.
	 */
	private int layoutIndex = -1;
	private String groupName;
	private LayoutInfo layoutInfo;
	/**
	 * Set by onPause, the back key and finishFormatting, and checked before each new poll is
	 * queued, so once it is set no further polls are scheduled.
	 */
	private boolean stopped = false;
	private StorageListener storageListener = new StorageListener();
	/**
	 * Chosen in updateStorageInfo from the storage manager version, and left unchanged when that
	 * version is missing or lacks four parts.
	 */
	private String sizeUnit = "KB";
	
    /**
     * Holds the last progress reply that did not end the format, so an empty reply after real
     * progress can be read as completion.
     */
    private String lastStatus;
    /**
     * Counts non-200 poll replies since the last format start; it is never reset by a successful
     * poll.
     */
    private int pollFailures = 0;
    private HttpRequester httpClient;
    
	/**
	 * Created at field initialisation on the main thread, so messages are handled there even when
	 * sent from a background task. Message 1001 runs one poll: it maps the camera port to a local
	 * port and starts a FormatPollTask.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == 1001) {
    			String protocol = "http";
    			int port = MvaasManager.getInstance(CS_RecordingStorageActivity.this).startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
    			String urlString = protocol+"://"+"127.0.0.1"+":"+port+"/cgi-bin/admin/formatMsg.cgi";
    			// with WebRTC only the CGI path is passed to the requester
                new FormatPollTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, !layoutInfo.supportsProtocol("webrtc") ? urlString : "/cgi-bin/admin/formatMsg.cgi");
        	}
        }
    };
	
	private void initViews(){
		noSdCardLayout = (LinearLayout) findViewById(R.id.layout_no_sd_card);
		sdCardInfoLayout = (LinearLayout) findViewById(R.id.layout_sd_card_info);
		refreshFormatButton = (TextView) findViewById(R.id.btn_refresh_format);
		refreshFormatButton.setOnClickListener(this);
		sdCardUsageBar = (ProgressBar) findViewById(R.id.sd_card_usage);
		usedText = (TextView) findViewById(R.id.text_used);
		availableText = (TextView) findViewById(R.id.text_available);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		animationLayout = (LinearLayout) findViewById(R.id.animation_layout);
		formatInfoText = (TextView) findViewById(R.id.format_info);
		successImage = (ImageView) findViewById(R.id.img_success);
		formatImage = (ImageView) findViewById(R.id.img_format);
		// The APNG is attached here so that setFormatAnimation can fetch its drawable with
		// getFromView; while it is not yet available the null checks skip start and stop.
		ApngImageLoader.getInstance().displayImage("assets://apng/animation_format_SDcard.png", formatImage);
		
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		// Returning true consumes every touch, so the loading overlay blocks the controls beneath
		// it.
		progressLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		progressCancelLayout.setOnClickListener(this);
		
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		// Same as above, so only the message buttons respond while the dialog is shown.
		messageLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		messageButton1 = (Button) findViewById(R.id.messageButton1);
		messageButton1.setOnClickListener(this);
		messageButton2 = (Button) findViewById(R.id.messageButton2);
		messageButton2.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.messageContext);
		
	}
	
	/**
	 * The listener is registered before the fetches so that their results reach StorageListener,
	 * which hides the progress overlay again.
	 */
	private void refreshStorage(){
		CameraSettingsLoader.getInstance(this).setCallback(storageListener);
		CameraSettingsLoader.getInstance(this).fetchSystemParams();
		CameraSettingsLoader.getInstance(this).fetchStorageStatus();
		progressLayout.setVisibility(View.VISIBLE);
		noSdCardLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * With start true, the success flag is ignored. With start false, success keeps
	 * animationLayout visible with the success image, and failure hides the whole layout.
	 */
	private void setFormatAnimation(boolean start, boolean success){
		ApngDrawable formatAnimation = ApngDrawable.getFromView(formatImage);
		if(start){
			formatInfoText.setText(R.string.Formatting_your_SD_card);
			formatImage.setVisibility(View.VISIBLE);
			animationLayout.setVisibility(View.VISIBLE);
			if(formatAnimation != null){
				formatAnimation.start();
			}
		}
		else{
			if(formatAnimation != null){
				formatAnimation.stop();
			}
			formatImage.setVisibility(View.GONE);
			if(success){
				successImage.setVisibility(View.VISIBLE);
				formatInfoText.setText(R.string.Format_completed);
			}
			else{
				successImage.setVisibility(View.GONE);
				animationLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Type 5000 is the connection-failure dialog, whose single button is tagged 2000 (dismiss);
	 * type 5001 is the format confirmation, with FORMAT tagged 2001 and CANCEL tagged 2000.
	 * Callers also pass a type with showmessage false just to hide the dialog.
	 */
	private void showMessage(int type, boolean showmessage){
		if(type == 5000){
			messageButton1.setText(getString(R.string.OK));
			messageButton1.setTag(2000);
			messageButton2.setVisibility(View.GONE);
			messageText.setText(getString(R.string.Failed_to_connect_to_device));
		}
		else if(type == 5001){
			messageButton1.setText(getString(R.string.FORMAT));
			messageButton1.setTag(2001);
			messageButton2.setText(getString(R.string.CANCEL));
			messageButton2.setVisibility(View.VISIBLE);
			messageButton2.setTag(2000);
			messageText.setText(getString(R.string.The_data_will_be_deleted_permanently_Are_you_sure_you_want_to_format));
		}
		if(showmessage){
			messageLayout.setVisibility(View.VISIBLE);
		}
		else{
			messageLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The same button acts as REFRESH or FORMAT; onClick tells which by comparing its text with
	 * the REFRESH string.
	 */
	private void setFormatMode(boolean enable){
		mainLayout.setVisibility(View.VISIBLE);
		if(enable){
			noSdCardLayout.setVisibility(View.GONE);
			sdCardInfoLayout.setVisibility(View.VISIBLE);
			refreshFormatButton.setText(getString(R.string.FORMAT));
			refreshFormatButton.setBackgroundResource(R.color.notify);
		}
		else{
			noSdCardLayout.setVisibility(View.VISIBLE);
			sdCardInfoLayout.setVisibility(View.GONE);
			refreshFormatButton.setText(getString(R.string.REFRESH));
			refreshFormatButton.setBackgroundResource(R.drawable.bkg_button);
		}
	}
	
	private void updateStorageInfo(HashMap<String, String> params){
		String storageManagerVersion = params.get("capability_localstorage_stormgrversion");
		if (storageManagerVersion != null) {
			String[] versionParts = storageManagerVersion.split("\\.");
			if (versionParts.length == 4) {
 				int major = AppUtils.isDigitsOnly(versionParts[0])?Integer.valueOf(versionParts[0]) : 0;
 				int minor = AppUtils.isDigitsOnly(versionParts[1])?Integer.valueOf(versionParts[1]) : 0;
				int revsion = AppUtils.isDigitsOnly(versionParts[2])?Integer.valueOf(versionParts[2]) : 0;
				int build = AppUtils.isDigitsOnly(versionParts[3])?Integer.valueOf(versionParts[3]) : 0;
				// storage manager versions above 1.0.11.0 report sizes in MB, older ones in KB
				if (major>1 || minor>0 || revsion>11 || (revsion==11 && build>0))
					sizeUnit = "MB";
				else
					sizeUnit = "KB";
			}
		}
		
		String supportSD = params.get("capability_supportsd");
		// Without SD support, the method returns before any sizes are drawn or the mode is
		// changed.
		if(supportSD == null || !supportSD.equals("1")){
			return;
		}
		
		// Both divisors yield GB: a size in KB divided by 1.048576e6 (1024 × 1024), or a size in
		// MB divided by 1024.
		float sizeDivisor = 1.048576f * 1000 * 1000;
		if(sizeUnit.equals("MB")){
			sizeDivisor = 1024;
		}
		
		Float totalSize = (float) 0;
		Float usedSize = (float) 0;
		Float availableSize = (float) 0;
		String totalSizeStr = params.get("totalsize");
		if(totalSizeStr != null){
			// Float.valueOf throws NumberFormatException if the camera sends a non-numeric size.
			totalSize = (float) Math.round( 10 * ( ((float)(Float.valueOf(totalSizeStr).floatValue()/sizeDivisor))) ) / 10;
		}
		String availableSizeStr = params.get("freespace");
		if(availableSizeStr != null){
			availableSize = (float) Math.round( 10 * ( ((float)(Float.valueOf(availableSizeStr).floatValue()/sizeDivisor))) ) / 10;
			String aviliableString = getApplication().getString(R.string.Available_x_GB);
			availableText.setText(String.format(aviliableString, String.valueOf(availableSize)));
		}
		String usedSizeStr = params.get("usedspace");
		if(usedSizeStr != null){
			usedSize = (float) Math.round( 10 * ( ((float)(Float.valueOf(usedSizeStr).floatValue()/sizeDivisor))) ) / 10;
			String usedString = getString(R.string.Used_x_GB);
			usedText.setText(String.format(usedString, String.valueOf(usedSize)));
		}
		
		// The check skips the division when totalsize is absent or zero. The result is per mille:
		// for example, 15 used of 30 total gives 500.
		if(totalSize.floatValue() != 0){
			int percentage = (int) ( 1000 * ((float)(Float.valueOf(usedSize) / Float.valueOf(totalSize))));
			sdCardUsageBar.setProgress(percentage);
		}
		// Boolean.valueOf accepts only "true" (in any case), so a null or any other value shows
		// the no-card layout.
		setFormatMode(Boolean.valueOf(params.get("SDCardReady")));
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(refreshFormatButton)){
			if(refreshFormatButton.getText().equals(getString(R.string.REFRESH))){
				refreshStorage();
			}
			else{
				// The main layout stays hidden while the confirmation is shown, and CANCEL
				// restores it.
				mainLayout.setVisibility(View.GONE);
				showMessage(5001, true);
			}
		}
		else if(v.equals(progressCancelLayout)){
			// Detaching the callback keeps a late result from updating a screen the user has
			// dismissed.
			progressLayout.setVisibility(View.GONE);
			CameraSettingsLoader.getInstance(this).setCallback(null);
		}
		else if(v.equals(messageButton1)){
			// The tag set by showMessage, not the button, decides the action.
			if ((Integer)v.getTag() == 2000){
				showMessage(5000, false);
			}
			else if ((Integer)v.getTag() == 2001){
				// The poll loop state is reset so that a previous run's stop flag or failure count
				// does not carry over.
				stopped = false;
				pollFailures = 0;

				String protocol = "http";
				int port = MvaasManager.getInstance(this).startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
				String urlString = protocol+"://"+"127.0.0.1"+":"+port+"/cgi-bin/admin/formatSD.cgi";

				// The POST runs alongside polling. A 200 or 502 reply ends the format as a
				// success, and any other code leaves the outcome to the poll loop.
				new AsyncTask() {
					boolean success = false;
					@Override
		    	    protected Object doInBackground(Object[] params) {
		    	    	String url = (String) params[0];
		    	    	HttpResponse r = httpClient.postTunnelDefault(url, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, "alerten=1&fstype=ext4", null, false);
		    	    	Log.i("formatSD.cgi", "Http return code:" + r.statusCode);
		    	    	if(r.statusCode == 200 || r.statusCode == 502){
		    	    		Log.i("formatSD.cgi", "Success, return code:" + r.statusCode);
		    	    		success = true;
		    	    		return r;
		    	    	}
		    	    	else{
		    	    		return r.statusCode;
		    	    	}
		    	    }
					
					@Override
		    	    protected void onPostExecute(Object result) {
		    	    	if(success){
		    	    		finishFormatting(true);
		    	    	}
		    	    }
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, !layoutInfo.supportsProtocol("webrtc") ? urlString : "/cgi-bin/admin/formatSD.cgi");
				
				// The dialog is hidden and the animation started, and the first poll is sent at
				// once rather than waiting for the POST.
				showMessage(5001, false);
				setFormatAnimation(true, false);
				startPolling();
			}
		}
		else if(v.equals(messageButton2)){
			if ((Integer)v.getTag() == 2000){
				showMessage(5001, false);
				mainLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_recording_storage_activity);
		Bundle extras = getIntent().getExtras();
    	if(extras != null){
        	if(extras.containsKey("LayoutIndex")){
        		layoutIndex = extras.getInt("LayoutIndex");
        	}
    		if(extras.containsKey("GroupName")){
        		groupName = extras.getString("GroupName");
        	}
    	}
		
    	initViews();
		setFormatMode(false);
		// The WebRTC engine is used only when layoutInfo is non-null and supports webrtc;
		// otherwise the factory receives a null engine.
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
		// INVISIBLE rather than GONE hides the no-card message until the first result arrives
		// while keeping its space.
		noSdCardLayout.setVisibility(View.INVISIBLE);

		HttpEngine engine = null;
		if (layoutInfo != null && layoutInfo.supportsProtocol("webrtc"))
			engine = MvaasManager.getInstance(TelveliaApplication.getAppContext()).getWebRtc().getHttpChannel(layoutInfo.CameraID);
		httpClient = HttpClientFactory.getInstance().createClient(engine);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
        	// When the dialog or the format animation is showing, back closes it, stops polling
        	// and is consumed; otherwise the default back behaviour runs.
        	if((messageLayout.getVisibility() == View.VISIBLE) || (animationLayout.getVisibility() == View.VISIBLE)){
        		messageLayout.setVisibility(View.GONE);
        		setFormatAnimation(false, false);
        		mainLayout.setVisibility(View.VISIBLE);
        		stopped = true;
        		return true;
        	}
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is detached and polling stopped. onResume re-attaches the callback and
		// shows only cached params, without a new fetch.
		CameraSettingsLoader.getInstance(this).setCallback(null);
		stopped = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraSettingsLoader.getInstance(this).setCallback(storageListener);
		HashMap<String, String> params = CameraSettingsLoader.getInstance(this).getCachedParams(this.layoutInfo);
		if (params != null)
			updateStorageInfo(params);
	}
	
	/**
	 * lastStatus is cleared so that an empty first reply is not taken as completion.
	 */
	public void startPolling() {
		lastStatus = "";
		Message msg = handler.obtainMessage();
        msg.what = 1001;
        handler.sendMessage(msg);
    }
	
    /**
     * On success, the success image shows for 2 s before the screen resets and storage is
     * refreshed; on failure the reset runs at once.
     */
    private void finishFormatting(boolean status) {
    	setFormatAnimation(false, status);
		setFormatMode(false);
		formatImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFormatAnimation(false, false);
				mainLayout.setVisibility(View.VISIBLE);
				refreshStorage();
			}
		}, status ? 2000L : 0L);
		lastStatus = "";
		stopped = true;
    }
    
    /**
     * For example, replies "30", then "65", then "" end the format, because lastStatus is "65"; an
     * empty first reply keeps polling. Any other reply queues the next poll 1 s later unless
     * stopped is set.
     */
    public void handleFormatProgress(String data) {
    	// "1000", or an empty reply after progress was reported, means the format is done
    	if (data.equals("1000") || (data.isEmpty() && !lastStatus.isEmpty())){
			finishFormatting(true);
		}
    	else{
    		if(!stopped){
		    	Message msg = handler.obtainMessage();
	            msg.what = 1001;
	            handler.sendMessageDelayed(msg, 1000L);
	            lastStatus = data;
    		}
    	}
    }
    
	/**
	 * Null params mean the fetch failed, so the connection-failure dialog is shown; the overlay is
	 * hidden in either case.
	 */
	private class StorageListener implements CameraSettingsLoader.ResultCallback {
		@Override
		public void onResult(HashMap<String, String> params) {
			if (params != null)
				updateStorageInfo(params);
			else{
				showMessage(5000, true);
				noSdCardLayout.setVisibility(View.VISIBLE);
			}
					
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each task makes one GET with a 60000 ms timeout. A 200 reply continues through
	 * handleFormatProgress; any other reply queues the next poll from here.
	 */
	private class FormatPollTask extends AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			String url = params[0];
			HttpResponse r = httpClient.getRaw(url, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, 60000, false);
			Log.i("Polling Task", "Http return code:" + r.statusCode);
			if (r.statusCode == 200) {
				InputStream stream = r.stream;
				// A missing body becomes "\n", which onProgressUpdate trims to "", so it is
				// treated like an empty reply.
				String output = (stream != null) ? StreamUtil.readAll(stream) : "\n";
				Log.i("Robin", "SD card format Progress:" + output);
				publishProgress(output);
			} else if (!stopped) {
				Message pollingMsg = handler.obtainMessage();
				pollingMsg.what = 1001;
				handler.sendMessageDelayed(pollingMsg, 1000L);
			}
			return r.statusCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// After 60 non-200 replies in one format run, the failure dialog is shown and
			// formatting ends as a failure.
			if (!result.equals(200)) {
				pollFailures++;
				if (pollFailures == 60){
					showMessage(5000, true);
			    	finishFormatting(false);
				}
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			String progress = values[0];
			// Exactly one trailing line ending is removed, on the assumption that it ends the
			// string: for example, "45\r\n" becomes "45".
			if(progress.contains("\r\n")){
				progress = progress.substring(0, progress.length()-2);
			}
			else if(progress.contains("\n")){
				progress = progress.substring(0, progress.length()-1);
			}
			handleFormatProgress(progress);
		}
	}
}
