package com.telvelia.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import telvelia.ezconnect.app.R;

/**
 * The add-device menu: hosts AddDeviceFragment in R.id.fragments, with AddDevicePresenter
 * starting the chosen add screen (request 0). LiveViewActivity opens it with request 1003. When
 * an add screen returns "toLive" or a logout request, its result is handed on and the menu
 * closes.
 */
public class AddDeviceActivity extends FragmentActivity {
    AddDevicePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        presenter = new AddDevicePresenter(this, getSupportFragmentManager());
        if (savedInstanceState == null) presenter.showFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getBoolean("toLive") || bundle.getInt("LOGOUT", 0) == 1003) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
