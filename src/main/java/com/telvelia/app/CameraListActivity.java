package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telvelia.util.AppUtils;
import com.telvelia.util.CaseInsensitiveComparator;
import com.telvelia.util.prefs.PreferenceHelper;
import com.telvelia.view.CenteredContentButton;
import com.telvelia.view.CountBadgeButton;
import com.telvelia.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.AddServerTask;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MVaaSAddNewCameraActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.PasswordDialog;
import telvelia.mvaas.app.SharingService;
import telvelia.mvaas.app.retrofit.response.PCodeListResponse;
import telvelia.mvaas.app.retrofit.response.pcode.PCodeEntry;

public class CameraListActivity extends Activity {
	
	private TextView titleText;
	
	/**
	 * The click action of addAllText depends on its current text: when it reads the Add all string
	 * it checks every listed device and starts adding; any other text (Done after a batch, or the
	 * empty text set in account mode) finishes the activity with a result.
	 */
	private TextView addAllText = null;
	private TextView selectAllText = null;
	
	private ImageView manualImage = null;
	
	private DeviceListAdapter deviceAdapter = null;
	private RefreshListView refreshListView = null;
	
	/**
	 * Built in initViews around addButton to show the number of checked devices, so
	 * onConfigurationChanged, which positions its badge, may only run after initViews.
	 */
	private CountBadgeButton countBadgeButton = null;	
	private Typeface typeface;
	private TextView limitText;
	
	/**
	 * totalCount is the number of devices submitted in one account-mode run and is the target
	 * checkBatchDone compares finishedCount against; finishedCount also counts outcomes of the
	 * current local batch.
	 */
	private int totalCount = 0;
	private int finishedCount = 0;
	/**
	 * In local mode batchCount is the size of the batch being probed (at most 128); in account
	 * mode message 5 stores the returned failure list size here.
	 */
	private int batchCount = 0;
	
	private CenteredContentButton addButton = null;
	
	private RelativeLayout messageLayout = null;
	private ImageView messageImage = null;
	private TextView messageTitle = null;
	
	private TextView messageContext = null;
	/**
	 * One listener serves every button; onClick tells them apart by comparing the clicked view
	 * with each field.
	 */
	private ButtonClickListener clickListener = new ButtonClickListener();
	private RefreshListener refreshListener = null;
	
	private RelativeLayout listLayout;
	private RelativeLayout addCameraLayout = null;
	private ImageView animationView = null;
	
	private CenteredContentButton messageButton1 = null;
	private CenteredContentButton messageButton2 = null;
	private RadioGroup sourceRadioGroup;
	private ImageView searchingImage;
	private TextView searchingText;
	private Button searchAgainButton;
	
	/**
	 * Fixed once in onCreate from the stored launch_mode preference; most methods, both adapters
	 * and the handler branch on it.
	 */
	private boolean isMvaasMode = false;
	/**
	 * While false in local mode with AppConfig.httpsEnabled set, every add path first shows the
	 * secure-connection prompt; when true the failure texts list the possible causes instead of
	 * only the connection failure.
	 */
	private boolean httpsRetried = false;
	
	/**
	 * The order matters: deviceManager must exist before initViews (account mode calls
	 * queryAllCamera there), and initViews must run before onConfigurationChanged, which uses
	 * countBadgeButton and addDeviceDialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list);
		// When no launch mode is stored the default AppConfig.invalidIndex is returned, which does
		// not equal LAUNCH_MODE_ACCOUNT, so the screen runs in local mode.
		int launchMode = PreferenceHelper.getInt(this, AppConfig.nameKey, "launch_mode", AppConfig.invalidIndex);
		if (launchMode == AppConfig.LAUNCH_MODE_ACCOUNT) {
			isMvaasMode = true;
		}
		else {
			isMvaasMode = false;
		}
		deviceManager = MvaasManager.getInstance(this).getPortal();
		initViews();
		// Called with null to lay out the badge and buttons for the starting orientation; the null
		// check inside skips the super call for this case.
		onConfigurationChanged(null);
		initMessageHandler();
		// retryCounts is static and would otherwise keep counts from an earlier instance of this
		// screen, stopping cloud-status retries early.
		retryCounts.clear();
		// Has an effect only in account mode with AppConfig.addAllEnabled; it shows the manual-add
		// image in place of addAllText.
		setAddAllVisible(false);
	}
	
	/**
	 * Request code 0 is the manual-add activity started from manualImage. A toLive result is
	 * forwarded to this activity's caller with the flag removed, and a LOGOUT value of 1003 is
	 * forwarded unchanged; in both cases the screen finishes. The added-list code and camera
	 * layout index are then copied so a later back press or finishWithResult passes them on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == 0 && resultCode == RESULT_OK) {
	    	Bundle bundle = data.getExtras();
	    	if(null != bundle) {	    		
	    		if (bundle.getBoolean("toLive")) {
	    			bundle.remove("toLive");
	    			data.putExtras(bundle);
	    			setResult(RESULT_OK, data);
	    			finish();	
	    		}
	    		else {
	    			int nResult = bundle.getInt("LOGOUT", 0);    		
		    		if (nResult == 1003) {
		    			setResult(RESULT_OK, data);
		    			finish();
		    		}
	    		}
	    		
	    		addedResultCode = bundle.getInt("addedDeviceList", 0);
	    		cameraLayoutIndex = bundle.getInt("cameraLayoutIndex", -1);
	    	}
	    }
	}

	/**
	 * Offsets the count badge horizontally by half the screen width minus 40 dp and vertically by
	 * 7 dp; for example a 1080 px wide screen at density 3 gives 540 - 120 = 420 px across and 21
	 * px down. The badge side follows the layout direction, then button layout and the password
	 * dialog are re-laid for the orientation.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration config) {
		if(config != null) {
			super.onConfigurationChanged(config);
		}
	
		int sx = getWindowManager().getDefaultDisplay().getWidth();
		int sy = getWindowManager().getDefaultDisplay().getHeight();
		sx = sx / 2 - (int)(40 * getResources().getDisplayMetrics().density);
		sy = (int)(7 * getResources().getDisplayMetrics().density);
		// Badge position 1 is used for right-to-left layouts and 2 otherwise.
		if ( isRtlLayout() ) {
			countBadgeButton.setBadgePosition(1);
		} else {
			countBadgeButton.setBadgePosition(2);
		}
		countBadgeButton.setBadgeOffset(sx, sy);
		
		adjustButtonLayout();
		
		// The dialog receives true in portrait and false in landscape.
		addDeviceDialog.adjustLayout(!AppUtils.isLandscape(CameraListActivity.this));
	}
	
	/**
	 * Reads the layout direction from the application context's configuration, not from this
	 * activity's views.
	 */
	public boolean isRtlLayout(){
		Configuration config = this.getApplicationContext().getResources().getConfiguration();
		
		return (config.getLayoutDirection() == android.util.LayoutDirection.RTL? true: false);
	}
	
