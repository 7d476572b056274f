package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import com.telvelia.app.fingerprint.FingerprintAuthenticator;
import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

import app.databinding.ProtectionSettingsBinding;

import telvelia.ezconnect.app.R;

/**
 * App protection settings, opened from the settings screen. secondSwitch turns the passcode lock
 * on (PasscodeActivity sets a passcode) or off (PasscodeActivity checks and removes it);
 * firstSwitch, shown only while a passcode is set on a device that can read fingerprints, lets
 * the fingerprint unlock the app as well.
 */
public class ProtectionSettingsActivity extends Activity {
    private static final int REQUEST_SET = 1;
    private static final int REQUEST_DISABLE = 2;

    /** Visibility of the fingerprint switch. */
    public ObservableInt enabled = new ObservableInt(View.GONE);

    private ProtectionSettingsBinding binding;

    /**
     * Binding adapter for the screen's texts: the app's regular font.
     */
    public static void bindSettingView(View view, ProtectionSettingsActivity activity) {
        if (activity != null && view instanceof TextView) {
            ((TextView) view).setTypeface(AppUtils.getRobotoTypeface(activity, false));
        }
    }

    private final CompoundButton.OnCheckedChangeListener passcodeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Intent intent = new Intent();
            intent.setClass(ProtectionSettingsActivity.this, PasscodeActivity.class);
            intent.putExtra("mode", isChecked ? PasscodeActivity.MODE_SET : PasscodeActivity.MODE_DISABLE);
            startActivityForResult(intent, isChecked ? REQUEST_SET : REQUEST_DISABLE);
        }
    };

    private final CompoundButton.OnCheckedChangeListener fingerprintListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceHelper.putBoolean(ProtectionSettingsActivity.this, AppConfig.encryptKey, "FINGERPRINT", isChecked);
        }
    };

    private boolean hasPasscode() {
        return !PreferenceHelper.getString(this, AppConfig.encryptKey, "PASSCODE", "").isEmpty();
    }

    /**
     * Shows the stored state; the listeners are detached meanwhile so that only the user's
     * changes act.
     */
    private void refresh() {
        boolean passcode = hasPasscode();
        boolean fingerprintReady = passcode && new FingerprintAuthenticator(this, new Handler()).isFingerprintAvailable();

        binding.secondSwitch.setOnCheckedChangeListener(null);
        binding.secondSwitch.setChecked(passcode);
        binding.secondSwitch.setOnCheckedChangeListener(passcodeListener);

        binding.firstSwitch.setOnCheckedChangeListener(null);
        binding.firstSwitch.setChecked(passcode && PreferenceHelper.getBoolean(this, AppConfig.encryptKey, "FINGERPRINT", false));
        binding.firstSwitch.setOnCheckedChangeListener(fingerprintListener);

        enabled.set(fingerprintReady ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.protection_settings_activity);
        binding.setSettingsActivity(this);
        binding.secondSwitch.setText(R.string.Passcode_lock);
        binding.firstSwitch.setText(R.string.Fingerprint_unlock);
        binding.descriptionText.setText(R.string.Passcode_lock_description);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled keypad leaves the stored state, which refresh shows again.
        refresh();
    }
}
