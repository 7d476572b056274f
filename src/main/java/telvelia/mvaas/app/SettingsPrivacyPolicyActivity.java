package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telvelia.app.PrivacyPolicyViewModel;

import app.databinding.DialogBinding;

import telvelia.ezconnect.app.R;

/**
 * The privacy settings opened from the settings screen: the diagnostic-analysis and
 * data-collection consents of PrivacyPolicyViewModel, which sends each change to the portal.
 */
public class SettingsPrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogBinding binding = DataBindingUtil.setContentView(this, R.layout.settings_privacy_policy_activity);
        binding.setProfile(new PrivacyPolicyViewModel(this));
        binding.executePendingBindings();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