	/**
	 * Looks up and wires every view, picks the list mode, creates both adapters and the password
	 * dialog, and ends by starting the first device search.
	 */
	private void initViews() {
		
		addAllText = (TextView) findViewById(R.id.btnAddAll);
		
		selectAllText = (TextView)findViewById(R.id.btnSelectAll);
		
		manualImage = (ImageView) findViewById(R.id.manualButton);
		
		refreshListView = (RefreshListView)findViewById(R.id.pull_to_refresh_listview);
		
		addButton = (CenteredContentButton) findViewById(R.id.addButton);
		// The add button shows only its badge count from countBadgeButton, not its own text.
		addButton.hideText();
		
		countBadgeButton = new CountBadgeButton(this, addButton);
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageImage = (ImageView) findViewById(R.id.messageImage);
		messageTitle = (TextView)findViewById(R.id.messageTitle);
		messageContext = (TextView) findViewById(R.id.messageContext);
		messageButton1 = (CenteredContentButton) findViewById(R.id.messageButton1);
		messageButton2 = (CenteredContentButton) findViewById(R.id.messageButton2);
		addCameraLayout = (RelativeLayout) findViewById(R.id.addCameraLayout);
		
		animationView = (ImageView) findViewById(R.id.animationView);
		
		titleText = (TextView)findViewById(androidx.media.R.id.title);
		refreshListener = new RefreshListener();
		refreshListView.setOnRefreshListener(refreshListener);
		// Scrolling is locked while a search is running so the list cannot be dragged while
		// DrmSearchTask is filling the adapter.
		refreshListView.setLockScrollWhileRefreshing(true);
		
		countBadgeButton.setTextSize(16);		
		countBadgeButton.setTextColor(getResources().getColor(R.color.button_bg));
		countBadgeButton.setBadgeBackgroundColor(getResources().getColor(R.color.badge));
		countBadgeButton.setTypeface(typeface);
		
		addAllText.setOnClickListener(clickListener);
		
		manualImage.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		messageLayout.setOnClickListener(clickListener);
		messageButton1.setOnClickListener(clickListener);
		messageButton2.setOnClickListener(clickListener);
		
		listLayout = (RelativeLayout)findViewById(R.id.listviewLayout);
		limitText = (TextView)findViewById(R.id.limit);
		
		sourceRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		RadioButton cameraButton = (RadioButton)findViewById(R.id.cameraButton);
		RadioButton nvrButton = (RadioButton)findViewById(R.id.nvrButton);
		retryLayout = (LinearLayout)findViewById(R.id.retryLayout);
		statusText = (TextView)findViewById(R.id.textStatus);
		retryButton = (TextView)findViewById(R.id.btnRetry);
		retryButton.setOnClickListener(clickListener);
		
		// Account mode only: switching between the camera and NVR radio buttons unchecks the
		// devices of the newly shown set (getCount and getItem already read the new selection) and
		// enables select-all only when slots remain and that set is not empty.
		if(isMvaasMode){
			sourceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					deviceAdapter.uncheckAll();					
					selectAllText.setEnabled( !(remainingSlots == 0 || deviceAdapter.getCount() == 0) );
					deviceAdapter.notifyDataSetChanged();
				}
			});
		}
		
		searchingText = (TextView)findViewById(R.id.textSearching);
		searchingImage = (ImageView)findViewById(R.id.imgSearching);
		searchAgainButton = (Button)findViewById(R.id.btnSearchAgain);
		searchAgainButton.setOnClickListener(clickListener);
		// Created here because onConfigurationChanged, called right after initViews, adjusts its
		// layout.
		addDeviceDialog = new PasswordDialog(this, isMvaasMode);
		
		addedDeviceList = (ListView)findViewById(R.id.listAddedDevice);
		addedAdapter = new AddedDeviceAdapter();
		addedDeviceList.setAdapter(addedAdapter);
		// The added-device list stays hidden until setAddingState(true) shows it in account mode.
		addedDeviceList.setVisibility(View.GONE);
		
		LinearLayout mixLayout = (LinearLayout)findViewById(R.id.mixLayout);
		if(isMvaasMode){
			mixLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.selectAllContainer).setVisibility(View.VISIBLE);
			selectAllText.setOnClickListener(clickListener);
			addAllText.setText("");
			// In account mode addAllText starts empty, so a click on it finishes the screen
			// instead of adding all devices.
			deviceManager.queryAllCamera(LoginActivity.getLoginUser(this));
		}
		else{
			mixLayout.setVisibility(View.GONE);
		}
		
		typeface = AppUtils.getRobotoTypeface(this, false);
		searchingText.setTypeface(typeface);
		titleText.setTypeface(typeface);
		titleText.setText(R.string.Add_devices);
		searchAgainButton.setTypeface(AppUtils.getRobotoTypeface(this, true));
		addAllText.setTypeface(typeface);
		messageTitle.setTypeface(AppUtils.getRobotoTypeface(this, true));
		messageContext.setTypeface(typeface);
		messageButton1.setTypeface(typeface);
		messageButton2.setTypeface(typeface);

		deviceAdapter = new DeviceListAdapter() {};
		// DeviceListAdapter is abstract, so an empty anonymous subclass is used; its constructor
		// reads isMvaasMode and selectAllText, both set above. The refresh that follows creates
		// scanTask, which onPause cancels.
		refreshListView.setAdapter(deviceAdapter);
		
		// start refresh
		refreshListener.onRefresh();
		refreshListView.startRefreshing();
	}
	
	/**
	 * Button clicks that do not return early fall through to a warning that no device is selected;
	 * only addButton with nothing checked and Add all on an empty list reach it.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		
	    @Override
	    public void onClick(View view) {
	    	
	    	// With devices checked, local mode with HTTPS enabled asks about a secure connection
	    	// first (its buttons later call startAdding); otherwise adding starts right away.
	    	if (view.equals(addButton)) {
	    		
	    		if (deviceAdapter.getCheckedNames().size() > 0) {
	    			
	    			if (AppConfig.httpsEnabled && !isMvaasMode && !httpsRetried) {
	    				showSecureConnectionPrompt();
	    			}
	    			else {
	    				startAdding();
	    			}
	    			return;
	    		}	    		
	    	}
	    	else if (view.equals(messageButton1)) {

	    		// Tags on messageButton1 select the action: 201 finishes with the added result,
	    		// 202 and 203 open the credentials dialog, 1003 returns a logout result, 205 is
	    		// the prompt's NO and adds over plain HTTP. Tag 0, set by the no-selection
	    		// warning, only hides the message.
	    		if ((Integer)view.getTag() == 201) {
	    			finishWithResult();
	    		}	    	
	    		else if ((Integer)view.getTag() == 202 || 
	    			(Integer)view.getTag() == 203) {
	    			addDeviceDialog.show();
	    		}
	    		else if ((Integer)view.getTag() == 1003) {
	    			Bundle bundle = new Bundle();
	    			bundle.putInt("LOGOUT", 1003);
	    			Intent intent = new Intent();
	    			intent.putExtras(bundle);
	    			setResult(RESULT_OK, intent);
	    			finish();
	    		}
	    		else if ((Integer)view.getTag() == 205) {
	    			useHttps = false;
	    			startAdding();
	    		}
	    		
	    		hideMessage();
	    		return;
	    	}
	    	else if (view.equals(messageButton2)) {
	    		// Tag 204 is the prompt's YES, which adds over HTTPS; any other tag just hides the
	    		// message.
	    		if ((Integer)view.getTag() == 204) {
	    			useHttps = true;
	    			startAdding();
	    		}
	    		
	    		hideMessage();
	    		return;
	    	}
	    	else if (view.equals(searchAgainButton)) {
	    		refreshListener.onRefresh();
	    		refreshListView.startRefreshing();
	    		updateSearchingState(true, false);
	    		return;
	    	}
	    	else if (view.equals(addAllText)) {
	    		
	    		// Compared with the Add all string because the same view shows Done (or empty
	    		// text) after a run, where a click leaves the screen.
	    		if (addAllText.getText().toString().equals(getString(R.string.Add_all))) {
	    			int nTotal = deviceAdapter.getCount();
		    		if (nTotal > 0) {
		    			// Add all resets batchCount and the credential retry list, ticks every
		    			// device in the visible set, and shows the total on the badge before
		    			// adding.
		    			batchCount = 0;
		    			retryDevices.clear();
		    			deviceAdapter.checkAll();
		    			
		    			countBadgeButton.setText(String.valueOf(nTotal));
		    			countBadgeButton.show();
		    			addButton.setEnabled(true);
		    			
		    			if (AppConfig.httpsEnabled && !isMvaasMode && !httpsRetried) {
		    				showSecureConnectionPrompt();
		    			}
		    			else {
		    				startAdding();
		    			}
		    			return;
		    		}
	    		}
	    		else {
	    			finishWithResult();
	    			return;
	    		}
	    	}
	    	else if (view.equals(selectAllText)) {
	    		// Checks the first remainingSlots devices of the visible set and unchecks the
	    		// rest.
	    		deviceAdapter.checkFirst(remainingSlots);
	    		return;
	    	}
	    	else if (view.equals(manualImage)) {
	    		
	    		Intent intent = new Intent();
	    		intent.setClass(CameraListActivity.this, MVaaSAddNewCameraActivity.class);	    		
        		// Request code 0 is what onActivityResult matches to pick up the manual-add
        		// result.
        		CameraListActivity.this.startActivityForResult(intent, 0);
        		return;
	    	}
	    	else if(view.equals(retryButton)){
	    		// A retry zeroes the counters and re-adds the devices still checked; successful
	    		// devices were unchecked by the handler, so only failed ones are sent again. Row
	    		// statuses are cleared only when adding starts without the secure prompt.
	    		finishedCount = 0;
				errorCount = 0;							
				if (deviceAdapter.getCheckedNames().size() > 0) {					
					if (AppConfig.httpsEnabled && !isMvaasMode && !httpsRetried) {
	    				showSecureConnectionPrompt();
	    			}
	    			else {
	    				clearDeviceStatus();
						startAdding();
	    			}	
					
	    			return;
				}
				return;
	    	}
	    	else {
	    		return;
	    	}
	    	
	    	// Warning for an add with nothing selected; tag 0 makes messageButton1 only hide the
	    	// overlay.
	    	messageImage.setImageResource(R.drawable.icon_warning);
	    	messageTitle.setVisibility(View.GONE);
	    	messageTitle.setText("");
	    	messageContext.setText(getResources().getString(R.string.You_haven_t_selected_any_device));
	    	messageButton1.setVisibility(View.VISIBLE);
	    	messageButton1.setText(getResources().getString(R.string.OK));
	    	messageButton1.setTag(0);
	    	messageLayout.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * deviceManager delivers its results to messageHandler only while the screen is in the
	 * foreground; in local mode messageHandler is null.
	 */
	@Override
	public void onResume() {
		super.onResume();
		deviceManager.setCallbackHandler(messageHandler);
	}
	
	/**
	 * scanTask is never null here because initViews always starts a search. Only CgiRequestTask
	 * and AddServerTask entries are cancelled; the list itself is left as is.
	 */
	@Override
	public void onPause() {
		super.onPause();
		deviceManager.setCallbackHandler(null);
		scanTask.cancel(true);
		
		for (int i = 0; i < runningTasks.size(); ++i) {
			if (runningTasks.get(i) instanceof CgiRequestTask) {
				CgiRequestTask task = (CgiRequestTask)runningTasks.get(i);
				task.cancel(true);
			}
			else if (runningTasks.get(i) instanceof AddServerTask) {
				AddServerTask task = (AddServerTask)runningTasks.get(i);
				task.cancel(true);
			}
		}
	}
	
	/**
	 * Only account mode gets a handler; it interprets deviceManager messages by msg.what, and each
	 * add-related case updates row status, errorCount and finishedCount and then lets
	 * checkBatchDone decide whether the run is complete.
	 */
	private void initMessageHandler() {
		if (isMvaasMode) {
			messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 4: {
						List<String> deviceIds = (ArrayList<String>) msg.obj;
						// Message 4 carries the account's device ids: found devices missing from
						// the list are removed, and a null or empty list clears everything.
						// getDeviceNames returns a new list, so removing from allDevices inside
						// the loop is allowed.
						if (deviceIds != null && deviceIds.size() > 0) {							
							// keep only the devices returned by the sync
							for (String deviceId :  deviceAdapter.getDeviceNames()) {
								if (!deviceIds.contains(deviceId)) {
									deviceAdapter.removeDevice(deviceId);
								}
							}
						}
						else {
							deviceAdapter.clearAll();
						}
						// removeDevice only touches allDevices, so the NVR and camera sets are
						// rebuilt before the list is shown.
						deviceAdapter.splitByType();
						if (deviceAdapter.getDeviceCount() > 0) {
							updateSearchingState(false, false);
							listLayout.setVisibility(View.VISIBLE);
						}
						else {
							updateSearchingState(false, true);
						}
						deviceAdapter.notifyDataSetChanged();
						refreshListView.stopRefreshing();
						break;
					}
					case 5: {
						
						// Message 5 carries an overall code in arg1 and a list of (name, code)
						// pairs. With code 0, pairs with 300 count as added and other pairs as
						// failed; if the list is shorter than totalCount the missing devices count
						// as failures too, e.g. totalCount 3 and 2 pairs adds 1 to both errorCount
						// and finishedCount. A non-zero overall code fails every checked device.
						int retCode = msg.arg1;
						List<Pair<String, Integer>> failedList = (List<Pair<String, Integer>>) msg.obj;
						
						if (retCode == 0) {
							if (failedList.size() > 0) {
								for (int i = 0; i < failedList.size(); ++i) {
									Pair<String, Integer> p = failedList.get(i);
									if (p.second == 300) {
										addedAdapter.setStatusByName(p.first, 1, "");
										deviceAdapter.uncheckDevice(p.first);
										addedResultCode = 2;
									}
									else {
										addedAdapter.setStatusByName(p.first, 2, deviceManager.getErrorMessage( CameraListActivity.this, p.second));
										errorCount++;
									}
									finishedCount++;
								}
							}
							
							// Names still checked at this point get the message for code 2001.
							batchCount = failedList.size();
							if (batchCount != totalCount) {
								errorCount += totalCount - batchCount;
								finishedCount += totalCount - batchCount;
								ArrayList<String> names = deviceAdapter.getCheckedNames();
								for (String name : names){
									addedAdapter.setStatusByName(name, 2, deviceManager.getErrorMessage( CameraListActivity.this, 2001));
								}
							}
						}
						else {
							ArrayList<String> names = deviceAdapter.getCheckedNames();
							for (String name : names){
								addedAdapter.setStatusByName(name, 2, deviceManager.getErrorMessage( CameraListActivity.this, retCode));
								errorCount++;
								finishedCount++;
							}
						}
						checkBatchDone();
						break;
					}
					case 2: {
						
						// Message 2 is one device's add result by name. Code 0 marks it added and
						// unchecks it; code 2000 fails every row and sets both counters to the row
						// count, which equals totalCount, so checkBatchDone closes the run at
						// once.
						String name = (String )msg.obj;
						int retCode = msg.arg1; 
						if (retCode == 0) {
							addedAdapter.setStatusByName(name, 1, "");
							deviceAdapter.uncheckDevice(name);
							addedResultCode = 2;
							finishedCount++;
						}
						else if(retCode == 2000) {
							addedAdapter.setAllStatus(2);
							errorCount = addedAdapter.getCount();
							finishedCount = errorCount;
						}
						else {
							addedAdapter.setStatusByName(name, 2, deviceManager.getErrorMessage( CameraListActivity.this, retCode));
							errorCount++;
							finishedCount++;
						}
						checkBatchDone();
						break;
					}
					case 19:
						// Message 19 sends the user to the login screen with the code in arg1.
						AppUtils.startLoginActivity(CameraListActivity.this, msg.arg1);
						break;
					case 32: {
						// Message 32 carries pcode entries when arg1 is 0; any other code fails
						// every checked device with that code's message.
						int retCode = msg.arg1;				
						
						if (retCode == 0) {							
							List<PCodeEntry> pCodes = (ArrayList<PCodeEntry>) msg.obj;
							handleAddResults(pCodes);
						}
						else {
							ArrayList<String> names = deviceAdapter.getCheckedNames();
							for (String name : names) {
								addedAdapter.setStatusByName(name, 2, deviceManager.getErrorMessage( CameraListActivity.this, retCode));
								errorCount++;
								finishedCount++;
							}
							checkBatchDone();
						}
						break;
					}
					case 0: {
						// Message 0 recomputes the free slots and shows them against the maximum
						// of 16, e.g. 5 existing devices gives 11; checks are cleared because the
						// old selection may exceed the new limit.
						remainingSlots = getRemainingSlots();
						String text = getString(R.string.You_can_add_x_devices_maximum_x_devices); 
						limitText.setText(String.format(text, String.valueOf(remainingSlots), String.valueOf(16)));
						deviceAdapter.uncheckAll();
						deviceAdapter.notifyDataSetChanged();
						break;
					}
					default:
						break;
					}
				}
			};
		}
	}
	
	/**
	 * Entries with subStatus 300 are matched by pcode to the PcodeRecord saved by PcodeCallback;
	 * both adapters are renamed from the pcode to the real deviceId so the later status update in
	 * sendCameraSettings finds the row, and the settings are pushed to the camera. That push's
	 * callback counts the device; other entries fail at once. An entry with 300 and no matching
	 * record changes nothing.
	 */
	private void handleAddResults(List<PCodeEntry> pCodes) {
		for (PCodeEntry entry : pCodes) {
			if (entry.subStatus == 300) {
				for (int i = 0; i < pcodeRecords.size(); ++i) {
					PcodeRecord pcode = pcodeRecords.get(i);
					if (entry.value.equals(pcode.pcode)) {
						String url = pcode.url;
						String user = pcode.user;
						String password = pcode.password;
						deviceAdapter.renameDevice(entry.value, entry.deviceId);
						addedAdapter.renameDevice(entry.value, entry.deviceId);
						sendCameraSettings(url, user, password, entry);
						break;
					}
				}
			}
			else {
				addedAdapter.setStatusByName(entry.value, 2, deviceManager.getErrorMessage(this, entry.subStatus));
				errorCount++;
				finishedCount++;
				checkBatchDone();
			}
		}	
	}
	
	/**
	 * Portrait stacks the buttons vertically 77 dp from the top at full width with the searching
	 * text below the image; landscape lines them up 26 dp from the top at screen width with 8 dp
	 * after the search-again button. An anchor of 0 in addRule removes that rule, so only one of
	 * BELOW and ABOVE applies.
	 */
	private void adjustButtonLayout() {
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.btn_layout);
		
		if (!AppUtils.isLandscape(this)) {
			layout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
			params.topMargin = (int)AppUtils.dpToPx(77, this);
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layout.setLayoutParams(params);
			
			LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)searchAgainButton.getLayoutParams();
			btnParams.rightMargin = 0;
			searchAgainButton.setLayoutParams(btnParams);
			
			params = (RelativeLayout.LayoutParams)searchingText.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.imgSearching);
			params.addRule(RelativeLayout.ABOVE, 0);
			params.bottomMargin = 0;
			searchingText.setLayoutParams(params);
		}
		else {
			layout.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
			params.topMargin = (int)AppUtils.dpToPx(26, this);
			params.width = AppUtils.getScreenWidth(this);
			layout.setLayoutParams(params);
			
			LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)searchAgainButton.getLayoutParams();
			btnParams.rightMargin = (int)AppUtils.dpToPx(8, this);
			searchAgainButton.setLayoutParams(btnParams);
			
			params = (RelativeLayout.LayoutParams)searchingText.getLayoutParams();
			// In landscape the searching text sits above the buttons only while search-again is
			// visible, which is why updateSearchingState re-runs this layout after changing that
			// button.
			if (searchAgainButton.getVisibility() == View.VISIBLE) {
				params.addRule(RelativeLayout.BELOW, 0);
				params.addRule(RelativeLayout.ABOVE, R.id.btn_layout);
				params.bottomMargin = (int)AppUtils.dpToPx(10, this);				
			}
			else {
				params.addRule(RelativeLayout.BELOW, R.id.imgSearching);
				params.addRule(RelativeLayout.ABOVE, 0);
				params.bottomMargin = 0;
			}

			searchingText.setLayoutParams(params);
		}
		
		// redraw the secure connection prompt if it is currently shown
		if (messageLayout.getVisibility() != View.GONE && 
			(Integer)messageButton1.getTag() == 205) {

			// A prompt that is showing (tag 205) is refilled, re-applying its texts and tags after
			// the relayout.
			showSecureConnectionPrompt();
		}
		
		// Keeps the title at 108 dp width in both orientations.
		AppUtils.setViewWidthDp(this, titleText, 108);
	}
	
	/**
	 * Handles the reply to the root password update. On 200 the password is read from the reply
	 * and, for type 80, the cloud service is switched on; for type 81 the pairing code is
	 * requested with a 60 s timeout; other types get no follow-up. 401 and connection codes 1001
	 * and 999 are reported to the dialog, and any other status also marks the row failed with the
	 * number in the message.
	 */
	private void handlePasswordUpdateResult(DeviceListAdapter.DeviceItem device, int status, String cgi) {
		
		if (status == 200) {
			Log.i("UpdatePwdCallback", "cgi: password updated");
			String pass = AppUtils.extractValue(cgi, "security_user_i0_pass=");
			
			if (device.type == 80) {
				CgiRequestTask cloudTask = new CgiRequestTask(
	            		"root", pass, device, new EnableCloudCallback());
				cloudTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	        			"https://" + device.ip + ":" + device.httpsPort + 
	        			"/cloud/switch_cloud_service.cgi?on");
			}
			else if (device.type == 81) {
				String url = "https://" + device.ip + ":" + device.httpsPort;
				CgiRequestTask pcodeTask = new CgiRequestTask(
		    			"root", pass, 60000,
		    			new PcodeCallback(url, "root", pass, device));
		    	pcodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    			url + AppConfig.pairPath);
			}
		}
		else {
			if (status == 401) {
				addDeviceDialog.onCameraResult(device, R.string.Incorrect_password_);
			}
			else if (status == 1001 || status == 999) {
				addDeviceDialog.onCameraResult(device, R.string.Failed_to_connect_to_device);
			}
			else {
				addDeviceDialog.onCameraResult(device, 0);
				markDeviceFailed(device, String.format(getString(R.string.Unknown_error_x), String.valueOf(status)));
			}
		}
	}
	
	/**
	 * Posts the new root password over HTTPS and hands the status and reply to
	 * handlePasswordUpdateResult. Uri.encode percent-encodes the value, so "a b&c" is sent as
	 * "a%20b%26c" and cannot break the form field.
	 */
	public void updateRootPassword(DeviceListAdapter.DeviceItem device, String pass) {
		
		// the camera is set up over HTTPS, on 443 when the search gave no HTTPS port
		if (device.httpsPort == 0) {
			device.httpsPort = 443;
		}
		HttpRequestTask passwordTask = new HttpRequestTask(
    			"root", pass, 
    			(status, cgi) -> handlePasswordUpdateResult(device, status, cgi));
    	passwordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
    			"https://" + device.ip + ":" + device.httpsPort + 
    			"/cgi-bin/admin/setparam.cgi", 
    			"security_user_i0_pass=" + Uri.encode(pass));
    	
	}
	
	/**
	 * Counts the device as a finished failure with the connection-failure message.
	 */
	public void markConnectFailedItem(DeviceListAdapter.DeviceItem device) {
		
		markDeviceFailed(device, getString(R.string.Failed_to_connect_to_device));
	}
	
	/**
	 * Same type routing as a successful password update but with a given password: type 80 enables
	 * the cloud service, type 81 requests the pairing code, and any other type is reported to the
	 * dialog as a connection failure without touching the counters.
	 */
	public void enableCloudService(DeviceListAdapter.DeviceItem device, String pass) {
		
		if (device.httpsPort == 0) {
			device.httpsPort = 443;
		}
		if (device.type == 80) {
			
			CgiRequestTask cloudTask = new CgiRequestTask(
            		"root", pass, device, new EnableCloudCallback());
			
        	cloudTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
        			"https://" + device.ip + ":" + device.httpsPort + 
        			"/cloud/switch_cloud_service.cgi?on");
		}
		else if(device.type == 81) {
			
			CgiRequestTask pcodeTask = new CgiRequestTask(
	    			"root", pass, 60000,
	    			new PcodeCallback("https://" + device.ip + ":" + device.httpsPort, "root", pass, device));
	    	pcodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	    			new String("https://" + device.ip + ":" + device.httpsPort + 
	    					AppConfig.pairPath));
	    	Log.i("=======", "setPCcode Begin");
		}
		else {
			addDeviceDialog.onCameraResult(device, R.string.Failed_to_connect_to_device);
		}
	}
	
	/**
	 * In account mode adding swaps the found list for the added-device list with a status header;
	 * in local mode it disables the buttons, locks the list and starts the animation. The notify
	 * makes rows redraw and disable their checkboxes, since getView checks whether the animation
	 * runs. Turning adding off does not bring back the account-mode list; resetScreen does that.
	 */
	public void setAddingState(boolean adding) {
		
		if (adding) {
			if (isMvaasMode) {
				addedDeviceList.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				addAllText.setEnabled(false);
				manualImage.setClickable(false);
				limitText.setVisibility(View.GONE);
				sourceRadioGroup.setVisibility(View.GONE);
				retryLayout.setVisibility(View.VISIBLE);
				statusText.setText(R.string.Adding_device);
				retryButton.setVisibility(View.GONE);
			}
			else {
				addButton.setEnabled(false);
				addAllText.setEnabled(false);
				refreshListView.setLock(true);
				addCameraLayout.setVisibility(View.VISIBLE);
				AnimationDrawable animationDrawable = (AnimationDrawable)animationView.getDrawable();
				animationDrawable.start();			
				
				deviceAdapter.notifyDataSetChanged();
			}
		}
		else {
			addButton.setEnabled(true);
			addAllText.setEnabled(true);
			manualImage.setClickable(true);
			refreshListView.setLock(false);
			addCameraLayout.setVisibility(View.GONE);
			AnimationDrawable animationDrawable = (AnimationDrawable)animationView.getDrawable();	
			animationDrawable.stop();
		}
	}
	
	
	/**
	 * The result carries toLive, addedResultCode and cameraLayoutIndex; the back key sends the
	 * same extras without toLive.
	 */
	public void finishWithResult() {

		Bundle bundle = new Bundle();
		bundle.putBoolean("toLive", true);
		bundle.putInt("addedDeviceList", addedResultCode);
		bundle.putInt("cameraLayoutIndex", cameraLayoutIndex);
		Intent data = new Intent();
		data.putExtras(bundle);
	
		setResult(RESULT_OK, data);
	
		finish();
	}
	
	/**
	 * Credentials must be stored first because probeDevice builds its tasks from username and
	 * password; index points into retryDevices.
	 */
	public void retryProbe(String user, String pass, int index) {
		
		username = user;
		password = pass;
		probeDevice(index);
		setAddingState(true);
	}
	
	/**
	 * Copies retryDevices into pendingDevices before clearing it, because the new probes add
	 * devices that fail with 401 again to retryDevices. Passing true makes showFinalResult use the
	 * retry-phase texts.
	 */
	public void retryAllWithCredentials(String user, String pass) {
		
		username = user;
		password = pass;		
		pendingDevices.clear();
		pendingDevices.addAll(retryDevices);
		failedBatchCount = 0;
		retryDevices.clear();
		startBatchProbe(true);
		setAddingState(true);
	}
	
	/**
	 * NO carries tag 205 and YES tag 204, both read by ButtonClickListener; the hidden image is
	 * restored by hideMessage.
	 */
	private void showSecureConnectionPrompt() {
		messageLayout.setVisibility(View.VISIBLE);
		messageImage.setVisibility(View.GONE);
		messageTitle.setText(getResources().getString(R.string.Secure_connection));
		messageContext.setText(getResources().getString(R.string.Do_you_want_to_use_a_secure_connection_https_to_connect_the_device));
		messageButton1.setVisibility(View.VISIBLE);
		messageButton1.setText(getResources().getString(R.string.NO));
		messageButton1.setTag(205);
		messageButton2.setVisibility(View.VISIBLE);
		messageButton2.setText(getResources().getString(R.string.YES));
		messageButton2.setTag(204);
	}
	
	/**
	 * Completes an account-mode run once finishedCount equals totalCount: the header shows success
	 * or the failure count (e.g. 2 errors gives the x-devices text), the retry button appears on
	 * errors, and addAllText turns into Done. The adapter is refreshed on every call so each row
	 * shows its status as results arrive.
	 */
	private void checkBatchDone() {
		
		if (finishedCount == totalCount) {
			if (errorCount != 0) {
				if (errorCount > 1) {
					String text = getString(R.string.Failed_to_add_x_devices);
					statusText.setText(String.format(text, String.valueOf(errorCount)));
				}
				else {
					statusText.setText(getString(R.string.Failed_to_add_1_device));
				}
				retryButton.setVisibility(View.VISIBLE);
			}
			else {
				statusText.setText(getString(R.string.Successfully_added_devices));
			}
			setAddAllVisible(true);
			addAllText.setText(getString(R.string.Done));
			setAddingState(false);
		}
		addedAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Back on the results view (retryLayout visible) returns to a fresh search instead of leaving;
	 * otherwise the added result is returned without toLive.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			
			if(retryLayout.getVisibility() == View.VISIBLE){
				resetScreen();
			}
			else{
				Bundle bundle = new Bundle();
				bundle.putInt("addedDeviceList", addedResultCode);
				bundle.putInt("cameraLayoutIndex", cameraLayoutIndex);
				Intent data = new Intent();
				data.putExtras(bundle);
			
				setResult(RESULT_OK, data);
				finish();
			}
			
			return true;
	   }
	
	   return super.onKeyDown(keyCode, event);
	} 
	
	/**
	 * Zeroes all counters and restores the search view. In account mode the devices marked added
	 * are taken from remainingSlots, e.g. 11 free and 3 added leaves 8; the found list is cleared
	 * and a new search starts.
	 */
	private void resetScreen(){
		
		totalCount = 0;
		finishedCount = 0;
		batchCount = 0;
		errorCount = 0;
		
		addedDeviceList.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.VISIBLE);
		
		setAddAllVisible(false);
		if(isMvaasMode){
			addAllText.setText("");
			
			// update add limit status
			int current = addedAdapter.countSelected();			
			remainingSlots -= current;
			
			String text = getString(R.string.You_can_add_x_devices_maximum_x_devices); 
			limitText.setText(String.format(text, String.valueOf(remainingSlots), String.valueOf(16)));
		}
		else{
			addAllText.setText(getString(R.string.Add_all));
		}
		addAllText.setEnabled(true);
		selectAllText.setEnabled(true);
		manualImage.setClickable(true);
		limitText.setVisibility(View.VISIBLE);
		sourceRadioGroup.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		deviceAdapter.clearAll();
		
		refreshListener.onRefresh();
		refreshListView.startRefreshing();
		updateSearchingState(true, false);
	}
	
	/**
	 * Remembers where and with which credentials a camera was reached when its pairing code was
	 * read, so handleAddResults can find it again by pcode.
	 */
	private class PcodeRecord {
		public String url;
		public String user;
		public String password;
		public String pcode = "";
	}
	
	/**
	 * Asks deviceManager about a single pairing code.
	 */
	private void registerPcode(String pcode) {
		List<String> pcodes = new ArrayList<String>();
		pcodes.add(pcode);
		deviceManager.queryPcodeInfo(true, pcodes);
	}
	
	/**
	 * Sends the account's device id, endpoints, keys and certificate as one JSON body to the
	 * camera's pairing path with a 60 s timeout. The reply counts as success only when the HTTP
	 * status and the JSON status are both 200; every other outcome counts one error, and each path
	 * ends in checkBatchDone. If building the JSON fails, nothing is counted.
	 */
	private void sendCameraSettings(final String url, String user, String password, PCodeEntry entry) {		
			
		try {
			JSONObject param = new JSONObject();
			param.put("value", entry.value);
			param.put("deviceID", entry.deviceId);
			
			param.put("ioTEndpoint", entry.iotEndpoint);
			param.put("signalServer", entry.signalServer);
			param.put("userKey", entry.userKey);
			param.put("ioTCredentialEndpoint", entry.iotCredentialEndpoint);
			param.put("cert", entry.cert);
			param.put("private", entry.privateKey);
			
			String paramTring = param.toString();
			StreamProbeTask pcodeTask = new StreamProbeTask(
					user, password, paramTring, 60000, new StreamProbeTask.ProbeResultListener() {
						
						@Override
						public void onPostExecute(int status, String result) {
							if (status == 200) {
								JSONObject root;
								try {
									root = new JSONObject(result);
									int settingStatus = root.getInt("status");
									if (settingStatus == 200) {
										Log.i("CameraListActivity", "PutCameraCGITask Done");
										
										addedAdapter.setStatusByName(entry.deviceId, 1, "");	
										deviceAdapter.uncheckDevice(entry.deviceId);
										addedResultCode = 2;
										finishedCount++;
										Log.i("=======", "setPCcode End");
									}
									else if (settingStatus == 500) {
										Log.i("robin", "Invalid parameters");
										String finalMessage = deviceManager.getErrorMessage( CameraListActivity.this, 0);
										// The row is first looked up by the new deviceId and, when
										// that fails, by the pcode value it held before the
										// rename.
										if (!addedAdapter.setStatusByName(entry.deviceId, 2, finalMessage)) {
											addedAdapter.setStatusByName(entry.value, 2, finalMessage);
										}
										
										errorCount++;
										finishedCount++;
									}						
									else {
										addedAdapter.setStatusByName(entry.deviceId, 2, getString(R.string.Unknown_error_null));
										errorCount++;
										finishedCount++;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									addedAdapter.setStatusByName(entry.deviceId, 2, getString(R.string.Unknown_error_null));
									errorCount++;
									finishedCount++;
								}					
							}
							else {
								String finalMessage = getString(R.string.Failed_to_connect_to_device);
								if (!addedAdapter.setStatusByName(entry.deviceId, 2, finalMessage)) {
									addedAdapter.setStatusByName(entry.value, 2, finalMessage);
								}
								
								errorCount++;
								finishedCount++;
							}
							
							checkBatchDone();
						}
					});
			pcodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					url + AppConfig.pairPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows are found by deviceId when known, otherwise by IP, so devices without an id can still
	 * be marked.
	 */
	private void markDeviceFailed(DeviceListAdapter.DeviceItem device, String message) {
		if (!device.deviceId.isEmpty()) {
			addedAdapter.setStatusByName(device.deviceId, 2, message);
		}
		else {
			addedAdapter.setStatusByIp(device.ip, 2, message);
		}
		
		errorCount++;
		finishedCount++;
		checkBatchDone();
	}
	
	/**
	 * Handles the pairing-code reply: on 200 the pcode becomes the device's id (the adapter rows
	 * share this object, so they carry it too), is registered with deviceManager, and a
	 * PcodeRecord is saved for handleAddResults. DeviceItem ordering uses model, ip and port only,
	 * so the id change does not reorder the sorted sets.
	 */
	private class PcodeCallback implements CgiRequestTask.SimpleCallback {
		
		String url, user, password;
		DeviceListAdapter.DeviceItem device;
		
		public PcodeCallback(String cameraUrl, String admin, String pass, DeviceListAdapter.DeviceItem item) {
			url = cameraUrl;
			user = admin;
			password = pass;
			device = item;
		}
				
    	@Override
		public void onPostExecute(int status, String result) {    	

    		try {
    			if (status == 200) {
    			
    				JSONObject root = new JSONObject(result);
        			String pcode = root.getString("pcode");
        			device.deviceId = pcode;
        			
        			registerPcode(pcode);
    			
        			PcodeRecord record = new PcodeRecord();
        			record.url = url;
        			record.user = user; 
        			record.password = password;
        			record.pcode = pcode;
        			pcodeRecords.add(record);
        			addDeviceDialog.onCameraResult(device, 0);
    			}
    			else if (status == 401) {
    				addDeviceDialog.onCameraResult(device, R.string.Incorrect_password_);
    			}
    			else {
    				addDeviceDialog.onCameraResult(device, R.string.Failed_to_connect_to_device);
    			}
    		}
    		catch (JSONException e) {
    			
    			e.printStackTrace();    			
    			// A reply without a readable pcode is reported to the dialog as an unknown error.
    			addDeviceDialog.onCameraResult(device, R.string.Unknown_error_null);
    		}
		}
	}
	
	/**
	 * Reads cloud_status and cloud_deviceid from the reply. An online device with a known id is
	 * added to the account; otherwise the query is repeated through RetryHandler and, once retries
	 * run out, the dialog is told and the row marked failed with an empty message.
	 */
	private class CloudStatusCallback implements CgiRequestTask.DeviceItemListener {
		
    	@Override
		public void onResponse(int status, String cgi, 
						DeviceListAdapter.DeviceItem dev, String rootPassword) {
    		
    		if (status == 200) {
    			
    			Log.i("GetCloudStatusCallback", "cgi:" + cgi);
    			
    			String str = AppUtils.extractValue(cgi, "cloud_status=");
    			String id = AppUtils.extractValue(cgi, "cloud_deviceid=");
    			
    			// A reported id replaces the stored one only when non-empty, so an id known from
    			// earlier survives an empty field.
    			if (!id.isEmpty()) {
    				dev.deviceId = id;
    			}
    			
    			if (str.equals("online") && !dev.deviceId.isEmpty()) {
    				deviceManager.addCamera(LoginActivity.getLoginUser(CameraListActivity.this), dev.deviceId);
    				addDeviceDialog.onCameraResult(dev, 0);    				
    			}
    			else {
    				RetryHandler retryHandler = new RetryHandler(dev, rootPassword);
    				
    				if (!retryHandler.scheduleRetry()) {
    					addDeviceDialog.onCameraResult(dev, 0);
    					markDeviceFailed(dev, "");
    				}
    			}
    		}
    		else {
    			if (status == 401) {
    				addDeviceDialog.onCameraResult(dev, R.string.Incorrect_password_);
    			}
    			else if (status == 1001 || status == 999) {
    				addDeviceDialog.onCameraResult(dev, R.string.Failed_to_connect_to_device);
    			}
    			else {
    				addDeviceDialog.onCameraResult(dev, 0);
    				
    				String fmt = getString(R.string.Unknown_error_x);
    				markDeviceFailed(dev, String.format(fmt, String.valueOf(status)));    				
    			}
    		}
		}
	}
	
	/**
	 * A weak root password is reported before anything else and the device is not counted. With
	 * cloud_enable=1 the device is added at once when its id is known, otherwise the cloud status
	 * is queried for it; any other value marks the row failed.
	 */
	private class EnableCloudCallback implements CgiRequestTask.DeviceItemListener {
		
    	@Override
		public void onResponse(int status, String result, 
						DeviceListAdapter.DeviceItem dev, String rootPassword) {    		
    		
    		if (status == 200) {
    			
    			if (!AppUtils.isValidPassword(rootPassword)) {
    				addDeviceDialog.onCameraResult(dev, R.string.Password_is_not_strong_enough_Update_the_password_right_away_on_camera_web);
    				return;    				
    			}
    			
    			Log.i("EnableCloudCallback", "cgi:" + result);    			
    			
    			if (AppUtils.extractValue(result, "cloud_enable=").equals("1")) {

    				// query the cloud status to get the device id
        			if (dev.deviceId.isEmpty()) {
        				
        				CgiRequestTask cgiTask = new CgiRequestTask(
        		    			"root", rootPassword, dev, 
        		    			new CloudStatusCallback());
        		    	cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
        		    			"https://" + dev.ip + ":" + dev.httpsPort + 
        		    			"/cloud/get_cloud_status.cgi");        				
        			}
        			else {
        				
        				deviceManager.addCamera(LoginActivity.getLoginUser(CameraListActivity.this), dev.deviceId);
        				addDeviceDialog.onCameraResult(dev, 0);        				
        			}
    			}
    			else {
    				addDeviceDialog.onCameraResult(dev, 0);
    				
    				markDeviceFailed(dev, "");
    			}
    			
    		}
    		else {
    			if (status == 401) {
    				addDeviceDialog.onCameraResult(dev, R.string.Incorrect_password_);
    			}
    			else {
    				addDeviceDialog.onCameraResult(dev, R.string.Failed_to_connect_to_device);
    			}
    		}
		}
	}
	
	/**
	 * Handles the single-device retry started by retryProbe. The device is read from retryDevices
	 * when the callback is built, because the entry at index is removed when the probe finishes
	 * and later reads would see another device.
	 */
	private class ProbeResultCallback implements CgiRequestTask.Callback, AddServerTask.AddServerListener {
		
		private int index = 0;
		private DeviceListAdapter.DeviceItem device = null;
		
		public ProbeResultCallback(int idx) {
			
			super();
			
			index = idx;
			device = retryDevices.get(index);
		}
		
		/**
		 * Stores the camera over the HTTPS or HTTP port, depending on useHttps, and saves the
		 * returned layout index. When the last retry device is done, a success overlay shows and
		 * the screen finishes after 2000 ms.
		 */
		private void onCameraAdded(String cgi) {
			
			int port = 0;
			
	    	if (useHttps) {
	    		port = device.httpsPort;
	    		cameraLayoutIndex = CameraListManager.addCameraByIp(CameraListActivity.this, device.ip, port, username, password, cgi, AppConfig.iViewerCameraKey, useHttps);
	    	}
	    	else {
	    		cameraLayoutIndex = CameraListManager.addCameraByIp(CameraListActivity.this, device.ip, device.port, username, password, cgi, AppConfig.iViewerCameraKey, useHttps);
	    	}
	    	
			// Only the first camera stored by this screen makes sure the device list has a default
			// entry, and only when the camera list is then not empty.
			if (firstAdd && !CameraListManager.isListEmpty(CameraListActivity.this, AppConfig.iViewerCameraKey)) {
		
				// default device
				DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(CameraListActivity.this, AppConfig.iViewerDeviceKey);			
				deviceList.ensureDefaultDevice();
				DeviceInfoList.saveList(CameraListActivity.this, deviceList, AppConfig.iViewerDeviceKey);
			}
			
			firstAdd = false;
			addedResultCode = 2;
			
			if (retryDevices.size() == 0) {
				
				messageImage.setImageResource(R.drawable.icon_success_small);
				messageTitle.setVisibility(View.GONE);
				messageTitle.setText("");
				messageContext.setText("");
				messageButton1.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
				setAddingState(false);
				
				Runnable r = new Runnable() {
					public void run() {
						finishWithResult();
		            }};
		            
		        messageLayout.postDelayed(r, 2000);
			}
			
			if (addDeviceDialog.isShowing()) {
				addDeviceDialog.onCameraResult(device, 0);
			}
		}
		
		/**
		 * Merges the server into the stored device list and saves it when it was not already
		 * present; addedResultCode 1 is returned to the caller.
		 */
		private void onServerAdded(DeviceInfo dev, ArrayList<DeviceInfo> domains) {
			
			DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(CameraListActivity.this, AppConfig.iViewerDeviceKey);
			AppUtils.replaceDeviceInList(dev, deviceList, domains);
			
			if (!deviceList.containsDevice(dev)) {
				deviceList.addDevice(dev);
				DeviceInfoList.saveList(CameraListActivity.this, deviceList, AppConfig.iViewerDeviceKey);
			}
			
			addedResultCode = 1;
			
			if (retryDevices.size() == 0) {
				messageImage.setImageResource(R.drawable.icon_success_small);
				messageTitle.setVisibility(View.GONE);
				messageTitle.setText("");
				messageContext.setText("");
				messageButton1.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
				setAddingState(false);
				
				Runnable r = new Runnable() {
					public void run() {
						finishWithResult();
		            }};
		            
		        messageLayout.postDelayed(r, 2000);
			}
			
			if (addDeviceDialog.isShowing()) {
				addDeviceDialog.onCameraResult(device, 0);
			}
		}
		
		/**
		 * Dismisses the dialog and shows the failure overlay; with devices left in retryDevices
		 * the button continues (tag 203), otherwise it goes to live view (tag 201).
		 */
		private void showAddFailure() {
			
			addDeviceDialog.dismiss();
			messageImage.setImageResource(R.drawable.icon_warning);
			messageTitle.setVisibility(View.VISIBLE);
			messageTitle.setText(getResources().getString(R.string.Failed_to_add_1_device));
			
			StringBuilder sb = new StringBuilder();
			
			if (httpsRetried) {
				sb.append(getString(R.string.Possible_causes));
				sb.append("\n");
				sb.append("* ");
				sb.append(getString(R.string.Failed_to_connect_to_device));
				sb.append("\n");
				sb.append("* ");
				sb.append(getString(R.string.Maximum_5_sessions_are_reached));
				sb.append("\n");
				sb.append("* ");
				sb.append(getString(R.string.The_account_is_locked));
			}
			else {
				sb.append(getString(R.string.Failed_to_connect_to_device));
			}
			
			messageContext.setText(sb.toString());
			messageButton1.setVisibility(View.VISIBLE);
			
			if (retryDevices.size() > 0) {
				messageButton1.setText(getResources().getString(R.string.CONTINUE));
				messageButton1.setTag(203);
			}
			else {
				messageButton1.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));	
				messageButton1.setTag(201);
			}		
			
			
			messageLayout.setVisibility(View.VISIBLE);				
		}
    	
		@Override
		public void onServerResult(int status, DeviceInfo dev, ArrayList<DeviceInfo> domains) {
			// A server that answers 200 leaves the retry list; with HTTPS chosen it is added once
			// more through a second AddServerTask before being stored, and that task is tracked so
			// onPause can cancel it.
			if (status == 200) {
				// remove the current device
				retryDevices.remove(index);				
				
				// add the server again over HTTPS
				if (AppConfig.httpsEnabled && useHttps) {
					AddServerTask addTask = new AddServerTask(dev, 
							10000, 
							new AddServerTask.AddServerListener() {
						
								@Override
								public void onServerResult(int status, DeviceInfo dev, ArrayList<DeviceInfo> domains) {
								
									if (status == 200) {
										onServerAdded(dev, domains);
									}
									else {
										if (status == 401) {
											addDeviceDialog.onCameraResult(device, R.string.User_name_or_password_is_incorrect);
										}
										else {
											showAddFailure();
										}
									}
									
									setAddingState(false);
									runningTasks.clear();
								}
							}, 1, true, null);
					
					addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					runningTasks.add(addTask);
					setAddingState(true);
				}
				else {
					onServerAdded(dev, domains);
				}
			}
			else if (status == 401) {
				
				// A 401 keeps the device in retryDevices and reports wrong credentials in the
				// dialog.
				setAddingState(false);
				runningTasks.clear();
				addDeviceDialog.onCameraResult(device, R.string.User_name_or_password_is_incorrect);
			}
			else {
				// remove the current device
				retryDevices.remove(index);				
				
				showAddFailure();
				setAddingState(false);
				runningTasks.clear();
			}
		}
    	
    	@Override
    	public void onPostExecute(int status, String cgi) {
    		
    		// A 200 removes the device from the retry list; with HTTPS chosen and no HTTPS port
    		// known yet, the port is parsed from the HTTP reply (0 becomes 443) and the parameters
    		// are fetched again over HTTPS before the camera is stored.
    		if (status == 200) {				
				
    			// remove the current device
    			retryDevices.remove(index);
    		
    			// query the HTTPS port before adding
    			if (AppConfig.httpsEnabled && useHttps && this.device.httpsPort == 0) {
    				
    				int port = CameraListManager.parseHttpsPort(cgi);
					if (port == 0) {
						port = 443;
					}
					
    				CgiRequestTask cgiTask = new CgiRequestTask(
	    					username, password, 10000, 
	    					new CgiRequestTask.Callback() {
					    			
					    			@Override
	    			    			public void onPostExecute(int status, String cgi) {
	    			    				
	    					    		if (status == 200) {
	    					    			
	    					    			// The port from the HTTPS reply wins over the one
	    					    			// parsed from the HTTP reply; 0 again means 443.
	    					    			device.httpsPort = CameraListManager.parseHttpsPort(cgi);
	    					    			
	    					    			if (device.httpsPort == 0) {
	    					    				device.httpsPort = 443;
	    					    			}
	    					    			
	    					    			onCameraAdded(cgi);	    					    			
	    					    		}
	    					    		else {
	    					    			if (status == 401) {
	        									addDeviceDialog.onCameraResult(device, R.string.User_name_or_password_is_incorrect);
	        								}
	    					    			else {
	    					    				showAddFailure();
	    					    			}
	    					    		}
	    					    		
	    					    		setAddingState(false);	
	    					    		runningTasks.clear();
	    			    			}
	    					});
	    			cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	    					"https://" + this.device.ip + ":" + port + 
							"/cgi-bin/viewer/getparam.cgi");
    				runningTasks.add(cgiTask);
    				setAddingState(true);
    			}
    			else {
    				onCameraAdded(cgi);    				
    			}	    			
    		}
    		else {
    			if (status == 401) {

    				setAddingState(false);
    				runningTasks.clear();
    				addDeviceDialog.onCameraResult(device, R.string.User_name_or_password_is_incorrect);
				}
    			else {
    				// remove the current device
    				retryDevices.remove(index);
    				
    				showAddFailure();
    				setAddingState(false);
    				runningTasks.clear();
				}
    		}
    	}
	}
	
	/**
	 * Rows for an account-mode run. devices is replaced in startAdding with the checked DeviceItem
	 * objects of the found list, so status, messages and renamed ids are shared with
	 * deviceAdapter.
	 */
	private class AddedDeviceAdapter extends BaseAdapter {
		
		public ArrayList<DeviceListAdapter.DeviceItem> devices = new ArrayList<DeviceListAdapter.DeviceItem>();
		
		public int getCount() {
			return devices.size();
		}// getCount
	
		/**
		 * Copies the list into an array on each call and indexes it; out-of-range positions throw.
		 */
		public Object getItem(int position) {
			
			return devices.toArray()[position];
		}// getItem
	
		public long getItemId(int position) {
			return position;
		}// getItemId
		
		/**
		 * Only the first row with that id is renamed; the result tells whether one was found.
		 */
		public boolean renameDevice(String oldName, String newName) {
			for (DeviceListAdapter.DeviceItem dev : devices) {
				if (dev.deviceId.equals(oldName)) {
					dev.deviceId = newName;
					return true;
				}
			}
			
			return false;
		}
	
		/**
		 * Shows IP, model, an icon and the row status; status 0 shows a spinner, 1 a check and 2
		 * an error icon on the error background. For a failed row a tap on the status icon toggles
		 * its error text, and messageShown is kept on the item so a recycled row shows the same
		 * state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final LayoutInflater inflater = getLayoutInflater();
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.camera_list_item, null);
			}
			TextView nameText = (TextView) convertView.findViewById(R.id.textView);
			TextView modelText = (TextView) convertView.findViewById(R.id.modelView);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);	
			CheckBox checkBox = (CheckBox)convertView.findViewById(androidx.appcompat.R.id.checkbox);
			checkBox.setVisibility(View.GONE);
			ImageView status = (ImageView)convertView.findViewById(R.id.status);
			ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			final TextView errorMessage = (TextView)convertView.findViewById(R.id.error_text);
			convertView.setBackgroundResource(R.color.listview_item_background);
			
			status.setTag(position);// set the tag
			status.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// check if we got error status
					int index = (Integer)v.getTag();
					// The position is taken from the tag at click time because recycled views are
					// reused for other rows.
					DeviceListAdapter.DeviceItem dev = (DeviceListAdapter.DeviceItem)getItem(index);
					
					if (dev.status == 2) {						
						// Climbs two parents to the row layout, which depends on the nesting in
						// camera_list_item.
						ViewParent parent = v.getParent();
						parent = parent.getParent();
						RelativeLayout relativeLayout = (RelativeLayout)parent;
						TextView errorMessage = (TextView)relativeLayout.findViewById(R.id.error_text);
						
						if (dev.messageShown == false) {
							errorMessage.setText(dev.statusMessage);
							errorMessage.setVisibility(View.VISIBLE);
							dev.messageShown = true;
						}
						else {
							errorMessage.setText("");
							errorMessage.setVisibility(View.GONE);
							dev.messageShown = false;
						}
						
						addedAdapter.notifyDataSetChanged();
					}				
				}
			});
			
			// set error text status for non-checked items
			final DeviceListAdapter.DeviceItem statusDev = (DeviceListAdapter.DeviceItem)getItem(position);
			if (statusDev.messageShown == true) {
				errorMessage.setVisibility(View.VISIBLE);
				errorMessage.setText(statusDev.statusMessage);
			}
			else {
				errorMessage.setVisibility(View.GONE);					
				errorMessage.setText("");
			}
			
			DeviceListAdapter.DeviceItem dev = (DeviceListAdapter.DeviceItem) getItem(position);
			nameText.setText(dev.ip);
			modelText.setText(dev.model);
			imageView.setScaleType(ScaleType.CENTER);
			
			if (AppUtils.isVastModel(dev.model)) {	
				imageView.setImageResource(R.drawable.icon_list_server);
				imageView.setTag("");				
			} else {
				// In account mode a pending row (status 0) shows the set-password icon when
				// passwordState is 1 and the authorize icon otherwise; all other rows show the
				// plain camera icon.
				imageView.setImageResource(isMvaasMode && (dev.status == 0) ?
						(dev.passwordState == 1 ?
								R.drawable.icon_list_camera_setpwd : R.drawable.icon_list_camera_authorize)
						: R.drawable.icon_list_camera);
			}
			
			switch (dev.status) {
			case 0:	
				progressBar.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				
				break;
			case 1:
				progressBar.setVisibility(View.GONE);	
				status.setVisibility(View.VISIBLE);
				status.setImageResource(R.drawable.icon_list_success_check);
				break;
			case 2:	
				progressBar.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setImageResource(R.drawable.icon_list_error);				
				convertView.setBackgroundResource(R.color.listview_item_error);
				break;
			}
	
			return convertView;
		}// getView	
		
		/**
		 * Status 2 also sets the server-failure message and -1 clears the message; other values
		 * keep the existing messages.
		 */
		public void setAllStatus(int status) {
			
			int count = getCount();
			for (int i = 0; i < count; ++i) {
				DeviceListAdapter.DeviceItem dev = (DeviceListAdapter.DeviceItem)getItem(i);
				dev.status = status;				
				if (status == 2) {
					dev.statusMessage = getString(R.string.Failed_to_connect_to_server_);
				}
				else if (status == -1) {
					dev.statusMessage = "";
				}
			}
		}
		
		/**
		 * Exact, case-sensitive id match on the first row only; false lets callers fall back to
		 * another key.
		 */
		public boolean setStatusByName(String name, int status, String statusMessage) {
			int count = getCount();
			for (int i = 0; i < count; ++i) {
				DeviceListAdapter.DeviceItem dev = (DeviceListAdapter.DeviceItem)getItem(i);
				if (dev.deviceId.equals(name)) {
					dev.status = status;
					dev.statusMessage = statusMessage;
					return true;
				}
			}
			
			return false;
		}
		
		public void setStatusByIp(String ip, int status, String statusMessage) {
			
			int count = getCount();
			for (int i = 0; i < count; ++i) {
				DeviceListAdapter.DeviceItem dev = (DeviceListAdapter.DeviceItem)getItem(i);
				if (dev.ip.equals(ip)) {
					dev.status = status;
					dev.statusMessage = statusMessage;
					break;
				}
			}
		}
		
		/**
		 * Counts rows with status 1, which the code sets only when a device was added.
		 */
		public int countSelected() {
			int count = 0; 
			for (DeviceListAdapter.DeviceItem dev : devices) {
				if (dev.status == 1) {
					++count;
				}
			}
			
			return count;
		}
	}	
	
	/**
	 * Holds every found device in allDevices and, for account mode, the same items split into
	 * nvrDevices and cameraDevices; the radio selection picks which set the list shows, while
	 * local mode always shows allDevices. Counting and checking go through deviceAdapter.getItem,
	 * so they only cover the visible set.
	 */
	public abstract class DeviceListAdapter extends BaseAdapter {
		
		/**
		 * TreeSet treats items with equal compareTo (same model, ip and port) as duplicates, so a
		 * second such device is not added even when its deviceId differs.
		 */
		public Set<DeviceItem> allDevices = new TreeSet<DeviceItem>();
		public Set<DeviceItem> nvrDevices = new TreeSet<DeviceItem>();
		public Set<DeviceItem> cameraDevices = new TreeSet<DeviceItem>();
		
		/**
		 * True once the checked count equals remainingSlots; getView then greys unchecked rows and
		 * hides their checkboxes.
		 */
		private boolean noSlots = false;
		
		DeviceListAdapter() {
			
			super();
			
			updateSelectAllEnabled();
		}
		
		/**
		 * The MAC is stored as deviceId, the key later used for renames, status lookups and
		 * removal.
		 */
		public void addDevice(String model, String mac, String ip, int port, int httpsPort, int altPort, int type, short passwordState) {
			DeviceItem dev = new DeviceItem();
			dev.model = model;
			dev.deviceId = mac;
			dev.ip = ip;
			dev.port = port;
			dev.httpsPort = httpsPort;
			dev.altPort = altPort;
			dev.type = type;
			dev.passwordState = passwordState;
			allDevices.add(dev);
		}
		
		/**
		 * Re-splits after a rename because splitByType sorts devices by their id.
		 */
		public boolean renameDevice(String oldName, String newName) {
			for (DeviceItem dev : allDevices) {
				if (dev.deviceId.equals(oldName)) {
					dev.deviceId = newName;
					splitByType();
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Returns the ids of all devices in sorted order, regardless of the radio selection.
		 */
		public ArrayList<String> getDeviceNames() {
			
			ArrayList<String> deviceNames = new ArrayList<String>();
			int count = allDevices.size();
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceItem)allDevices.toArray()[i];
				deviceNames.add(dev.deviceId);
			}
			
			return deviceNames;
		}
		
		public int countChecked() {
			int count = 0; 
			for (int i = 0; i < deviceAdapter.getCount(); i++) {
				DeviceItem dev = (DeviceItem)deviceAdapter.getItem(i);
				if (dev.checked) {
					++count;
				}
			}
			
			return count;
		}
		
		public ArrayList<String> getCheckedNames() {
			
			int count = deviceAdapter.getCount();
			ArrayList<String> deviceNames = new ArrayList<String>();
			
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceItem)deviceAdapter.getItem(i);
				if (dev.checked) {
					deviceNames.add(dev.deviceId);
				}
			}
			
			return deviceNames;
		}
		
		public int getCount() {
			
			Set<DeviceItem> targetDevices = null;
			
			if (isMvaasMode) {
				if (sourceRadioGroup.getCheckedRadioButtonId() == R.id.nvrButton) {
					targetDevices = nvrDevices;
				}
				else {
					targetDevices = cameraDevices;
				}
			}
			else {
				targetDevices = allDevices;
			}
			
			return targetDevices.size();
		}// getCount
	
		public Object getItem(int position) {
			
			Object ret = null;
			
			if (isMvaasMode) {
				if (sourceRadioGroup.getCheckedRadioButtonId() == R.id.nvrButton) {
					ret = nvrDevices.toArray()[position];
				}
				else {
					ret = cameraDevices.toArray()[position];
				}
			}
			else {
				ret = allDevices.toArray()[position];
			}
			
			return ret;
		}// getItem
	
		public long getItemId(int position) {
			return position;
		}// getItemId
	
		/**
		 * The checkbox listener is attached once per inflated view and finds its item through the
		 * tag, so it follows view recycling. It updates the badge, enables addButton only with at
		 * least one check and, in account mode, sets noSlots when the count reaches remainingSlots
		 * and clears it at one below.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final LayoutInflater inflater = getLayoutInflater();
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.camera_list_item, null);
				CheckBox checkBox = (CheckBox)convertView.findViewById(androidx.appcompat.R.id.checkbox);				
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int index = (Integer)buttonView.getTag();
						((DeviceItem)deviceAdapter.getItem(index)).checked = isChecked;
						
						// update the status on counter UI component						
						ViewParent parent = buttonView.getParent();
						parent = parent.getParent();
						RelativeLayout relativeLayout = (RelativeLayout)parent;						
						
						// Counts again from the visible set instead of tracking a running total,
						// so checks set elsewhere are included.
						int cnt = countChecked();
						countBadgeButton.setText(String.valueOf(cnt));
						if (cnt != 0) {
							countBadgeButton.show();							
							addButton.setEnabled(true);
						}
						else {
							countBadgeButton.hide();
							addButton.setEnabled(false);
						}
						
						if (isMvaasMode) {
							// Only these two counts redraw the list; e.g. with 3 slots, the third
							// check greys the rest and unchecking one (count 2) restores them.
							if (cnt == remainingSlots || cnt == remainingSlots - 1) {
								
								noSlots = cnt == remainingSlots;
								selectAllText.setEnabled(!noSlots);
								notifyDataSetChanged();
							}
						}
					}//onCheckedChanged
				});
			}// convertView == null
			
			View v1 = convertView.findViewById(R.id.device_icon);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v1.getLayoutParams();
			// Rows use fixed sizes: an 84 x 64 dp icon with 16 dp right margin, and 64 dp high
			// status and name areas.
			params.width = (int)AppUtils.dpToPx(84, CameraListActivity.this);
			params.height = (int)AppUtils.dpToPx(64, CameraListActivity.this);
			params.rightMargin = (int)AppUtils.dpToPx(16, CameraListActivity.this);
			v1.setLayoutParams(params);
			
			v1 = convertView.findViewById(R.id.device_status);
			params = (RelativeLayout.LayoutParams)v1.getLayoutParams();
			params.height = (int)AppUtils.dpToPx(64, CameraListActivity.this);
			v1.setLayoutParams(params);
			
			v1 = convertView.findViewById(R.id.device_name);
			params = (RelativeLayout.LayoutParams)v1.getLayoutParams();
			params.height = (int)AppUtils.dpToPx(64, CameraListActivity.this);
			v1.setLayoutParams(params);
			
			TextView nameText = (TextView) convertView.findViewById(R.id.textView);
			TextView modelText = (TextView) convertView.findViewById(R.id.modelView);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);	
			CheckBox checkBox = (CheckBox)convertView.findViewById(androidx.appcompat.R.id.checkbox);
			checkBox.setTag(position);
			ImageView status = (ImageView)convertView.findViewById(R.id.status);
			ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setBackgroundResource(android.R.color.white);
			checkBox.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
			// The tag must be set before setChecked below, because setChecked fires the listener,
			// which writes the state into the item at the tagged position.
			checkBox.setTag(position);
			nameText.setTextColor(getResources().getColor(R.color.text_edittext_light));
			modelText.setTextColor(getResources().getColor(R.color.white_edit_text));
			nameText.setTypeface(AppUtils.getRobotoTypeface(CameraListActivity.this, false));
			modelText.setTypeface(AppUtils.getRobotoTypeface(CameraListActivity.this, false));
			
			DeviceItem dev = (DeviceItem) getItem(position);
			AbstractAQuery<AQuery> aq = new AQuery(convertView);
	        aq.id(nameText).text(dev.ip);
	        aq.id(modelText).text(dev.model);
	        imageView.setScaleType(ScaleType.CENTER);
	        	        
			// Servers get a fixed icon, and any thumbnail still loading for this recycled view is
			// cancelled.
			if (AppUtils.isVastModel(dev.model)) {
				imageView.setImageResource(R.drawable.icon_list_server);				    			    	
				imageView.setTag("");
				aq.id(imageView).ajaxCancel();
			} else {
				if (isMvaasMode) {
					imageView.setImageResource(dev.passwordState == 1 ?
						R.drawable.icon_list_camera_setpwd : R.drawable.icon_list_camera_authorize);
				} else {
					imageView.setImageResource(R.drawable.icon_list_camera);
					if(!dev.model.contains("AW-GEV")){
						// Local-mode cameras load a snapshot from their HTTP port; the URL is also
						// the tag so ThumbnailCallback can drop results meant for an earlier row.
						// Models containing AW-GEV get no snapshot.
						String url = "http://" + dev.ip + ":" + dev.port + "/cgi-bin/viewer/video.jpg";
				    	imageView.setTag(url);
				    	// AQuery loads without memory or file cache and scales to 85 dp width,
				    	// showing progress while loading.
				    	aq.id(imageView).progress(progress).image(url, false, false, (int)AppUtils.dpToPx(85, CameraListActivity.this), 0, new ThumbnailCallback(url, progress));
					}
			    	else{
			    		aq.id(imageView).ajaxCancel();
			    	}
				}
			}
			
			if ( noSlots && !dev.checked ) {
				checkBox.setVisibility( View.GONE );
				convertView.setBackgroundColor( 0xFFEFEFEF );
				nameText.setTextColor(getResources().getColor(R.color.text_edittext_disable));
				modelText.setTextColor(getResources().getColor(R.color.text_edittext_light_disable));
			}
			else {
				checkBox.setVisibility( View.VISIBLE );
				if (dev.checked) {
					checkBox.setChecked(true);
				}
				else {
					checkBox.setChecked(false);
				}	
			}
			
			// Checkboxes are disabled while the local adding animation runs, which setAddingState
			// starts and stops.
			if(((AnimationDrawable)animationView.getDrawable()).isRunning()){
				checkBox.setEnabled(false);
			}
			else{
				checkBox.setEnabled(true);
			}
	
			return convertView;
		}// getView	
		
		/**
		 * Status -1 means no status shown, 0 pending, 1 added and 2 failed, as the adapter views
		 * draw them; httpsPort 0 means the HTTPS port is unknown, and a non-zero altPort sends the
		 * device through the server API.
		 */
		public class DeviceItem implements Comparable<DeviceItem>{
			public String model;
			public String deviceId;
			public String ip;	
			public String statusMessage;
			
			public int port = 80;
			public int httpsPort = 0;
			public int altPort = 0;
			public boolean checked = false;
			public int status = -1;
			public int type = 0;
			public short passwordState = 1;
			public boolean messageShown = false;
			
			/**
			 * Orders by model, then ip, then port. Sorting uses this while equals and hashCode use
			 * deviceId and ip, so the sorted sets and retryCounts may treat the same two items
			 * differently.
			 */
			@Override
			public int compareTo(DeviceItem item) {
				int result = 0;
				
				CaseInsensitiveComparator comparator = new CaseInsensitiveComparator();
				result = comparator.compare(this.model, item.model);
				if (result == 0) {					
					result = comparator.compare(this.ip, item.ip);
					if (result == 0) {
						result = comparator.compare(this.port, item.port);
					}
				}
				
				return result;
			}
			
			@Override
			public boolean equals(Object o) {
				
				if (!(o instanceof DeviceItem))
					return false;
				
				DeviceItem item = (DeviceItem)o;
				
			    if (this == item)
			    	return true;
			    
				return (this.deviceId.equals(item.deviceId) && this.ip.equals(item.ip));
			}
			
			@Override
			public int hashCode() {
				return this.deviceId.hashCode() + this.ip.hashCode();
			}
		}// class DeviceItem
		
		/**
		 * Returns the checked items themselves, not copies, from the visible set only.
		 */
		public ArrayList<DeviceListAdapter.DeviceItem> getCheckedDevices() {
			
			int count = deviceAdapter.getCount();
			ArrayList<DeviceListAdapter.DeviceItem> deviceList = new ArrayList<DeviceListAdapter.DeviceItem>();
			
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceListAdapter.DeviceItem)deviceAdapter.getItem(i);
				if (dev.checked) {
					deviceList.add(dev);
				}
			}
			
			return deviceList;
		}
		
		/**
		 * Counts all found devices, not only the visible set, so callers can tell an empty search
		 * from an empty tab.
		 */
		public int getDeviceCount() {
			return allDevices.size();
		}
		
		public void clearAll() {
			allDevices.clear();
			nvrDevices.clear();
			cameraDevices.clear();
			
			updateSelectAllEnabled();
		}
		
		/**
		 * Matches ids ignoring case, unlike the other lookups, removes only the first match and
		 * only from allDevices; splitByType must follow for the split sets.
		 */
		public void removeDevice(String name) {
			for (int i = 0; i < allDevices.size(); ++i) {
				DeviceItem dev = (DeviceItem)allDevices.toArray()[i];
				if (dev.deviceId.equalsIgnoreCase(name)) {
					allDevices.remove(dev);
					return ;
				}
			}
		}
		
		/**
		 * Looks only in the visible set and stops at the first match.
		 */
		public void uncheckDevice(String name) {

			int count = getCount();
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceItem)getItem(i);
				if (dev.deviceId.equals(name)) {
					dev.checked = false;
					return;
				}
			}
		}
		
		public void uncheckAll() {
			
			int count = deviceAdapter.getCount();
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceItem)deviceAdapter.getItem(i);
				dev.checked = false;				
			}
			updateSelectAllEnabled();
		}
		
		/**
		 * Ids that AppUtils.endsWithN accepts go to nvrDevices, others to cameraDevices;
		 * select-all is then enabled only when the visible set has devices and slots remain.
		 */
		public void splitByType() {
			nvrDevices.clear();
			cameraDevices.clear();
			
			Set<DeviceItem> targetSet = null;
			for (DeviceItem dev : allDevices) {
				if (AppUtils.endsWithN(dev.deviceId)) {
					targetSet = nvrDevices;
				}
				else {
					targetSet = cameraDevices;
				}
				targetSet.add(dev);
			}
			if (sourceRadioGroup.getCheckedRadioButtonId() == R.id.nvrButton) {
				selectAllText.setEnabled(!nvrDevices.isEmpty() && remainingSlots != 0);
			}
			else {
				selectAllText.setEnabled(!cameraDevices.isEmpty() && remainingSlots != 0);
			}
		}
		
		public void checkAll() {
			int count = deviceAdapter.getCount();
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceItem)deviceAdapter.getItem(i);
				dev.checked = true;
			}
		}// checkAll
		
		/**
		 * In account mode no slots (remainingSlots 0) disables select-all; local mode leaves it
		 * unchanged.
		 */
		private void updateSelectAllEnabled() {
			if (isMvaasMode) {
				noSlots = remainingSlots == 0;
				selectAllText.setEnabled( !noSlots );
			}
		}
		
		/**
		 * With limit 2 and 5 devices, the first two are checked and the other three unchecked. The
		 * badge and noSlots update as rows redraw, because getView's setChecked calls fire the
		 * checkbox listener.
		 */
		public void checkFirst(int limit) {
			int count = getCount();
			for (int i = 0; i < count; ++i) {
				DeviceItem dev = (DeviceItem)deviceAdapter.getItem(i);
				if (i < limit) {
					dev.checked = true;
				}
				else {
					dev.checked = false;
				}
			}
			notifyDataSetChanged();
		}
	}// DeviceListAdapter
	
	private class RefreshListener implements RefreshListView.OnRefreshListener {
		
		/**
		 * Unchecks, hides the list and cancels any running search before starting a new one. In
		 * local mode onFinished shows the results; in account mode it only asks deviceManager for
		 * the status of the found ids, and the list is shown and refreshing stopped by the
		 * handler's message 4. refreshFinished is false until onFinished runs.
		 */
		@Override
		public void onRefresh() {
			
			deviceAdapter.uncheckAll();			
			selectAllText.setEnabled(remainingSlots != 0);
			listLayout.setVisibility(View.INVISIBLE);			
			updateSearchingState(true, false);
			
			if (scanTask != null) {
				scanTask.cancel(true);
			}
			
			scanTask = new DrmSearchTask(CameraListActivity.this, 
					
				new DrmSearchTask.SearchCallback() {
					
					@Override
					public void onFinished() {
						
						deviceAdapter.splitByType();
						
						if (deviceAdapter.getDeviceCount() > 0) {

							if (isMvaasMode) {
								
								deviceManager.getCameraStatuses(deviceAdapter.getDeviceNames());
							}
							else {
								deviceAdapter.notifyDataSetChanged();
								refreshListView.stopRefreshing();
								updateSearchingState(false, false);
								listLayout.setVisibility(View.VISIBLE);
							}
						}
						else {
							updateSearchingState(false, true);
    						deviceAdapter.notifyDataSetChanged();
    						refreshListView.stopRefreshing();
						}
						
						refreshFinished = true;
					}
			}, deviceAdapter, isMvaasMode);
			scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ezconnect");			
			refreshFinished = false;		
		}
	}// RefreshListener
	
	/**
	 * Account mode copies the checked devices into the added list, marks them pending and either
	 * opens the password dialog (camera tab) or sends all names to deviceManager (NVR tab). Local
	 * mode queues the checked devices and probes them in batches; both modes then switch to the
	 * adding view.
	 */
	private void startAdding() {
		
		int count = deviceAdapter.getCheckedNames().size();
		
		if (isMvaasMode) {
			totalCount = count;
			addedAdapter.devices = deviceAdapter.getCheckedDevices();
			addedAdapter.setAllStatus(0);
			addedAdapter.notifyDataSetChanged();
			
			if (sourceRadioGroup.getCheckedRadioButtonId() == R.id.cameraButton) {
				addDeviceDialog.show();
			}
			else {
				deviceManager.addCameras(LoginActivity.getLoginUser(this), deviceAdapter.getCheckedNames());
			}
		}
		else {
			
			pendingDevices = deviceAdapter.getCheckedDevices();
			
			failedBatchCount = 0;
			retryDevices.clear();
			
			startBatchProbe(false);
		}
		
		setAddingState(true);		
	}
	
	
	/**
	 * Status -1 removes the spinner, check and error marks from every added row before a retry.
	 */
	private void clearDeviceStatus() {
		addedAdapter.setAllStatus(-1);
		addedAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns a copy so callers cannot change the list: the added rows in account mode, the
	 * devices waiting for credentials in local mode.
	 */
	public ArrayList<DeviceListAdapter.DeviceItem> getSelectedDevices() {
		
		if (isMvaasMode) {
			return new ArrayList<DeviceListAdapter.DeviceItem>(addedAdapter.devices);
		}
		
		return new ArrayList<DeviceListAdapter.DeviceItem>(retryDevices);
	}
	
	/**
	 * Does nothing in local mode or when AppConfig.addAllEnabled is off; addAllText and
	 * manualImage then take turns in the same place.
	 */
	public void setAddAllVisible(boolean visible) {
		
		if (!isMvaasMode || !AppConfig.addAllEnabled) {
			return;
		}
		
		if(visible){
			addAllText.setVisibility(View.VISIBLE);
			manualImage.setVisibility(View.GONE);
		}
		else{
			addAllText.setVisibility(View.GONE);
			manualImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Takes up to 128 devices from the front of pendingDevices and starts one task each; with 300
	 * queued, batches of 128, 128 and 44 run in turn, each started by the last callback of the one
	 * before. finishedCount restarts at zero for every batch.
	 */
	private void startBatchProbe(boolean isRetry) {
	
		finishedCount = 0;
		
		if (pendingDevices.size() < 128) {
			batchCount = pendingDevices.size();
		}
		else {
			batchCount = 128;
		}
		
		runningTasks.clear();
		
		for (int i = 0; i < batchCount; ++i) {
			
			DeviceListAdapter.DeviceItem dev = pendingDevices.get(0);
			pendingDevices.remove(0);
			Object task = null;
			
			if (AppUtils.isVastModel(dev.model) || dev.altPort != 0) {
			
				// use AddServer apis
				DeviceInfo dev2 = new DeviceInfo();
				// Servers, and devices with an alternate port, use the AddServer API with a UID of
				// ip and port, e.g. ip:443 when HTTPS is chosen.
				dev2.UID = dev.ip + ":" + getDevicePort(dev);
				dev2.Name = "";
				dev2.IP = dev.ip;
				dev2.UserName = username;
				dev2.UserPassword = password;
				dev2.Port = (dev.altPort != 0) ? dev.altPort : dev.port;
				dev2.Type = AppConfig.typeServer;
				dev2.HTTPSPort = dev.httpsPort;
				dev2.bUseHTTPS = useHttps;
				
				AddServerTask addTask = new AddServerTask(dev2, 
						10000, 
						new AddDeviceCallback(dev, isRetry), 0, true, null);
				addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task = addTask;
			}
			else {						
				CgiRequestTask cgiTask = new CgiRequestTask(
		    			username, password, 10000, 
		    			new AddDeviceCallback(dev, isRetry));
		    	if (AppConfig.httpsEnabled && useHttps) {
		    		// With HTTPS chosen but no HTTPS port known, the first probe still goes over
		    		// HTTP; AddDeviceCallback reads the HTTPS port from that reply and queries
		    		// again over HTTPS.
		    		if (dev.httpsPort == 0) {
		    			cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    					"http://" + dev.ip + ":" + dev.port + 
								"/cgi-bin/viewer/getparam.cgi");
		    		}
		    		else {
		    			cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    					"https://" + dev.ip + ":" + dev.httpsPort + 
								"/cgi-bin/viewer/getparam.cgi");
		    		}
		    	}
		    	else {
		    		cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"http://" + dev.ip + ":" + dev.port + 
							"/cgi-bin/viewer/getparam.cgi");
		    	}
				task = cgiTask;
			}
			
			runningTasks.add(task);
		}
	}
		
	/**
	 * Probes one retryDevices entry with the same routing as startBatchProbe, reporting to
	 * ProbeResultCallback; clearing runningTasks first leaves only this task for onPause to
	 * cancel.
	 */
	private void probeDevice(int index) {
		
		runningTasks.clear();
		
		DeviceListAdapter.DeviceItem dev = retryDevices.get(index);
		Object task = null;
			
		if (AppUtils.isVastModel(dev.model) || dev.altPort != 0) {
			
			// use AddServer apis
			DeviceInfo dev2 = new DeviceInfo();
			dev2.UID = dev.ip + ":" + getDevicePort(dev);
			dev2.Name = "";
			dev2.IP = dev.ip;
			dev2.UserName = username;
			dev2.UserPassword = password;
			dev2.Port = (dev.altPort != 0) ? dev.altPort : dev.port;
			dev2.Type = AppConfig.typeServer;
			dev2.HTTPSPort = dev.httpsPort;
			dev2.bUseHTTPS = useHttps;
			
			AddServerTask addTask = new AddServerTask(dev2, 
					10000, 
					new ProbeResultCallback(index), 0, true, null);
			addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			task = addTask;
		}
		else {						
			CgiRequestTask cgiTask = new CgiRequestTask(
		    			username, password, 10000, 
		    			new ProbeResultCallback(index));
			if (AppConfig.httpsEnabled && useHttps) {
	    		if (dev.httpsPort == 0) {
	    			cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	    					"http://" + dev.ip + ":" + dev.port + 
							"/cgi-bin/viewer/getparam.cgi");
	    		}
	    		else {
	    			cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	    					"https://" + dev.ip + ":" + dev.httpsPort + 
							"/cgi-bin/viewer/getparam.cgi");
	    		}
	    	}
	    	else {
	    		cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"http://" + dev.ip + ":" + dev.port + 
						"/cgi-bin/viewer/getparam.cgi");
	    	}
			task = cgiTask;
		}
	
		runningTasks.add(task);
	}
	
	/**
	 * Each callback counts its device in finishedCount. When a follow-up HTTPS request is started,
	 * the count is taken back and the follow-up adds it, so the batch only ends after it; e.g.
	 * batch of 2 where the first needs a follow-up: 1-1=0, second done 1, follow-up done 2, then
	 * the next batch or the final result.
	 */
	private class AddDeviceCallback implements CgiRequestTask.Callback, AddServerTask.AddServerListener {
		
		private DeviceListAdapter.DeviceItem device = null;
		boolean fromRetry = false;
		
		public AddDeviceCallback(DeviceListAdapter.DeviceItem dev, boolean isRetryPhase) {
			
			super();
			
			device = dev;
			fromRetry = isRetryPhase;
		}
		
		/**
		 * Stores the camera on its HTTPS port (set by the follow-up) or its HTTP port, and saves
		 * the returned layout index for the result.
		 */
		private void onCameraAdded(String cgi) {
	    	
	    	if (useHttps) {    		
	    		cameraLayoutIndex = CameraListManager.addCameraByIp(CameraListActivity.this, device.ip, device.httpsPort, username, password, cgi, AppConfig.iViewerCameraKey, useHttps);
	    	}
	    	else {
	    		cameraLayoutIndex = CameraListManager.addCameraByIp(CameraListActivity.this, device.ip, device.port, username, password, cgi, AppConfig.iViewerCameraKey, useHttps);
	    	}
	    	
			if (firstAdd && !CameraListManager.isListEmpty(CameraListActivity.this, AppConfig.iViewerCameraKey)) {
		
				// default device
				DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(CameraListActivity.this, AppConfig.iViewerDeviceKey);			
				deviceList.ensureDefaultDevice();
				DeviceInfoList.saveList(CameraListActivity.this, deviceList, AppConfig.iViewerDeviceKey);				
			}
			
			firstAdd = false;
			
			if (addDeviceDialog.isShowing()) {
				addDeviceDialog.onCameraResult(device, 0);
			}
			
			Log.i("Sparrow", "add camera ok " + finishedCount);
		}
		
		/**
		 * Stores the server in the saved device list unless it is already there, and reports
		 * success to an open dialog.
		 */
		private void onServerAdded(DeviceInfo dev, ArrayList<DeviceInfo> domains) {
			
			addedResultCode = 1;
			
			DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(CameraListActivity.this, AppConfig.iViewerDeviceKey);
			AppUtils.replaceDeviceInList(dev, deviceList, domains);
			
			if (!deviceList.containsDevice(dev)) {			
				deviceList.addDevice(dev);
				DeviceInfoList.saveList(CameraListActivity.this, deviceList, AppConfig.iViewerDeviceKey);
				
				Log.i("Robin", "add server ok : " + dev.Name);
			}
			
			if (addDeviceDialog.isShowing()) {
				addDeviceDialog.onCameraResult(device, 0);
			}
		}
		
		@Override
		public void onServerResult(int status, DeviceInfo dev, ArrayList<DeviceInfo> domains) {
			
			boolean bSchedulgFurther = false;
			// Counted at once; taken back below when a second HTTPS add is started for this
			// server.
			finishedCount++;
			
			if (status == 200) {			
				
				if (AppConfig.httpsEnabled && useHttps) {
					bSchedulgFurther = true;
					--finishedCount;
					
					AddServerTask addTask = new AddServerTask(dev, 
							10000, 
							new AddServerTask.AddServerListener() {
						
								@Override
								public void onServerResult(int status, DeviceInfo dev, ArrayList<DeviceInfo> domains) {
									
									finishedCount++;
									
									if (status == 200) {
										onServerAdded(dev, domains);
									}
									else {
										if (status == 401) {

											// A 401 from the second add also queues the device for
											// a credentials retry.
											failedBatchCount++;
											retryDevices.add(device);
											Log.i("Robin", "add server 401 " + finishedCount);
										}
										else {

											failedBatchCount++;
											Log.i("Robin", "add server other fail" + finishedCount);
										}
									}
									
									if (finishedCount == batchCount) {
										
										if (pendingDevices.size() != 0) {
											startBatchProbe(fromRetry);
										}
										else {
											showFinalResult();	
										}				
									}
								}
							}, 1, true, null);
					
					addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					runningTasks.add(addTask);					
				}
				else {
					onServerAdded(dev, domains);
				}
			}
			else {
				if (status == 401) {

					failedBatchCount++;
					retryDevices.add(device);
					Log.i("Sparrow", "add server 401 " + finishedCount);
				}
				else {

					failedBatchCount++;
					Log.i("Sparrow", "add server other fail" + finishedCount);
				}
			}
			
			if (!bSchedulgFurther && finishedCount == batchCount) {
				
				if (pendingDevices.size() != 0) {
					startBatchProbe(fromRetry);
				}
				else {
					showFinalResult();	
				}				
			}
		}
    	
    	@Override
    	public void onPostExecute(int status, String cgi) {
			
			boolean bSchedulgFurther = false;			
			finishedCount++;
			
    		if (status == 200) {				
				// addedResultCode becomes 2 on the first 200, before any HTTPS follow-up has run.
				addedResultCode = 2;
    			// query the HTTPS port before adding
    			if (AppConfig.httpsEnabled && useHttps && this.device.httpsPort == 0) {
    				bSchedulgFurther = true;
    				--finishedCount;
    				
    				// When the reply holds no HTTPS port (0), the follow-up uses 443.
    				int port = CameraListManager.parseHttpsPort(cgi);
					if (port == 0) {
						port = 443;
					}
					
    				CgiRequestTask cgiTask = new CgiRequestTask(
	    					username, password, 10000, 
	    					new CgiRequestTask.Callback() {
					    			
					    			@Override
	    			    			public void onPostExecute(int status, String cgi) {
	    			    				
	    					    		finishedCount++;

	    					    		if (status == 200) {
	    					    			
	    					    			device.httpsPort = CameraListManager.parseHttpsPort(cgi);
	    					    			
	    					    			if (device.httpsPort == 0) {
	    					    				device.httpsPort = 443;
	    					    			}
	    					    			
	    					    			onCameraAdded(cgi);
	    					    		}
	    					    		else {
	    					    			if (status == 401) {

	    					    				failedBatchCount++;
	    								     	retryDevices.add(device);
	    								     	Log.i("Robin", "add camera 401 " + finishedCount);
	    								    }
	    					    			
	    					    			else {

	    					    				failedBatchCount++;
	    					    				Log.i("Robin", "add camera other fail" + finishedCount);
	    					    			}
	    					    		}
	    					    		
	    					    		if (finishedCount == batchCount) {
										
	    				    				if (pendingDevices.size() != 0) {
	    				    					startBatchProbe(fromRetry);
	    				    				}
	    				    				else {
	    				    					showFinalResult();	
	    				    				}
	    					    		}		
	    			    			}
	    					});
	    			cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	    					"https://" + this.device.ip + ":" + port + 
							"/cgi-bin/viewer/getparam.cgi");
    				runningTasks.add(cgiTask);    				
    			}
    			else {
    				onCameraAdded(cgi);    				
    			}	    			
    		}
    		else {
    			if (status == 401) {

    				failedBatchCount++;
			     	// Only 401 failures are queued for a retry; other failures only add to
			     	// failedBatchCount, which counts failures across all batches of the run.
			     	retryDevices.add(device);
			     	Log.i("Sparrow", "add camera 401 " + finishedCount);
			    }
    			
    			else {

    				failedBatchCount++;
    				Log.i("Sparrow", "add camera other fail" + finishedCount);
    			}
    		}
    		
    		if (!bSchedulgFurther && finishedCount == batchCount) {
				
				if (pendingDevices.size() != 0) {
					startBatchProbe(fromRetry);
				}
				else {
					showFinalResult();	
				}				
    		}
		}
    	
    	/**
    	 * With no failures a success overlay shows and the screen finishes after 2 s. With
    	 * failures and nothing to retry the overlay offers live view (tag 201); with some 401s
    	 * among other failures it lists causes plus how many need verification (tag 202).
    	 */
    	public void showFinalResult() {
			
    		runningTasks.clear();
			setAddingState(false);
				
			if (failedBatchCount != 0) {
				
				messageImage.setImageResource(R.drawable.icon_warning);
				messageTitle.setVisibility(View.VISIBLE);
				
				if (1 < failedBatchCount) {
					String fmt = getString(R.string.Failed_to_add_x_devices);
					messageTitle.setText(String.format(fmt, String.valueOf(failedBatchCount)));					
				}
				else {
					messageTitle.setText(getResources().getString(R.string.Failed_to_add_1_device));
				}
				
				messageButton1.setVisibility(View.VISIBLE);
					
				if (retryDevices.size() == 0) {
					StringBuilder sb = new StringBuilder();
					if (httpsRetried) {
						sb.append(getString(R.string.Possible_causes));
						sb.append("\n");
						sb.append("* ");
						sb.append(getString(R.string.Failed_to_connect_to_device));
						sb.append("\n");
						sb.append("* ");
						sb.append(getString(R.string.Maximum_5_sessions_are_reached));
						sb.append("\n");
						sb.append("* ");
						sb.append(getString(R.string.The_account_is_locked));
					}
					else {
						sb.append(getString(R.string.Failed_to_connect_to_device));
					}
					
					messageContext.setText(sb.toString());
					messageButton1.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));	
					messageButton1.setTag(201);
					messageLayout.setVisibility(View.VISIBLE);
					
					if (addDeviceDialog.isShowing()) {
						addDeviceDialog.dismiss();
					}
				}
				else if (failedBatchCount != retryDevices.size()) {
					StringBuilder sb = new StringBuilder();
					
					if (httpsRetried) {
						sb.append(getString(R.string.Possible_causes));
						sb.append("\n");
						sb.append("* ");
						sb.append(getString(R.string.Failed_to_connect_to_device));
						sb.append("\n");
						sb.append("* ");
						sb.append(getString(R.string.Maximum_5_sessions_are_reached));
						sb.append("\n");
						sb.append("* ");
						sb.append(getString(R.string.The_account_is_locked));
					}
					else {
						sb.append(getString(R.string.Failed_to_connect_to_device));
					}
					
					sb.append("\n");
					sb.append("\n");
					
					if (1 < retryDevices.size()) {
						sb.append(String.format(getString(R.string.x_devices_need_verification), String.valueOf(retryDevices.size())));
					}
					else {
						sb.append(getString(R.string._1_device_need_verification));
					}
					
					messageContext.setText(sb.toString());
					
					if (fromRetry) {
						messageButton1.setText(getResources().getString(R.string.CONTINUE));
					}
					else {
						messageButton1.setText(getResources().getString(R.string.ENTER_USER_NAME_PASSWORD));
					}
					
					messageButton1.setTag(202);
					messageLayout.setVisibility(View.VISIBLE);
					
					if (addDeviceDialog.isShowing()) {
						addDeviceDialog.dismiss();
					}
				}
				else {
					
					// When every failure was a 401: in the retry phase each device is reported to
					// the still open dialog as wrong credentials; in the first phase the overlay
					// asks for user name and password (tag 202).
					if (fromRetry) {
						
						Iterator<DeviceListAdapter.DeviceItem> it = retryDevices.iterator();
						while (it.hasNext()) {
							DeviceListAdapter.DeviceItem item = it.next();
							addDeviceDialog.onCameraResult(item, R.string.User_name_or_password_is_incorrect);
						}
					}
					else {
						
						if (1 < retryDevices.size()) {
							String fmt = getString(R.string.x_devices_need_verification);
							messageContext.setText(String.format(fmt, String.valueOf(retryDevices.size())));					
						}
						else {
							messageContext.setText(getResources().getString(R.string._1_device_need_verification));
						}
						
						messageButton1.setText(getResources().getString(R.string.ENTER_USER_NAME_PASSWORD));	
						messageButton1.setTag(202);
						messageLayout.setVisibility(View.VISIBLE);
						
						if (addDeviceDialog.isShowing()) {
							addDeviceDialog.dismiss();
						}
					}
				}
			}
			else {
				messageImage.setImageResource(R.drawable.icon_success_small);
				messageTitle.setVisibility(View.GONE);
				messageTitle.setText("");
				messageContext.setText("");
				messageButton1.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
				
				Runnable r = new Runnable() {
					public void run() {
						finishWithResult();
		            }
				};
		            
			    messageLayout.postDelayed(r, 2000);
			}
		}
	}
	
	/**
	 * Each instance delays one cloud-status query for one device; the retry count lives in the
	 * static retryCounts map, so a new instance per attempt still sees earlier attempts.
	 */
	private class RetryHandler extends Handler {
		
		private DeviceListAdapter.DeviceItem device;
		private String rootPassword;
		
		/**
		 * Runs the same cloud-status query as EnableCloudCallback, reporting again to a new
		 * CloudStatusCallback.
		 */
		private Runnable retryTask = new Runnable() {
			public void run() {
				
				CgiRequestTask cgiTask = new CgiRequestTask(
		    			"root", rootPassword, device, 
		    			new CloudStatusCallback());
		    	cgiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    			"https://" + device.ip + ":" + device.httpsPort + 
		    			"/cloud/get_cloud_status.cgi");
			}};
			
		public RetryHandler(DeviceListAdapter.DeviceItem dev, String password) {
			
			super();
			
			device = dev;
			rootPassword = password;
		}
		
		/**
		 * The first call stores 0 and each later call adds one; a retry is posted 3 s later until
		 * the stored count reaches 10, so a device gets 10 delayed retries (about 30 s) and the
		 * eleventh call returns false.
		 */
		public boolean scheduleRetry() {
			
			int retryCount = 0;
			
			if (CameraListActivity.retryCounts.containsKey(device)) {
				retryCount = CameraListActivity.retryCounts.get(device) + 1;
				CameraListActivity.retryCounts.put(device, retryCount);
			}
			else {
				CameraListActivity.retryCounts.put(device, 0);
			}
			
			boolean ret = false;
			
			// stop retrying once the count reaches 10
			if (retryCount != 10) {
				ret = true;
				postDelayed(retryTask, 3000L);				
			}
			
			return ret;
		}
	}
	
	/**
	 * Keyed by DeviceItem equals and hashCode, that is by deviceId and ip; cleared in onCreate.
	 */
	public static HashMap<DeviceListAdapter.DeviceItem, Integer> retryCounts = new HashMap<DeviceListAdapter.DeviceItem, Integer>();
	
	/**
	 * Set from addCameraByIp or the manual-add result and returned to the caller; -1 until a
	 * camera is stored.
	 */
	public int cameraLayoutIndex = -1;

	/**
	 * Searching shows the animated search image (loaded from assets on first use, restarted later)
	 * and hides the add controls. Not searching with an empty result shows the no-device image and
	 * search-again; with results it hides the search UI and shows Add all and the radio group. The
	 * layout is redone because search-again visibility moves the text in landscape.
	 */
	private void updateSearchingState(boolean searching, boolean empty) {
		
		com.github.sahasbhop.apng.ApngDrawable animationDrawable = com.github.sahasbhop.apng.ApngDrawable.getFromView(searchingImage); 
		
		if (searching) {
			searchingImage.setVisibility(View.VISIBLE);
			if (animationDrawable == null) {
				com.github.sahasbhop.apng.ApngImageLoader.getInstance().displayApng("assets://apng/animation_search_device.png", searchingImage, new com.github.sahasbhop.apng.ApngImageLoader.ApngConfig(0, true));
			}
			else {
				animationDrawable.start();
			}
			searchingText.setVisibility(View.VISIBLE);
			searchingText.setText(getResources().getString(R.string.Searching_device));
			searchAgainButton.setVisibility(View.GONE);
			
			addAllText.setVisibility(View.GONE);
			countBadgeButton.hide();
			addButton.setEnabled(false);
			
			sourceRadioGroup.setVisibility(View.GONE);
		}
		else {
			if (empty) {				
				searchingImage.setImageResource(R.drawable.icon_no_add_device);
				searchingText.setText(getResources().getString(R.string.No_device_was_found));
				searchAgainButton.setVisibility(View.VISIBLE);
			}
			else {
				searchingImage.setVisibility(View.GONE);
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				searchingText.setVisibility(View.GONE);				
				addAllText.setVisibility(View.VISIBLE);
				
				sourceRadioGroup.setVisibility(View.VISIBLE);
			}			
		}
		
		adjustButtonLayout();
	}
	
	/**
	 * Undoes the secure prompt's changes: the image comes back and the second button hides along
	 * with the overlay.
	 */
	private void hideMessage() {

		messageImage.setVisibility(View.VISIBLE);
		messageButton2.setVisibility(View.GONE);
		messageLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Free slots out of 16, never below zero; e.g. 18 existing devices gives 0, not -2.
	 */
	private int getRemainingSlots() {
		
		int remaining = 16 - countExistingCameras();
		if (remaining < 0) {
			remaining = 0;
		}
		return remaining;
	}
	
	/**
	 * Both keys are scoped to the logged-in user. When the camera list has entries, one is
	 * subtracted from the sum: 3 devices and 5 camera entries count as 7, while 3 devices and no
	 * entries count as 3.
	 */
	private int countExistingCameras() {
		
		String deviceKey = AppConfig.mvaasDeviceKey + "@" + LoginActivity.getLoginUser(this);
		String mvaaSCameraKey = AppConfig.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(this);
		
		int deviceCount = DeviceInfoList.loadFromStorage(this, deviceKey).getDeviceCount();
		int cameraCount = CameraListManager.countEntries(this, mvaaSCameraKey);
		
		return (cameraCount > 0) ? deviceCount + cameraCount - 1 : deviceCount;
	}
	
	/**
	 * HTTPS uses the HTTPS port; otherwise an alternate port wins over the HTTP port, e.g. altPort
	 * 0 and port 80 gives 80.
	 */
	private int getDevicePort(DeviceListAdapter.DeviceItem dev) {
		
		int ret = 0;
		
		if (useHttps) {
			ret = dev.httpsPort;
		}
		else {
			ret = (dev.altPort != 0) ? dev.altPort : dev.port;
		}
		
		return ret;
	}
	
	/**
	 * Loads a row's snapshot image and falls back to a second URL on 404.
	 */
	public class ThumbnailCallback extends BitmapAjaxCallback {
		
		private String url = "";
		private ProgressBar progress = null;
		
		public ThumbnailCallback(String thumbnailUrl, ProgressBar progressBar) {
			url = thumbnailUrl;
			progress = progressBar;
		}
		
		@Override
		public void callback(String urlString, ImageView imageView, Bitmap bm, AjaxStatus status) {
			
			if (!((String)imageView.getTag()).equalsIgnoreCase(url))
				return;
			
			if (status.getCode() == 200) {				
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageBitmap(bm);
			}
			else if (status.getCode() == 404) {
				AbstractAQuery<AQuery> aq = new AQuery(imageView);
				String[] tokens = url.split("viewer");
				
				if (tokens != null) {
					tokens[0] += "video.jpg";
					imageView.setTag(tokens[0]);
					aq.id(imageView).progress(progress).image(tokens[0], false, false, 0, 0, new ThumbnailCallback(tokens[0], progress));
				}
				else {
					imageView.setImageResource(R.drawable.icon_list_camera);
				}
			}
			else {
				imageView.setImageResource(R.drawable.icon_list_camera);
			}
		}// callback
	}// class ThumbnailCallback
	
	private LinearLayout retryLayout;
	private TextView statusText;
	private TextView retryButton;
	private ListView addedDeviceList;
	private PasswordDialog addDeviceDialog;
	private AddedDeviceAdapter addedAdapter;
	private Handler messageHandler;	
	private SharingService deviceManager;	
	private DrmSearchTask scanTask = null;
	
	/**
	 * Holds the CgiRequestTask and AddServerTask objects started for adding so onPause can cancel
	 * them; cleared at each batch start and when a run ends.
	 */
	private ArrayList<Object> runningTasks = new ArrayList<Object>();
	/**
	 * Null until the first local startAdding; startBatchProbe removes devices from its front as it
	 * probes them.
	 */
	private ArrayList<DeviceListAdapter.DeviceItem> pendingDevices = null;
	private int failedBatchCount = 0;
	/**
	 * Devices that answered 401 in local mode; ProbeResultCallback removes entries by index and
	 * the retry methods probe them again.
	 */
	private ArrayList<DeviceListAdapter.DeviceItem> retryDevices = new ArrayList<DeviceListAdapter.DeviceItem>();
	/**
	 * Credentials for local probing; they start empty and change only through retryProbe and
	 * retryAllWithCredentials.
	 */
	private String username = "";
	private String password = "";
	
	public int addedResultCode = 0;	// 0: nothing added, 1: server added, 2: camera added

	/**
	 * Account-mode failures of the current run; checkBatchDone reads it once the run is complete.
	 */
	private int errorCount = 0;
	/**
	 * 0 until the handler's message 0 computes it, which keeps select-all disabled until then;
	 * resetScreen subtracts the devices just added.
	 */
	private int remainingSlots = 0;
	private boolean refreshFinished;
	/**
	 * One record per pairing code read by PcodeCallback, searched by pcode in handleAddResults.
	 */
	private List<PcodeRecord> pcodeRecords = new ArrayList<PcodeRecord>();
	/**
	 * True until this screen stores its first camera, which is when the default device is ensured.
	 */
	private boolean firstAdd = true;
	/**
	 * Set by the secure prompt's buttons; stays false when the prompt is skipped, so those adds
	 * use plain HTTP.
	 */
	private boolean useHttps = false;
}// CameraListActivity
