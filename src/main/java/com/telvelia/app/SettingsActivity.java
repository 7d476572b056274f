package com.telvelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.SettingsBinding;

import telvelia.ezconnect.app.R;

/**
 * The settings screen of the drawer: notification settings, privacy, protection, firmware upgrade
 * and the snapshot switch, all driven by SettingsViewModel. Leaving it hands back
 * RELOAD_VIEW_CELL when the snapshot mode was changed, so the live view rebuilds its cells.
 */
public class SettingsActivity extends Activity {
    private SettingsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsBinding binding = DataBindingUtil.setContentView(this, R.layout.settings);
        viewModel = new SettingsViewModel(this);
        binding.setSettings(viewModel);
        binding.executePendingBindings();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.finishWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        viewModel.finishWithResult();
    }
}
