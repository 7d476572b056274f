/*
 * Edits the saved connection settings of one camera layout: name, address, port, credentials and
 * HTTPS. submit validates the fields and rejects an address and port pair that another layout
 * already uses. It then probes the camera's getparam.cgi. On success ProbeResultCallback writes
 * the new fields to the device's layouts: the one layout, or every index findCameraIndices
 * returns. If the name differs it also sends setparam.cgi with system_hostname, and
 * SetHostnameCallback stores the name when that succeeds. Outcomes appear in messageLayout, whose
 * buttons carry tags 202, 203 or 204 that onClick acts on. Field errors turn edit texts red until
 * a delayed ErrorResetTask clears them.
 */
package telvelia.ivewer.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.NetworkAwareApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.view.CenteredContentButton;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import app.databinding.CameraSettingsBinding;

public class CameraSettings extends Activity implements View.OnClickListener {
	
	/**
	 * Stays -1 when the intent has no "LayoutIndex" extra, and is passed unchanged to every
	 * CameraListManager lookup.
	 */
	private int layoutIndex = -1;
	
	private EditText nameEdit;
	private EditText ipEdit;
	private EditText portEdit;
	private EditText userNameEdit;
	private EditText passwordEdit;
	private Switch httpsSwitch;
	private TextView modelView;
	private Button applyButton;
	/**
	 * Attached to the name, address and port fields only, so the user name and password may be
	 * left empty.
	 */
	private FormTextWatcher formWatcher = new FormTextWatcher();
	
	private RelativeLayout warningLayout = null;
	private TextView warningText = null;
	
	private RelativeLayout messageLayout = null;
	private ImageView messageImage = null;
	private TextView messageTitle = null;
	private TextView messageContext = null;
	private CenteredContentButton primaryButton = null;
	private CenteredContentButton secondaryButton = null;
	
	private RelativeLayout addCameraLayout = null;
	private ImageView animationView = null;
	/**
	 * Holds the most recent reset task. Callers cancel the old one before replacing it, so a reset
	 * posted earlier becomes a no-op and cannot clear a newer error early.
	 */
	private ErrorResetTask pendingErrorReset = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraSettingsBinding binding = DataBindingUtil.setContentView(this, R.layout.camera_settings);
		binding.setCameraSettings(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey("LayoutIndex")) {
				layoutIndex = extras.getInt("LayoutIndex");
			}
			
			if (extras.containsKey("GroupName")) {
				@SuppressWarnings("unused")
				String groupName = extras.getString("GroupName");
			}
			
