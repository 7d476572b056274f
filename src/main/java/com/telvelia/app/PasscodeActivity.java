package com.telvelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.telvelia.app.fingerprint.FingerprintAuthenticator;
import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

import app.databinding.PasscodeBinding;

import telvelia.ezconnect.app.R;

/**
 * Passcode keypad. The "mode" extra selects the job: MODE_SET asks for a new passcode twice and
 * stores it, MODE_DISABLE checks the stored one and removes it, MODE_UNLOCK (LandingPageActivity)
 * checks it before the app opens, by keypad or, when enabled, by fingerprint. A passed check
 * returns RESULT_OK. Leaving the unlock screen closes the app, so the lock cannot be skipped.
 */
public class PasscodeActivity extends Activity implements PasscodeViewModel.Listener {
    public static final int MODE_SET = 1;
    public static final int MODE_DISABLE = 2;
    public static final int MODE_UNLOCK = 5;

    private PasscodeBinding binding;
    private PasscodeViewModel viewModel;
    private FingerprintAuthenticator fingerprint;
    private int mode;

    /**
     * Binding adapter for the keypad's texts: the app's regular font. Does nothing without an
     * activity.
     */
    public static void applyTypeface(TextView view, PasscodeActivity activity) {
        if (activity != null) {
            view.setTypeface(AppUtils.getRobotoTypeface(activity, false));
        }
    }

    /**
     * Results of FingerprintAuthenticator: 100 success, 101 not recognised, 102 error, 103 help.
     */
    private Handler fingerprintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    onPasscodeAccepted();
                    break;
                case 101:
                    viewModel.statusText.set(getString(R.string.Incorrect_passcode));
                    break;
                case 102:
                    viewModel.hintTextVisibility.set(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("mode", MODE_UNLOCK);

        binding = DataBindingUtil.setContentView(this, R.layout.passcode_activity);
        viewModel = new PasscodeViewModel(this, mode, this);
        binding.setActivity(this);
        binding.setViewModel(viewModel);
        viewModel.start();

        if (mode == MODE_UNLOCK && PreferenceHelper.getBoolean(this, AppConfig.encryptKey, "FINGERPRINT", false)) {
            fingerprint = new FingerprintAuthenticator(this, fingerprintHandler);
            if (fingerprint.isFingerprintAvailable()) {
                binding.hintText.setText(R.string.Touch_the_fingerprint_sensor);
                viewModel.hintTextVisibility.set(View.VISIBLE);
                fingerprint.startAuthentication();
            }
        }
    }

    @Override
    public void onPrompt(int textRes) {
        binding.titleText.setText(textRes);
    }

    @Override
    public void onPasscodeAccepted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancel() {
        if (mode == MODE_UNLOCK) {
            finishAffinity();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }
}
