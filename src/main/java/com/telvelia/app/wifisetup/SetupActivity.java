/*
 * Hosts the camera Wi-Fi setup flow and owns the objects its fragments share. One busy flag is
 * wired into the main binding, into the WifiSetupModel as scanning and into the SettingsItem as
 * loading. The activity also holds the FragmentNavigator and a WifiStateReceiver that connects
 * them. onCreate builds these in order and adds the first screen. onResume and onPause register
 * and unregister the receiver and toggle the application's networkErrorPending flag. The Back key
 * and the camera list result decide when to finish and what result to return.
 */
package com.telvelia.app.wifisetup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.FragmentActivity;

import com.telvelia.app.CameraListActivity;
import com.telvelia.app.TelveliaApplication;

import app.databinding.FrameBinding;

import telvelia.ezconnect.app.R;

public class SetupActivity extends FragmentActivity {
    public WifiSetupModel cameraViewModel;
    /**
     * The same instance goes to the model, the controller and the bindings, so setting it in any
     * of them updates every bound view.
     */
    public ObservableBoolean busy;
    public FragmentNavigator fragmentNavigator;
    public SettingsItem wifiController;
    FrameBinding mainBinding;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * These two values are copied from the camera list result and returned when Back is pressed on
     * the done screen; their defaults are 0 and -1.
     */
    private int addedDeviceList;
    private int cameraLayoutIndex;

    public SetupActivity() {
        busy = new ObservableBoolean(false);
        addedDeviceList = 0;
        cameraLayoutIndex = -1;
    }

    public void gotoCameraListActivity(View view) {
        Intent intent = new Intent();
        intent.setClass(SetupActivity.this, CameraListActivity.class);
        // Request code 0 is the one that onActivityResult matches.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the camera list that return RESULT_OK are handled.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The toLive flag is removed from the extras before the intent is forwarded as
                // this activity's own result.
                if (extras.getBoolean("toLive")) {
                    extras.remove("toLive");
                    data.putExtras(extras);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (extras.getInt("LOGOUT", 0) == 1003) {
                    setResult(RESULT_OK, data);
                    finish();
                }

                // These lines run for every OK result that has extras, including one where finish
                // was just called above.
                addedDeviceList = extras.getInt("addedDeviceList", 0);
                cameraLayoutIndex = extras.getInt("cameraLayoutIndex", -1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // busy is cleared first, so bound views become enabled again whichever branch follows.
        busy.set(false);

        // On the add, Wi-Fi list and done screens, Back finishes the activity instead of popping.
        // Only the done screen sets a result, carrying the two stored values.
        if (fragmentNavigator.isAddCameraShown() || fragmentNavigator.isSelectWifiShown() || fragmentNavigator.isCameraDoneShown()) {
            if (fragmentNavigator.isCameraDoneShown()) {
                Bundle extras = new Bundle();
                extras.putInt("addedDeviceList", addedDeviceList);
                extras.putInt("cameraLayoutIndex", cameraLayoutIndex);
                Intent data = new Intent();
                data.putExtras(extras);
                setResult(RESULT_OK, data);
            }
            finish();
        } else {
            // Other screens pop the fragment back stack.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainBinding = DataBindingUtil.setContentView(this, R.layout.main_page);
        mainBinding.setEnabled(busy);

        cameraViewModel = new WifiSetupModel();
        // The model's scanning and the controller's loading share the busy instance, so either one
        // toggles the UI state.
        cameraViewModel.scanning = busy;

        // WifiManager is obtained from the application context.
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiController = new SettingsItem(manager, cameraViewModel, this);
        wifiController.loading = busy;

        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager());
        // Adds the add_camera screen without a back-stack entry.
        fragmentNavigator.addInitialFragment();

        // The receiver is created here but registered only in onResume.
        wifiStateReceiver = new WifiStateReceiver(wifiController, cameraViewModel, fragmentNavigator);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with register in onResume, so the receiver is active only while the activity
        // is in the foreground.
        wifiStateReceiver.unregister(this);
        TelveliaApplication app = (TelveliaApplication) getApplication();
        // networkErrorPending is true only between onResume and onPause.
        app.networkErrorPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        wifiStateReceiver.register(this);
        TelveliaApplication app = (TelveliaApplication) getApplication();
        app.networkErrorPending = true;
    }
}