			if (extras.containsKey("DeviceInfo")) {
				@SuppressWarnings("unused")
				DeviceInfo deviceInfo = (DeviceInfo)extras.getSerializable("DeviceInfo");
			}
		}
		
		// Must follow the extras parsing because bindViews loads the LayoutInfo for layoutIndex.
		bindViews();
	}
	
	private void bindViews() {
		this.modelView = (TextView) findViewById(R.id.model);
		this.nameEdit = (EditText) findViewById(R.id.name);
		this.ipEdit = (EditText) findViewById(R.id.ip);
		this.portEdit = (EditText) findViewById(R.id.port);
		this.userNameEdit = (EditText) findViewById(R.id.userName);
		this.passwordEdit = (EditText) findViewById(R.id.password);
		
		this.httpsSwitch = (Switch) findViewById(R.id.switchHTTPS);
		
		this.applyButton = (Button) findViewById(R.id.apply);
		this.applyButton.setOnClickListener(this);
		
		LayoutInfo layoutInfo = CameraListManager.getLayoutInfo(this, this.layoutIndex, AppConstants.layoutSource);
		this.modelView.setText(layoutInfo.ModelName);
		// An empty stored host name is shown as "Unknown".
		this.nameEdit.setText(layoutInfo.HostName.isEmpty() ? "Unknown" : layoutInfo.HostName);
		this.ipEdit.setText(layoutInfo.CameraIP);
		this.userNameEdit.setText(layoutInfo.CameraUserName);
		// The port field shows the HTTPS port only when the HTTPS feature is enabled and this
		// layout uses HTTPS; otherwise it shows the HTTP port.
		if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
			this.httpsSwitch.setChecked(true);
			this.portEdit.setText("" + layoutInfo.CameraHTTPSPort);
		} else {
			this.httpsSwitch.setChecked(false);
			this.portEdit.setText("" + layoutInfo.CameraPort);
		}
		
		this.passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// The keyboard's send action submits the form just like the apply button.
				if(keyCode == EditorInfo.IME_ACTION_SEND) { 
					submit();
					return true;
				}
					
				return false;
			}
		});
		
		this.warningLayout = (RelativeLayout)findViewById(R.id.warningLayout);
		this.warningText = (TextView)findViewById(R.id.warningText);
		
		this.messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		this.messageImage = (ImageView)findViewById(R.id.messageImage);
		this.messageTitle = (TextView)findViewById(R.id.messageTitle);
		this.messageContext = (TextView)findViewById(R.id.messageContext);
		this.primaryButton = (CenteredContentButton)findViewById(R.id.messageButton1);
		this.secondaryButton = (CenteredContentButton)findViewById(R.id.messageButton2);
		this.primaryButton.setOnClickListener(this);
		this.secondaryButton.setOnClickListener(this);
		
		this.addCameraLayout = (RelativeLayout)findViewById(R.id.addCameraLayout);
		this.animationView = (ImageView)findViewById(R.id.animationView);
		
		nameEdit.addTextChangedListener(formWatcher);
		ipEdit.addTextChangedListener(formWatcher);
		portEdit.addTextChangedListener(formWatcher);
		
		// Sets the title to 180 dp (360/2); onConfigurationChanged applies this again.
		AppUtils.setViewWidthDp(this, findViewById(androidx.media.R.id.title), 360/2);
	}
	
	/**
	 * Disabled while a request is in flight; HideMessageTask or the message buttons enable it
	 * again.
	 */
	private void setFormEnabled(boolean enabled) {
		nameEdit.setEnabled(enabled);
		ipEdit.setEnabled(enabled);
		portEdit.setEnabled(enabled);
		userNameEdit.setEnabled(enabled);
		passwordEdit.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		httpsSwitch.setEnabled(enabled);
	}
	
	private void showProgress(boolean show) {
		if (show) {
			this.addCameraLayout.setVisibility(View.VISIBLE);
			// Assumes animationView's drawable is an AnimationDrawable; any other drawable makes
			// this cast throw ClassCastException.
			AnimationDrawable drawable = (AnimationDrawable)this.animationView.getDrawable();
			drawable.start();
		} else {
			this.addCameraLayout.setVisibility(View.GONE);
			AnimationDrawable drawable = (AnimationDrawable)this.animationView.getDrawable();
			drawable.stop();
		}
	}
	
	/**
	 * Data binding adapter for the "setTypeface" attribute, with the activity passed as the
	 * Context for loading the font. EditText and Switch are TextView subclasses, so they take the
	 * first branch; every branch applies the same typeface anyway.
	 */
	@BindingAdapter({"setTypeface"})
	public static void applyTypeface(View view, CameraSettings parent){
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(AppUtils.getRobotoTypeface(parent, false));
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTypeface(AppUtils.getRobotoTypeface(parent, false));
        } else if (view instanceof Switch) {
        	Switch aSwitch = (Switch) view;
            aSwitch.setTypeface(AppUtils.getRobotoTypeface(parent, false));
        } else if (view instanceof CenteredContentButton) {
        	CenteredContentButton button = (CenteredContentButton) view;
        	button.setTypeface(AppUtils.getRobotoTypeface(parent, false));
        }
    }
	
	/**
	 * Posted 2000 ms after a success message. It checks visibility first, so it does nothing if
	 * the message is already hidden.
	 */
	private class HideMessageTask implements Runnable {
		public HideMessageTask() {
		}
		
		@Override
		public void run() {
			if (messageLayout.getVisibility() == View.VISIBLE) {
				messageLayout.setVisibility(View.GONE);
				setFormEnabled(true);
			}
		}
	}
	
	/**
	 * Handles the probe result. HTTP 200 saves the settings, 401 reports bad credentials with
	 * TRY_AGAIN tagged 204, and any other code reports a connection failure with TRY_AGAIN tagged
	 * 203.
	 */
	private class ProbeResultCallback implements CgiRequestTask.Callback {
		public ProbeResultCallback() {
		}
		
		@Override
		public void onPostExecute(int result, String responseString) {
			if (result == HttpURLConnection.HTTP_OK) {
				String name = nameEdit.getText().toString();
				// '%' is escaped before the '&' and space escapes further down, so the '%' those
				// escapes add is not escaped twice; "A&B 1%" becomes "A&B 1%25" and then
				// "A%26B+1%25".
				name = name.replaceAll("%", "%25");
				String addr = ipEdit.getText().toString();
				String userName = userNameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				// submit already checked this text as a valid port, and the form stays disabled
				// during the request, so it still parses.
				int port = Integer.valueOf(portEdit.getText().toString());
				boolean useHTTPS = httpsSwitch.isChecked();
				
				LayoutInfo layoutInfo = CameraListManager.getLayoutInfo(CameraSettings.this, layoutIndex, AppConstants.layoutSource);
				
				((NetworkAwareApplication)getApplication()).stopRingEvent(layoutInfo);
				
				layoutInfo.CameraIP = addr;
				// Only the port of the chosen scheme is overwritten; the other port keeps its
				// stored value.
				if (AppConstants.httpsEnabled && httpsSwitch.isChecked()) {
					layoutInfo.CameraHTTPSPort = port;
				} else {
					layoutInfo.CameraPort = port;
				}
				layoutInfo.CameraUserName = userName;
				layoutInfo.CameraUserPassword = password;
				layoutInfo.bUseHTTPS = useHTTPS;
				
				if (layoutInfo.NVideoIn == 1) {
					CameraListManager.setLayoutInfo(CameraSettings.this, layoutIndex, layoutInfo, AppConstants.layoutSource);
				}
				else {
					// The loop's local layoutIndex shadows the field, so the field still points at
					// the edited layout; after the loop layoutInfo is the last layout written.
					ArrayList<Integer> cameraList = CameraListManager.findCameraIndices(CameraSettings.this, layoutInfo, AppConstants.layoutSource);
					int layoutIndex = -1;
					int i;
					
					for (i = 0; i < cameraList.size(); i++) {
						layoutIndex = cameraList.get(i);
						layoutInfo = CameraListManager.getLayoutInfo(CameraSettings.this, layoutIndex, AppConstants.layoutSource);
						layoutInfo.CameraIP = addr;
						if (AppConstants.httpsEnabled && httpsSwitch.isChecked()) {
							layoutInfo.CameraHTTPSPort = port;
						} else {
							layoutInfo.CameraPort = port;
						}
						layoutInfo.CameraUserName = userName;
						layoutInfo.CameraUserPassword = password;
						layoutInfo.bUseHTTPS = useHTTPS;
						CameraListManager.setLayoutInfo(CameraSettings.this, layoutIndex, layoutInfo, AppConstants.layoutSource);
					}
				}
				
				((NetworkAwareApplication)getApplication()).startRingEvents();
				
				// Compares the stored host name with the entered name after its '%' escape,
				// ignoring case; a match skips the hostname request and reports success at once.
				if (layoutInfo.HostName.equalsIgnoreCase(name)) {
					showProgress(false);
					
					messageImage.setImageResource(R.drawable.icon_success_small);
					messageTitle.setText("");
					messageContext.setText("");
					primaryButton.setVisibility(View.GONE);
					secondaryButton.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
					HideMessageTask hideMessageTask = new HideMessageTask();
					messageLayout.postDelayed(hideMessageTask, 2000);
				} else {
					// Sends the same credentials with the setparam.cgi URL and a system_hostname
					// parameter, over the scheme and port just saved.
					HttpRequestTask task = new HttpRequestTask(userName, password, new SetHostnameCallback());
					// '&' would otherwise start another CGI parameter
					name = name.replaceAll("&", "%26").replaceAll(" ", "+");
					if (AppConstants.httpsEnabled && useHTTPS) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] {"https://" + addr + ":" + port + "/cgi-bin/admin/setparam.cgi", "system_hostname=" + name});
					} else {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] {"http://" + addr + ":" + port + "/cgi-bin/admin/setparam.cgi", "system_hostname=" + name});
					}
				}
			} else if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
				showProgress(false);
				
				messageImage.setImageResource(R.drawable.icon_warning);
				messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
				messageContext.setText(getResources().getString(R.string.User_name_or_password_is_incorrect));
				primaryButton.setText(getResources().getString(R.string.GO_BACK));
				// Tag 202 makes the primary button finish the activity in onClick.
				primaryButton.setTag(202);
				primaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setText(getResources().getString(R.string.TRY_AGAIN));
				// Tag 204 tells onClick to flag the user name and password fields after a
				// credential failure.
				secondaryButton.setTag(204);
				secondaryButton.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
			} else {
				showProgress(false);
				
				messageImage.setImageResource(R.drawable.icon_warning);
				messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
				messageContext.setText(getResources().getString(R.string.Failed_to_connect_to_device));
				primaryButton.setText(getResources().getString(R.string.GO_BACK));
				primaryButton.setTag(202);
				primaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setText(getResources().getString(R.string.TRY_AGAIN));
				// Tag 203 only hides the message and enables the form again.
				secondaryButton.setTag(203);
				secondaryButton.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Stores the new host name once the camera accepts it. Failures use the same tags as the
	 * probe, with a 401-specific message.
	 */
	private class SetHostnameCallback implements HttpRequestTask.ResponseListener {
		public SetHostnameCallback() {
		}
		
		@Override
		public void onPostExecute(int result, String responseString) {
			if (result == HttpURLConnection.HTTP_OK) {
				showProgress(false);
				
				// Reads the name again from the field, so the stored HostName is the text as
				// typed, without the CGI escapes.
				String name = nameEdit.getText().toString();
				
				LayoutInfo layoutInfo = CameraListManager.getLayoutInfo(CameraSettings.this, layoutIndex, AppConstants.layoutSource);
				layoutInfo.HostName = name;
				
				// Same layout fan-out as the probe callback: one layout for a single video input,
				// otherwise every index found for the device.
				if (layoutInfo.NVideoIn == 1) {
					CameraListManager.setLayoutInfo(CameraSettings.this, layoutIndex, layoutInfo, AppConstants.layoutSource);
				}
				else {
					ArrayList<Integer> cameraList = CameraListManager.findCameraIndices(CameraSettings.this, layoutInfo, AppConstants.layoutSource);
					int layoutIndex = -1;
					int i;
					
					for (i = 0; i < cameraList.size(); i++) {
						layoutIndex = cameraList.get(i);
						layoutInfo = CameraListManager.getLayoutInfo(CameraSettings.this, layoutIndex, AppConstants.layoutSource);
						layoutInfo.HostName = name;
						CameraListManager.setLayoutInfo(CameraSettings.this, layoutIndex, layoutInfo, AppConstants.layoutSource);
					}
				}
				
				messageImage.setImageResource(R.drawable.icon_success_small);
				messageTitle.setText("");
				messageContext.setText("");
				primaryButton.setVisibility(View.GONE);
				secondaryButton.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
				HideMessageTask hideMessageTask = new HideMessageTask();
				messageLayout.postDelayed(hideMessageTask, 2000);
			} else if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
				showProgress(false);
				
				messageImage.setImageResource(R.drawable.icon_warning);
				messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
				messageContext.setText(getResources().getString(R.string.Obtain_authorization_before_editing_device_name));
				primaryButton.setText(getResources().getString(R.string.GO_BACK));
				primaryButton.setTag(202);
				primaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setText(getResources().getString(R.string.TRY_AGAIN));
				secondaryButton.setTag(204);
				secondaryButton.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
			} else {
				showProgress(false);
				
				messageImage.setImageResource(R.drawable.icon_warning);
				messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
				messageContext.setText(getResources().getString(R.string.Failed_to_connect_to_device));
				primaryButton.setText(getResources().getString(R.string.GO_BACK));
				primaryButton.setTag(202);
				primaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setText(getResources().getString(R.string.TRY_AGAIN));
				secondaryButton.setTag(203);
				secondaryButton.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Restores normal backgrounds on all five fields and hides the warning. A cancelled task stays
	 * posted but does nothing when it runs.
	 */
	private class ErrorResetTask implements Runnable {
		private boolean cancelled = false;
		
		public ErrorResetTask() {
		}
		
		public void cancel() {
			this.cancelled = true;
		}
		
		@Override
		public void run() {
			if (this.cancelled)
				return;
			
			nameEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			ipEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			portEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			userNameEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			passwordEdit.setBackgroundResource(R.drawable.edittext_white_normal);
			warningLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the warning text and marks each given field red. The reset is posted on the first
	 * field after 3000 ms, so pendingErrorReset must already hold a fresh task, and passing no
	 * fields posts no reset.
	 */
	private void showFieldError(int resId, EditText... views) {
		warningLayout.setVisibility(View.VISIBLE);
		warningText.setText(getResources().getString(resId));
		for (EditText editText : views) {
			editText.setBackgroundResource(R.drawable.edittext_white_error);
			editText.setTag(-1);
		}
		
		if (views.length > 0)
			views[0].postDelayed(pendingErrorReset, 3000);
	}
	
	private void submit() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		
		String name = nameEdit.getText().toString();
		String addr = ipEdit.getText().toString();
		String userName = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		boolean useHTTPS = httpsSwitch.isChecked();
		
		// Cancels any pending reset before creating a new one, so an earlier delayed reset cannot
		// clear this submit's errors early; showFieldError relies on the new task existing.
		if (pendingErrorReset != null)
			pendingErrorReset.cancel();
		pendingErrorReset = new ErrorResetTask();
		
		// Checks run in order (name, address format, port, duplicate), and the first failure stops
		// the submit.
		if (name.equalsIgnoreCase("")) {
			showFieldError(R.string.Camera_name_is_empty, nameEdit);
			return;
		}
		
		if (!AppUtils.isValidUrl(addr)) { // check url format
			showFieldError(R.string.Address_format_is_incorrect, ipEdit);
			return;
		}
		
		// An empty port becomes 0, which fails the range check below. Non-digits or a number
		// beyond int range also become 0.
		int port;
		try {
			port = portEdit.getText().toString().isEmpty() ? 0 : Integer.valueOf(portEdit.getText().toString());
		} catch (NumberFormatException e) {
			port = 0;
		}
		if (AppConstants.httpsEnabled && httpsSwitch.isChecked()) {
			// With HTTPS, 443 or 1025 to 65535 is accepted; 1024 and 0 are rejected, and 8443
			// passes. Plain HTTP accepts 80 or the same range.
			if (port != 443 && (port <= 1024 || 65535 < port)) {
				showFieldError(R.string.Please_input_the_port_value_including_443_or_any_number_from_1025_to_65535, portEdit);
	             return;
			}
		} else {
			if (port != 80 && (port <= 1024 || 65535 < port)) {
				showFieldError(R.string.Please_input_the_port_value_including_80_or_any_number_from_1025_to_65535, portEdit);
	             return;
			}
		}
		
		LayoutInfo layoutInfo = CameraListManager.getLayoutInfo(CameraSettings.this, layoutIndex, AppConstants.layoutSource);
		LayoutInfoList infoList = CameraListManager.getLayoutList(this, AppConstants.layoutSource);
		int i, j;
		
		// Lists the layout indices that belong to the device being edited, so the duplicate check
		// does not match the device against its own entries.
		ArrayList<Integer> includedLayout = null;
		if (layoutInfo.NVideoIn == 1) {
			includedLayout = new ArrayList<Integer>();
			includedLayout.add(layoutIndex);
		} else {
			includedLayout = CameraListManager.findCameraIndices(CameraSettings.this, layoutInfo, AppConstants.layoutSource);
		}
		
		boolean found = false;
		for (i = 0; i < infoList.getList().size(); i++) {
			boolean included = false;
			for (j = 0; j < includedLayout.size(); j++) {
				if (i == includedLayout.get(j)) {
					included = true;
					break;
				}
			}
			
			// skip the layouts of the device being edited
			if (included)
				continue;
			
			layoutInfo = (LayoutInfo) infoList.getList().get(i);
			
			// skip empty layoutInfo
			if (layoutInfo == null)
				continue;
			
			// A layout counts as a duplicate when its address matches ignoring case, its port for
			// the chosen scheme matches and its HTTPS flag matches. Entering port 80 over HTTP
			// clashes with another layout at the same address with CameraPort 80 and HTTPS off,
			// but not with one that has HTTPS on.
			if ((AppConstants.httpsEnabled && httpsSwitch.isChecked())
				? addr.equalsIgnoreCase(layoutInfo.CameraIP) && port == layoutInfo.CameraHTTPSPort && layoutInfo.bUseHTTPS
				: addr.equalsIgnoreCase(layoutInfo.CameraIP) && port == layoutInfo.CameraPort && !layoutInfo.bUseHTTPS) {
				found = true;
				break;
			}
		}
		
		if (found) {
			showFieldError(R.string.This_device_is_already_in_use, ipEdit, portEdit);
			return;
		}
		
		warningLayout.setVisibility(View.GONE);
		
		// The progress overlay and the disabled form stay until a callback hides them.
		showProgress(true);
		setFormEnabled(false);
		
		// Probes with the entered credentials; ProbeResultCallback continues the flow on the main
		// thread.
		CgiRequestTask probeTask = new CgiRequestTask(userName, password, 60000, new ProbeResultCallback());
		if (AppConstants.httpsEnabled && useHTTPS) {
			// probe camera https
			probeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					new String[]{"https://" + addr + ":"+ port +"/cgi-bin/viewer/getparam.cgi"});
		} else {
			// probe camera by http
			probeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
							new String[]{"http://" + addr + ":"+ port +"/cgi-bin/viewer/getparam.cgi"});
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(this.applyButton)) {
			submit();
		} else if (v.equals(this.primaryButton)) {
			// The primary button is tagged only 202 in this class, so it finishes the activity.
			if ((Integer)v.getTag() == 202) {
				finish();
			}
			
			setFormEnabled(true);
		} else if (v.equals(this.secondaryButton)) {
			// For a credential failure, marks the user name and password fields red and clears
			// them after 1000 ms through a fresh reset task, after cancelling any pending one.
			if ((Integer)v.getTag() == 204) {
				if (pendingErrorReset != null)
					pendingErrorReset.cancel();
				pendingErrorReset = new ErrorResetTask();
				
				userNameEdit.setBackgroundResource(R.drawable.edittext_white_error);
				passwordEdit.setBackgroundResource(R.drawable.edittext_white_error);
				userNameEdit.postDelayed(pendingErrorReset, 1000);
			}
			
			messageLayout.setVisibility(View.GONE);
			setFormEnabled(true);
		} else {
			return;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Applies the 180 dp title width again after rotation or another configuration change.
		AppUtils.setViewWidthDp(this, findViewById(androidx.media.R.id.title), 360/2);
		super.onConfigurationChanged(newConfig);
	}
	
	private class FormTextWatcher implements TextWatcher {
    	@Override
        public void afterTextChanged(Editable s) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start,
        		int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
        		int before, int count) {
        	// s is the field that just changed, one of the three watched fields, so the button is
        	// enabled only when name, address and port are all non-empty.
        	if (!s.toString().isEmpty()
        		&& !nameEdit.getText().toString().isEmpty()
				&& !ipEdit.getText().toString().isEmpty()
				&& !portEdit.getText().toString().isEmpty()) {
        		applyButton.setEnabled(true);
        	} else {
        		applyButton.setEnabled(false);
        	}
        }
    }
}
