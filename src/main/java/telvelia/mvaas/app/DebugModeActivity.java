package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;

/**
 * Hidden settings screen, opened by logging in as "debugmode". It stores the portal address and
 * port, the signal server and the debug flag in the prefs ServerApi reads ("portalDomain",
 * "portalPort", "signalIP", "debug") and applies them to AppConstants at once. An empty field
 * removes its pref, so the built-in value is used again after a restart.
 */
public class DebugModeActivity extends Activity {

	private EditText portalEdit;
	private EditText portEdit;
	private EditText signalEdit;
	private CheckBox debugCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_mode_activity);

		portalEdit = (EditText) findViewById(R.id.portal_domain);
		portEdit = (EditText) findViewById(R.id.portal_port);
		signalEdit = (EditText) findViewById(R.id.signal_ip);
		debugCheck = (CheckBox) findViewById(R.id.debug_check);

		portalEdit.setText(PreferenceHelper.getString(this, AppConstants.encryptKey, "portalDomain", AppConstants.serverUrl));
		portEdit.setText(String.valueOf(PreferenceHelper.getInt(this, AppConstants.encryptKey, "portalPort", AppConstants.serverPort)));
		signalEdit.setText(PreferenceHelper.getString(this, AppConstants.encryptKey, "signalIP", AppConstants.signalServer));
		debugCheck.setChecked(PreferenceHelper.getBoolean(this, AppConstants.encryptKey, "debug", AppConstants.debugMode));

		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				finish();
			}
		});
	}

	private void save() {
		String portal = portalEdit.getText().toString().trim();
		if (portal.isEmpty()) {
			PreferenceHelper.remove(this, AppConstants.encryptKey, "portalDomain");
		} else {
			PreferenceHelper.putString(this, AppConstants.encryptKey, "portalDomain", portal);
			AppConstants.serverUrl = portal;
		}

		String port = portEdit.getText().toString().trim();
		if (port.isEmpty()) {
			PreferenceHelper.remove(this, AppConstants.encryptKey, "portalPort");
		} else {
			try {
				int value = Integer.parseInt(port);
				PreferenceHelper.putInt(this, AppConstants.encryptKey, "portalPort", value);
				AppConstants.serverPort = value;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		String signal = signalEdit.getText().toString().trim();
		if (signal.isEmpty()) {
			PreferenceHelper.remove(this, AppConstants.encryptKey, "signalIP");
		} else {
			PreferenceHelper.putString(this, AppConstants.encryptKey, "signalIP", signal);
			AppConstants.signalServer = signal;
		}

		PreferenceHelper.putBoolean(this, AppConstants.encryptKey, "debug", debugCheck.isChecked());
		AppConstants.debugMode = debugCheck.isChecked();
	}
}
