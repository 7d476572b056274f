/*
 * Screen for adding a camera to the logged-in account, either by typing a code or by scanning one
 * with CameraScanActivity, whose result arrives in onActivityResult. A 16-character code passes a
 * local checksum before submitMac asks the presenter for the camera status, and a 20-character
 * code ending in "$P" is sent by submitPcCode to queryPcodeInfo. Replies come back as messages to
 * the Handler built in initHandler, which the presenter holds only between onResume and onPause.
 * The handler drives the loading animation and a message panel, and that panel's two buttons carry
 * integer tags that ButtonClickListener turns into actions. The field's tag records whether the
 * input is in the error state (-1) or the normal state (0).
 */
package telvelia.mvaas.app;

import com.github.sahasbhop.apng.ApngDrawable;
import com.github.sahasbhop.apng.ApngImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telvelia.app.AppConfig;
import com.telvelia.util.AppUtils;
import com.telvelia.view.CenteredContentButton;

import java.util.ArrayList;
import java.util.List;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.retrofit.response.pcode.PCodeEntry;

public class MVaaSAddNewCameraActivity extends Activity{
	private EditText macEdit = null;
	private View warningLayout;
	private CenteredContentButton scanButton = null;
	private CenteredContentButton addButton = null;
	private RelativeLayout messageLayout = null;
	private ImageView messageImage = null;
	private TextView messageTitle = null;
	private TextView messageContext = null;
	private CenteredContentButton messageButton1 = null;
	private CenteredContentButton messageButton2 = null;
	private RelativeLayout addCameraLayout = null;
	private ImageView animationView = null;
	private ButtonClickListener clickListener = new ButtonClickListener();
	/**
	 * Set to 1 on a successful add, not incremented, and returned to the caller under
	 * "addedDeviceList" when the screen closes.
	 */
	private int addedCount = 0;
	/**
	 * The pending task that hides the warning; replaced by showError, and disabled through
	 * cancel() rather than removed from the view's queue.
	 */
	private WarningHideTask warningTask = null;
	private SharingService cameraPresenter;
	private Handler handler;
	private String currentInput = "";
	/**
	 * Holds the deviceId of the first PCodeEntry that was reported with subStatus 300.
	 */
	private String pcCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mvaas_add_new_camera);
		

		// The presenter is fetched once here, but its callback handler is attached only in
		// onResume, so initHandler running after this line still happens before any callback can
		// arrive.
		cameraPresenter = MvaasManager.getInstance(this).getPortal();

		initViews();
		initHandler();
	}
	private void initViews(){
		Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
		scanButton = (CenteredContentButton)findViewById(R.id.scanButton);
		scanButton.setOnClickListener(clickListener);
		macEdit = (EditText)findViewById(R.id.macEdit);
		macEdit.setOnTouchListener(new EditTextTouchListener());
		macEdit.setOnFocusChangeListener(new FocusChangeListener());
		macEdit.setOnEditorActionListener(new EditorActionListener());
		// Tag 0 is the normal state; showError sets -1, and the touch and focus listeners and
		// WarningHideTask read it.
		macEdit.setTag(0);
		addButton = (CenteredContentButton)findViewById(R.id.addButton);
		addButton.hideText();
		addButton.setOnClickListener(clickListener);
		
		warningLayout = (View)findViewById(R.id.warningLayout);
		warningLayout.setOnClickListener(clickListener);
		
		addCameraLayout = (RelativeLayout)findViewById(R.id.addCameraLayout);
		addCameraLayout.setOnClickListener(clickListener);
		animationView = (ImageView)findViewById(R.id.animationView);
		
		ApngImageLoader animationLoader = ApngImageLoader.getInstance();
		animationLoader.displayImage("assets://apng/animation_add.png", animationView);
		
		messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		messageLayout.setOnClickListener(clickListener);
		messageImage = (ImageView)findViewById(R.id.messageImage);
		messageTitle = (TextView)findViewById(R.id.messageTitle);
		messageContext = (TextView)findViewById(R.id.messageContext);
		messageButton1 = (CenteredContentButton)findViewById(R.id.messageButton1);
		messageButton1.setOnClickListener(clickListener);
		messageButton2 = (CenteredContentButton)findViewById(R.id.messageButton2);
		messageButton2.setOnClickListener(clickListener);
	}
	
	private void initHandler(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes 1, 2, 32 and 19 are handled; any other code is ignored.
				switch (msg.what) {
				case 1:
					if (msg.arg1 == 0) {
						// On success the add request is sent after a 30 ms delay, and the field
						// text is read only when the Runnable runs, so it reflects the field at
						// that moment.
						macEdit.postDelayed(new Runnable() {

							@Override
							public void run() {
								String mac = macEdit.getText().toString();
								cameraPresenter.addCamera(LoginActivity.getLoginUser(MVaaSAddNewCameraActivity.this), mac);
							}
						}, 30L);
					}else{
						setLoadingVisible(false);
						// The loading overlay is hidden before the panel appears, and the panel
						// offers both the live-view button (tag 202) and a retry button (tag 201).
						showMessage(R.drawable.icon_warning, View.VISIBLE, getString(R.string.Failed_to_add_device), cameraPresenter.getErrorMessage(MVaaSAddNewCameraActivity.this, msg.arg1), R.string.GO_TO_LIVEVIEW,202, View.VISIBLE, R.string.TRY_AGAIN, 201);
					}
					break;
				case 2:
				// Codes 2 and 32 share the overlay hiding and the failure branches; arg1 == 0 then
				// splits them by what.
				case 32:
					setLoadingVisible(false);
					if (msg.arg1 == 0){
						if(msg.what == 2){
							addedCount = 1;
							showMessage(R.drawable.icon_success_small, View.GONE, "", "", R.string.GO_TO_LIVEVIEW,202, View.VISIBLE, R.string.ADD_MORE, 201);
						}else{
							
							@SuppressWarnings("unchecked")
							List<PCodeEntry> list = (List<PCodeEntry>) msg.obj;
							if(!list.isEmpty()){
								PCodeEntry pcodeEntry = list.get(0);
								// Only subStatus 300 counts as success; any other value is turned
								// into text by getErrorMessage.
								if(pcodeEntry.subStatus == 300){
									pcCode = pcodeEntry.deviceId;
									addedCount = 1;
									showMessage(R.drawable.icon_success_small, View.GONE, "", "", R.string.GO_TO_LIVEVIEW,202, View.VISIBLE, R.string.ADD_MORE, 201);
									Log.i("MVaaSAddNewCameraAct","setPCcode End");
								}else{
									String subString = cameraPresenter.getErrorMessage(MVaaSAddNewCameraActivity.this, pcodeEntry.subStatus);
									showMessage(R.drawable.icon_warning, View.VISIBLE, getString(R.string.Failed_to_add_device), subString, R.string.GO_TO_LIVEVIEW,202, View.VISIBLE, R.string.TRY_AGAIN, 201);
								}
							}
						}
						
						
					}else if (msg.arg1 == 501){
						// For error 501 the second button is made invisible, so the only choice
						// left is the live-view button.
						showMessage(R.drawable.icon_warning, View.VISIBLE, getString(R.string.Failed_to_add_device), cameraPresenter.getErrorMessage(MVaaSAddNewCameraActivity.this, msg.arg1), R.string.GO_TO_LIVEVIEW,202, View.INVISIBLE, -1, -1);
					}else{
						showMessage(R.drawable.icon_warning, View.VISIBLE, getString(R.string.Failed_to_add_device), cameraPresenter.getErrorMessage(MVaaSAddNewCameraActivity.this, msg.arg1), R.string.GO_TO_LIVEVIEW,202, View.VISIBLE, R.string.TRY_AGAIN, 201);
					}

					break;
				case 19:
					// Returns at once so no other handling happens after the login screen is
					// started with arg1.
					AppUtils.startLoginActivity(MVaaSAddNewCameraActivity.this, msg.arg1);
					return;
				}

			}
		};
		
	}

	/**
	 * Adds the stored device count to the camera entry count minus one when there are any entries;
	 * e.g. 10 devices and 7 entries give 10 + 6 = 16, so the limit is reported, while 10 devices
	 * and 0 entries give 10.
	 */
	private boolean isDeviceLimitReached() {
		String deviceInfoListKeyName = AppConfig.mvaasDeviceKey + "@" + LoginActivity.getLoginUser(this);
		String cameraInfoListKeyName = AppConfig.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(this);
		DeviceInfoList devList = DeviceInfoList.loadFromStorage(this, deviceInfoListKeyName);
		int deviceLength = devList.getDeviceCount();
		int cameraLength = CameraListManager.countEntries(this,cameraInfoListKeyName);
		if (cameraLength > 0)
			deviceLength += cameraLength - 1;
		return (16 == deviceLength);
	}
	/**
	 * Fills and shows the message panel; each button's tag is the code that ButtonClickListener
	 * acts on when that button is pressed.
	 */
	private void showMessage(int imgId, int titleVisibility,String title,String context,int button1Text,Object button1Tag,int button2Visibility,int button2Text,Object button2Tag){
		messageImage.setImageResource(imgId);
		messageTitle.setVisibility(titleVisibility);
		messageTitle.setText(title);
		messageContext.setText(context);
		
		Resources res = getResources();
		String btn1Text = res.getString(button1Text);
		messageButton1.setText(btn1Text);
		messageButton1.setTag(button1Tag);
		// The second button's text and tag are set only when it is visible, so callers can pass -1
		// for an INVISIBLE button without getString being called on it.
		if(button2Visibility == View.VISIBLE){
			btn1Text = res.getString(button2Text);
			messageButton2.setText(btn1Text);
			messageButton2.setTag(button2Tag);
		}
		messageButton2.setVisibility(button2Visibility);
		
		messageLayout.setVisibility(View.VISIBLE);
	}
	private void setLoadingVisible(boolean isLoading) {
		// If no ApngDrawable is attached to the view yet, the call does nothing, which also leaves
		// the overlay's visibility unchanged.
		ApngDrawable animation = ApngDrawable.getFromView(animationView);
		if (animation == null)
			return;
		if (isLoading) {
			addCameraLayout.setVisibility(View.VISIBLE);
			animation.start();
			
		} else {
			addCameraLayout.setVisibility(View.GONE);
			animation.stop();
		}
	}
	/**
	 * Shows the warning, marks the field with the error background and tag -1, and schedules the
	 * warning to hide after 3000 ms.
	 */
	private void showError() {
		warningLayout.setVisibility(View.VISIBLE);
		macEdit.setBackgroundResource(R.drawable.edittext_white_error);
		macEdit.setTag(-1);
		
		// Cancelling the old task stops an earlier post from hiding this new warning before its
		// own 3000 ms have passed.
		if (warningTask != null)
			warningTask.cancel();
		warningTask = new WarningHideTask();
		macEdit.postDelayed(warningTask, 3000L);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any OK result is handled regardless of requestCode; the scanned text's length picks the
		// path, so 16 characters go to submitMac, 20 to submitPcCode, and anything else shows the
		// invalid-QR panel with Go back (204) and Try again (203).
		if (resultCode == RESULT_OK) {
			if(data != null){
				String value = data.getStringExtra("result");
				// scan qr code to get mac code
				if(value.length() == 16){
					macEdit.setText(value);
					submitMac();
				}else if(value.length() == 20){
					macEdit.setText(value);
					submitPcCode();
				}else{
					showMessage(R.drawable.icon_warning, View.GONE, "", getString(R.string.Scan_a_valid_QR_code), R.string.GO_BACK, 204, View.VISIBLE, R.string.TRY_AGAIN, 203);
				}
			}else{
				showMessage(R.drawable.icon_warning, View.GONE, "", getString(R.string.Scan_a_valid_QR_code), R.string.GO_BACK, 204, View.VISIBLE, R.string.TRY_AGAIN, 203);
			}
		}
	}
	/**
	 * Handles every click in the screen by comparing the clicked view with the stored widgets.
	 */
	private class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.equals(scanButton)) {
				Intent intent = new Intent();
				intent.setClass(MVaaSAddNewCameraActivity.this,CameraScanActivity.class);
				startActivityForResult(intent, 0);
				// Starting a scan clears any visible warning and restores the normal field
				// background.
				warningLayout.setVisibility(View.INVISIBLE);
				macEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			} else if (v.equals(addButton)) {
				submitMac();
			} else if (v.equals(warningLayout)) {
				if (warningTask != null) {
					// Running the task hides the warning at once, and cancelling it makes the
					// still-queued delayed post a no-op.
					warningTask.run();
					warningTask.cancel();
				}
			}else if (v.equals(messageButton1) || v.equals(messageButton2)){
				// The tag set by showMessage chooses the action; 201 only dismisses the panel
				// unless the second button reads ADD_MORE, in which case the field is also cleared
				// for the next code.
				if((Integer)v.getTag() == 201){
					if(v.equals(messageButton2)){
						if(messageButton2.getText().equals(getString(R.string.ADD_MORE))){
							macEdit.setText("");
						}
					}
				}else if((Integer)v.getTag() == 202){
					Bundle data = new Bundle();
					data.putBoolean("toLive", true);
					data.putInt("addedDeviceList", addedCount);
					Intent intent = new Intent();
					intent.putExtras(data);
					// The result carries "toLive" and the added count, and the screen closes.
					MVaaSAddNewCameraActivity.this.setResult(RESULT_OK, intent);
					MVaaSAddNewCameraActivity.this.finish();
				}else if((Integer)v.getTag() == 203){
					// try again / scan again
					Intent intent = new Intent();
					intent.setClass(MVaaSAddNewCameraActivity.this,CameraScanActivity.class);
					startActivityForResult(intent, 0);
				}else if((Integer)v.getTag() == 204){
					// go back / input mac again
					macEdit.setText("");
				}else if ((Integer) v.getTag() == 1003) {
					Bundle data = new Bundle();
					data.putInt("LOGOUT", 1003);
					Intent intent = new Intent();
					intent.putExtras(data);
					MVaaSAddNewCameraActivity.this.setResult(RESULT_OK, intent);
					MVaaSAddNewCameraActivity.this.finish();
				}
					
				// Reached after every tag, so the panel is dismissed whatever was pressed.
				messageLayout.setVisibility(View.GONE);
			}
		}
		
	}
	private class FocusChangeListener implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				EditText temp=(EditText) v;
				// The warning is hidden on focus only when the field is not in the normal state
				// (tag other than 0).
				if ((Integer) temp.getTag() != 0) {
					warningLayout.setVisibility(View.INVISIBLE);
				}
					temp.setBackgroundResource(R.drawable.edittext_white_focus);
			} else {
				EditText temp=(EditText) v;
				temp.setBackgroundResource(R.drawable.edittext_white_normal);
			}
		}
		
	}
	private class EditorActionListener implements OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Submits on the IME Send action, or when actionId is 0 (EditorInfo.IME_NULL) with an
			// Enter key event, as a hardware keyboard sends.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| (actionId == 0 && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				submitMac();
				return true;
			}
			return false;
		}
		
	}
	/**
	 * Hides the keyboard, checks the account device limit, then sends a 16-character code that
	 * passes the checksum to getCameraStatus; 20 characters are passed to submitPcCode and other
	 * lengths show the error.
	 */
	void submitMac() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(macEdit.getWindowToken(), 0);
		// Check the count of added cameras in UI first.
		if (isDeviceLimitReached()) {
			showMessage(R.drawable.icon_warning, View.VISIBLE, getString(R.string.Failed_to_add_device),
					getString(R.string.No_more_than_16_devices_are_allowed_to_be_added_for_one_account), R.string.GO_TO_LIVEVIEW, 202, View.INVISIBLE, -1, -1);
			return;
		}
		String macString = macEdit.getText().toString();
		if (macString.length() == 16) {
			String symbol = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
			
			int[] code = new int[16];
			
			// Only characters 0 to 13 are collected, and the weighted sum below uses only those
			// fourteen values.
			for(int i=0;i<14;i++){
				code[i] = (int)macString.charAt(i);
			}
			// weighted checksum of the first 14 characters selects the expected 15th character
			int u = (int)symbol.charAt((code[1]*5 + code[2]*1 + code[3]*7 + code[4]*3 + code[5]*37 + code[6]*13 + code[7]*17 + code[8]*23 + code[9]*47 + code[0]*41 + code[10]*11 + code[11]*43 + code[12]*29 + code[13]*19) % 62);
			// The sum modulo 62 indexes into the 62-character symbol string; the code is accepted
			// only if character 14 equals the symbol at that index and character 15 is 'N' or 'I'.
			if(u == (int)macString.charAt(14) && ('N' == (int)macString.charAt(15) || 'I' == (int)macString.charAt(15))){
				// The loading overlay stays visible until the handler receives a reply.
				cameraPresenter.getCameraStatus(macString);
				MVaaSAddNewCameraActivity.this.setLoadingVisible(true);
			}else{
				showError();
			}
			
		}else if(macString.length() == 20){
			submitPcCode();
		}else{
			showError();
		}
		
	}
	/**
	 * Checks the same device limit, then accepts only 20 characters whose last two are '$' and
	 * 'P', e.g. 18 characters followed by "$P".
	 */
	private void submitPcCode(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(macEdit.getWindowToken(), 0);
		// Check the count of added cameras in UI first.
		if (isDeviceLimitReached()) {
			showMessage(R.drawable.icon_warning, View.VISIBLE, getString(R.string.Failed_to_add_device),
					getString(R.string.No_more_than_16_devices_are_allowed_to_be_added_for_one_account), R.string.GO_TO_LIVEVIEW, 202, View.INVISIBLE, -1, -1);
			return;
		}
		currentInput = macEdit.getText().toString();
		if (currentInput.length() == 20) {
			if('$' == (int)currentInput.charAt(currentInput.length() -2 )&& 'P' == (int)currentInput.charAt(currentInput.length() -1 )){
				List<String> pcodeList = new ArrayList<String>();
				pcodeList.add(currentInput);
				// The query API takes a list, so the single code is wrapped in one.
				cameraPresenter.queryPcodeInfo(false, pcodeList);
				
				Log.i("MVaaSAddNewCameraAct","setPCcode Begin");
				
				MVaaSAddNewCameraActivity.this.setLoadingVisible(true);
			}else{
				showError();
			}
		}else{
			showError();
		}
	}
	private class EditTextTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			EditText temp=(EditText) v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// On a touch the warning is hidden only if the field was in the error state; the
				// tag is then reset to 0.
				if ((Integer) v.getTag() != 0) {
					warningLayout.setVisibility(View.INVISIBLE);
				} 

				temp.setBackgroundResource(R.drawable.edittext_white_focus);
				temp.setTag(0);
			}
			// Returning false lets the EditText still handle the touch itself, such as taking
			// focus and placing the cursor.
			return false;
		}
		
	}
	/**
	 * Delayed task that hides the warning, with a flag so that a replaced or already-run instance
	 * does nothing when its post fires.
	 */
	private class WarningHideTask implements Runnable {
		private boolean cancelled = false;

		public WarningHideTask() {
		}

		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			if (cancelled)
				return;
			// The background is reset only if the field is still in the error state, so a field
			// the user has since touched keeps its focus background.
			if ((Integer) macEdit.getTag() == -1) {
				macEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			}
			warningLayout.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Detaching on pause means no handler is attached to the presenter while the screen is not
		// in the foreground.
		cameraPresenter.setCallbackHandler(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reattaching on resume restores delivery of presenter messages to this screen's handler.
		cameraPresenter.setCallbackHandler(handler);
	}
	/**
	 * Opens the GuideAddDevice screen.
	 */
	public void onClickLink(View v){
		Intent intent = new Intent();
        intent.setClass(MVaaSAddNewCameraActivity.this, GuideAddDevice.class);
        startActivity(intent);
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back returns the added count without "toLive" and finishes; returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 
			Bundle data = new Bundle();
			data.putInt("addedDeviceList", addedCount);
			Intent intent = new Intent();
			intent.putExtras(data);
			setResult(RESULT_OK, intent);
			MVaaSAddNewCameraActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}
