package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.AboutBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.WebViewActivity;

/**
 * The about screen of the drawer: logo, version and copyright from AboutViewModel, and a link to
 * the privacy page of the account portal.
 */
public class AboutActivity extends Activity {
    private AboutViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AboutBinding binding = DataBindingUtil.setContentView(this, R.layout.about);
        viewModel = new AboutViewModel(this);
        binding.setSettings(viewModel);
        binding.executePendingBindings();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titleBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewModel.setEnabled(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
