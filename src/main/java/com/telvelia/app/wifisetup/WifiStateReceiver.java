/*
 * Routes system Wi-Fi broadcasts and one local broadcast to the setup objects. A Wi-Fi state
 * change triggers a scan, and new scan results are passed back to the controller. A completed
 * supplicant handshake makes the controller autoConnect with the current connection info. The
 * camera query notification passes its return code to the navigator. One instance is registered
 * with both the context and LocalBroadcastManager, so register and unregister must be called in
 * pairs.
 */
package com.telvelia.app.wifisetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class WifiStateReceiver extends BroadcastReceiver {

    private SettingsItem wifiController;
    private FragmentNavigator navigator;
    private IntentFilter wifiFilter;
    private IntentFilter localFilter;

    /**
     * model is accepted but never stored or used.
     */
    public WifiStateReceiver(SettingsItem controller, WifiSetupModel model, FragmentNavigator nav) {
        wifiController = controller;
        navigator = nav;

        wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        localFilter = new IntentFilter();
        localFilter.addAction("query_camera_wifi_complete_notification");
    }

    public void register(Context context) {

        // The system Wi-Fi actions go to the context, while the camera notification action is
        // heard only through the in-process LocalBroadcastManager.
        context.registerReceiver(this, wifiFilter);
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                localFilter);
    }

    public void unregister(Context context) {

        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow a register call.
        context.unregisterReceiver(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            wifiController.scanWifi();

        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            List<ScanResult> result = wifiController.getScanResults();

            wifiController.onScanResults(result);

        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // Supplicant states other than COMPLETED are ignored.
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

            if (state == SupplicantState.COMPLETED) {
                WifiInfo info = wifiController.getConnectionInfo();

                wifiController.autoConnect(info);
            }
        } else if ("query_camera_wifi_complete_notification".equals(action)) {
            // 999 is the default when the extra is missing, and onWifiResult treats it like any
            // code other than 200 or 401.
            int returnCode = intent.getIntExtra("returnCode", 999);
            navigator.onWifiResult(returnCode);
        }

    }
}
