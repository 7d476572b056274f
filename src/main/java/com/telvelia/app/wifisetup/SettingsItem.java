/*
 * Scans for nearby camera access points, keeps a bindable list of them, and joins the one the user
 * picks as an open network. start and stop set whether scans are wanted. Each batch of results
 * passed to onScanResults is filtered to camera SSIDs, merged into wifiItems and followed at once
 * by another scan, so scanning continues until stop is called. autoConnect reacts once per connect
 * request when the device lands on a camera SSID: it copies that SSID into the callback's current
 * network and asks the callback to scan.
 */
package com.telvelia.app.wifisetup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;

import java.util.ArrayList;
import java.util.List;

public class SettingsItem {
    public ObservableBoolean loading;
    private ObservableArrayList<WifiNetwork> wifiItems = new ObservableArrayList<>();
    private ObservableBoolean wifiEnabled = new ObservableBoolean();
    /**
     * Set by start and cleared by stop; scanWifi and onScanResults act only while it is true.
     */
    protected boolean scanRequested = false;
    /**
     * Stays true after results arrive, because onScanResults starts the next scan right away.
     */
    protected boolean scanInProgress = false;
    protected boolean autoConnectEnabled = true;

    private Context context;
    private WifiManager wifiManager;
    private WifiSetupModel callback;

    /**
     * Returns the id of the first saved configuration with this SSID. It returns -1 when none
     * matches, the list is null, or fine location is not granted.
     */
    private int findSavedNetworkId(String ssid)  {
        int networkId = -1;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (list != null) {
                for (WifiConfiguration i : list) {
                    if (WifiNetwork.unquote(i.SSID).equals(ssid)) {
                        networkId = i.networkId;
                        break;
                    }
                }
            }
        }

        return networkId;
    }

    /**
     * @description Show loading progress bar if reading is not done.
     */
    private void setLoading(boolean loading) {
        this.loading.set(loading);
    }

    /* ************************************************************************************ */
    /* Public members ********************************************************************* */
    /* ************************************************************************************ */
    public SettingsItem(WifiManager wifiManager, WifiSetupModel callback, Context context) {
        this.wifiManager = wifiManager;
        this.callback = callback;
        this.context = context;
    }

    /**
     * @description Connect to the selected camera SSID.
     * @param index selected list item
     */
    public void connectItem(int index) {
        WifiNetwork item = wifiItems.get(index);
        // Picking the network already joined skips reconnecting and only asks the callback to
        // scan.
        if(item.ssid.equals(callback.getCurrentWifi().ssid)) {
            // A special case that is already in this Wi-Fi
            callback.scanWifi();
            return;
        }

        int networkId = findSavedNetworkId(item.ssid);

        // An existing saved entry is removed first so that it is added again as an open network
        // with no key management. If removal fails, the old id is enabled unchanged.
        if ( (networkId == -1) ||
            (networkId != -1 && wifiManager.removeNetwork(networkId)) ) {

            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = WifiNetwork.quote(item.ssid);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            networkId = wifiManager.addNetwork(configuration);
        }

        // Enabling with true also disables the other configured networks. Re-arming
        // autoConnectEnabled lets autoConnect fire once when the camera connection lands.
        wifiManager.enableNetwork(networkId, true);
        autoConnectEnabled = true;
    }

    /**
     * @description Filter out VVTK SSIDs from the result of scanning
     */
    public List<WifiNetwork> toWifiItems(List<ScanResult> items) {
        List<WifiNetwork> results = new ArrayList<WifiNetwork>();
        if (items != null) {
            for (ScanResult i : items) {
                if (isCameraSsid(i.SSID)) {
                    WifiNetwork network = new WifiNetwork();
                    network.ssid = i.SSID;
                    // Every camera entry is recorded as "None", matching the open configuration
                    // that connectItem creates.
                    network.encryption = "None";
                    // The raw RSSI is bucketed into 4 levels, 0 to 3.
                    network.signal = WifiManager.calculateSignalLevel(i.level, 4);
                    results.add(network);
                }
            }
        }

        return results;
    }

    public ObservableArrayList<WifiNetwork> getWifiItems() {
        return wifiItems;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public ObservableBoolean getWifiEnabledState() {
        return wifiEnabled;
    }

    public boolean isCameraSsid(String ssid) {
        // Matches only "VVTK (" followed by three colon-separated pairs of uppercase hex digits
        // and ")", for example "VVTK (0A:1B:2C)". Lowercase digits or extra text do not match.
        return ssid.matches("VVTK \\([0-9A-F]{2}:[0-9A-F]{2}:[0-9A-F]{2}\\)");
    }

    public void autoConnect(WifiInfo connectionInfo) {
        if(connectionInfo != null) {
            // The reported SSID is unquoted before matching against the camera pattern.
            String ssid = WifiNetwork.unquote(connectionInfo.getSSID());

            // Only react when connected to a camera SSID
            if(isCameraSsid(ssid) && autoConnectEnabled) {
                // To avoid multiple trigger
                autoConnectEnabled = false;

                WifiNetwork item = callback.getCurrentWifi();
                item.ssid = WifiNetwork.unquote(connectionInfo.getSSID());
                item.password = "";

                callback.scanWifi();
            }
        }
    }

    public void scanWifi() {
        // Wi-Fi state is refreshed on every call so the bound toggle follows the system. A scan
        // starts only when Wi-Fi is on, scanning was requested and no scan is outstanding.
        wifiEnabled.set(wifiManager.isWifiEnabled());

        // Keep scanning operation busy
        if (wifiEnabled.get() && scanRequested && !scanInProgress) {
            startScan();
            setLoading(true);
        }
    }

    /**
     * @description Start scanning Wi-Fi
     */
    public void start() {
        scanRequested = true;

        // Uses the wifiEnabled value from the last scanWifi call. If that call has not run yet,
        // the scan waits for scanWifi.
        if (wifiEnabled.get() && !scanInProgress) {
            startScan();
            setLoading(true);
        }
    }

    protected void startScan() {
        wifiManager.startScan();
        scanInProgress = true;
    }

    /**
     * @description stop scanning Wi-Fi
     */
    public void stop() {
        // Clearing both flags makes later results ignored and stops scanWifi from starting another
        // scan.
        scanRequested = scanInProgress = false;
    }

    public void toggleWifi(View v) {
        // Flips the system Wi-Fi state; wifiEnabled follows on the next scanWifi call.
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }

    public void onScanResults(List<ScanResult> items) {
        // Results that arrive after stop are ignored.
        if(scanRequested) {
            // Update list
            List<WifiNetwork> updatedList = toWifiItems(items);
            ListBindingAdapter.mergeWifiList(wifiItems, updatedList);

            // Prepare for new request
            startScan();

            // Hide loading view when we have new data
            if(wifiItems.size() > 0) {
                // Loading stays on while no camera network has been found.
                setLoading(false);
            }
        }
    }
}
