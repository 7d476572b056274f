/*
 * Shows a device's name and model and lets the user rename it through the SharingService portal
 * obtained from MvaasManager. The name is shown cut with "..." to fit the screen width. Apply
 * sends updateDeviceName only when the edit differs from both the full host name and that
 * shortened form, then starts a loading animation. The portal reports back through a Handler
 * registered in onResume and cleared in onPause. what 16 carries the rename outcome in arg1, and
 * what 19 opens the login screen. Renaming is turned off for device types other than the two
 * camera types.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.SharingService;

public class CS_InfoActivity extends Activity {
	//Variables
	private SharingService deviceManager;
	private LayoutInfo layoutInfo;
	private Handler handler;
	private DeviceInfo deviceInfo;

	private EditText nameEdit;

	private TextView deviceNameTitle;
	private TextView applyButton;
	private TextView modelNameText;
	private RelativeLayout addCameraLayout = null;
	private RelativeLayout messageLayout;
	private ImageView messageImage;
	private TextView messageText;
	private TextView messageButton1;
	private ImageView animationView = null;
	private TextView titleText;
	
	private int layoutIndex = -1;
	private String groupName;
	
	/**
	 * Measures the text at 18dp. If it is wider than getMaxTextWidth, it drops one trailing
	 * character at a time until the text plus "..." fits, then appends "...". Example: limit
	 * 200px, text 250px, dots 20px: characters are removed until the text is at most 180px. Text
	 * that already fits is returned unchanged.
	 */
	private String ellipsize(String from, EditText editor) {
		String ret = from;
		
		Rect bound = new Rect();
        Paint paint = editor.getPaint();
        paint.setTextSize(AppUtils.dpToPx(18.0F, this));
        paint.getTextBounds(from, 0, from.length(), bound);
        int fromWidth = bound.width();
        String end = "...";
        paint.getTextBounds(end, 0, end.length(), bound);
        int endWidth = bound.width();

        int textWidth = getMaxTextWidth();
        if (fromWidth > textWidth) {
            while (fromWidth + endWidth > textWidth) {
                from = from.substring(0, from.length() - 1);
                paint.getTextBounds(from, 0, from.length(), bound);
                fromWidth = bound.width();
            }
            
            ret = from + end;
        }
        
        return ret;
	}
	
	private int getMaxTextWidth() {
	    // The available width is the full screen width minus 66dp.
	    return (int) (AppUtils.getScreenWidth(this) - AppUtils.dpToPx(66.0F, this));
	}

	private void initViews() {
		applyButton = (TextView) findViewById(R.id.btn_apply);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		modelNameText = (TextView) findViewById(R.id.model_name);

		titleText = (TextView) findViewById(androidx.media.R.id.title);
		titleText.setText(R.string.Information);

		deviceNameTitle = (TextView) findViewById(R.id.title_device_name);
		deviceNameTitle.setText(R.string.CAMERA_NAME);

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0)
					applyButton.setEnabled(false);
				else
					applyButton.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shown = nameEdit.getText().toString();
				// Comparing against the shortened form as well keeps an untouched, truncated name
				// from being sent as a rename.
				if (!shown.equals(layoutInfo.HostName) && !shown.equals(ellipsize(layoutInfo.HostName, nameEdit))) {
					deviceManager.updateDeviceName(layoutInfo.CameraID, nameEdit.getText().toString());
					showLoading(true);
				}
			}
		});

		//Apply the current camera name
		nameEdit.setText(ellipsize(layoutInfo.HostName, nameEdit));

		//Display the current camera model name
		modelNameText.setText(layoutInfo.ModelName);
		
		// Devices other than the two camera types get a read-only name and no apply button.
		if (deviceInfo.Type != AppConstants.typeCamera && deviceInfo.Type != AppConstants.typeCameraV2) {
			nameEdit.setEnabled(false);
			applyButton.setVisibility(View.GONE);
		}

		// Find the message layout
    	messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
    	messageImage = (ImageView) findViewById(R.id.messageImage);
    	messageText = (TextView) findViewById(R.id.messageContext);

		messageButton1 = (TextView) findViewById(R.id.messageButton1);
		messageButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageLayout.setVisibility(View.GONE);
				nameEdit.setCursorVisible(true);
			}
		});

		findViewById(R.id.messageButton2).setVisibility(View.GONE);

		addCameraLayout = (RelativeLayout) findViewById(R.id.addCameraLayout);
		animationView = (ImageView) findViewById(R.id.animationView);

		messageLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Ignore all touch events
				return true;
			}
		});
	}

	private void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// In the rename result, arg1 0 means success: a success icon shows and the screen
				// closes after one second. 2000 shows a connection-failure text. Any other code is
				// turned into text by the portal's getErrorMessage.
				if (message.what == 16) {
					showLoading(false);

					switch (message.arg1) {
					case 0:
						messageImage.setImageResource(R.drawable.icon_success_small);
						messageText.setVisibility(View.GONE);
						messageButton1.setVisibility(View.GONE);
						messageLayout.setVisibility(View.VISIBLE);
						messageLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
						break;
					case 2000:
						messageImage.setImageResource(R.drawable.icon_warning);
						messageText.setText(getString(R.string.Failed_to_connect_to_device));
						messageText.setVisibility(View.VISIBLE);
						messageButton1.setVisibility(View.VISIBLE);
						messageLayout.setVisibility(View.VISIBLE);
						break;
					default:
						messageImage.setImageResource(R.drawable.icon_warning);
						messageText.setText(deviceManager.getErrorMessage(CS_InfoActivity.this, message.arg1));
						messageText.setVisibility(View.VISIBLE);
						messageButton1.setVisibility(View.VISIBLE);
						messageLayout.setVisibility(View.VISIBLE);
						break;
					}
					// The cursor is hidden while a result message is up. The message's OK button
					// shows it again.
					nameEdit.setCursorVisible(false);
				} else if (message.what == 19){
					// arg1 is passed through to the login screen launcher.
					AppUtils.startLoginActivity(CS_InfoActivity.this, message.arg1);
				}
			}
		};
	}

	private void refreshName(){
		nameEdit.setText(ellipsize(layoutInfo.HostName, nameEdit));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A configuration change can change the screen width, so the name is shortened again
		// against the new limit.
		refreshName();
		super.onConfigurationChanged(newConfig);
	}
	
	private void showLoading(boolean showHint) {
		if (showHint) {
			addCameraLayout.setVisibility(View.VISIBLE);

			// The animation view's drawable must be an AnimationDrawable, or this cast fails.
			AnimationDrawable frameAnimation = (AnimationDrawable) animationView.getDrawable();
			frameAnimation.start();

		} else {
			addCameraLayout.setVisibility(View.GONE);

			AnimationDrawable frameAnimation = (AnimationDrawable) animationView.getDrawable();
			frameAnimation.stop();

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_info_activity);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("LayoutIndex")){
				layoutIndex = bundle.getInt("LayoutIndex");
			}
			if (bundle.containsKey("GroupName")){
				groupName = bundle.getString("GroupName");
			}
			if (bundle.containsKey("DeviceInfo")){
				deviceInfo = (DeviceInfo) bundle.getSerializable("DeviceInfo");
			}
		}
		
		// layoutInfo must be loaded before initViews, which reads its HostName and ModelName. The
		// handler created after it is registered only in onResume.
		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);

		deviceManager = MvaasManager.getInstance(this).getPortal();
		
		initViews();
		createHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		deviceManager.setCallbackHandler(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		deviceManager.setCallbackHandler(handler);
	}
}
