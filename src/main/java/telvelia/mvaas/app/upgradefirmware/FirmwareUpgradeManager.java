/*
 * Tracks a list of camera firmware upgrades and moves each one through a device query, the upgrade
 * request and a polling phase that checks the camera's firmware version afterwards. Work starts
 * with startListening, which asks the portal for upgrade info. Its reply reaches resultHandler,
 * which queries every listed device over a local port mapping and resumes upgrades saved in
 * preferences. startUpgrades sends the upgrade request for selected devices, and DownloadCallback
 * then schedules an UpgradeCheckTask that polls every 10 seconds until the version is confirmed,
 * differs, or a 10 minute deadline passes. Progress goes to the handler given to setHandler as
 * codes 1001 to 1004, and each device's status field is what the count methods and the view model
 * read.
 */
package telvelia.mvaas.app.upgradefirmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.OldLayoutInfo;
import com.telvelia.util.http.StreamUtil;
import com.telvelia.util.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.SharingService;

public class FirmwareUpgradeManager {
    private static Context appContext;
    /**
     * Shared by the UI getters, the request callbacks and the timer tasks; addOrReplaceDevice
     * keeps at most one entry per camera id.
     */
    private ArrayList<DeviceUpgrade> devices = new ArrayList<>();
    private FirmwareUpgradeManager.QueryCallback queryCallback = new FirmwareUpgradeManager.QueryCallback();
    private FirmwareUpgradeManager.DownloadCallback downloadCallback = new FirmwareUpgradeManager.DownloadCallback();
    private static FirmwareUpgradeManager instance;
    /**
     * Only stored and returned here; UpgradeViewModel.openUpgradeList sets it to 2.
     */
    private int mode = 0;
    private Handler callbackHandler;
    private SharingService sessionManager;
    /**
     * Maps camera id to the local port from startPortMapping, recorded each time a request is sent
     * through a mapping and removed when polling ends or clearPortForwards runs.
     */
    private HashMap<String, Integer> forwardedPorts = new HashMap<>();

    /**
     * Preferences key of the set of "cameraId@checkTimeMillis" strings kept while a device is
     * being polled after an upgrade.
     */
    private static final String UPGRADE_RECORD = "upgrade_record";

    /**
     * Installed as the portal callback by startListening. On success it queries each device, then
     * resumes saved polls, then reports 1001; on failure it reports 1004 only.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // 21: result of the upgrade info query
            if (message.what == 21) {
                int errorCode =  message.arg1;
                if (errorCode == 0) {
                    Log.e("====", "ACTION_QUERY_UPGRADE_INFO No Error");
                    for (DeviceUpgrade d : devices) {
                        LayoutInfo camera = CameraListManager.findCamera(appContext, d.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
                        // findCamera may return null for a device whose camera is no longer
                        // listed, so the host name is only taken when the camera is found.
                        if (camera != null)
                            d.hostName = camera.HostName;
                        checkDevice(d);
                    }
                    // Runs after the device loop so that findDevice inside restoreUpgrades sees
                    // the current list; devices still inside their deadline go straight back to
                    // status 2 polling.
                    restoreUpgrades();
                    if (callbackHandler == null)
                        return;
                    callbackHandler.sendEmptyMessage(1001);
                } else {
                    Log.e("====", "ACTION_QUERY_UPGRADE_INFO Error, errorCode:" + errorCode);
                    if (callbackHandler == null)
                        return;
                    callbackHandler.sendEmptyMessage(1004);
                }
            }
        }
    };

    /**
     * Instances come only from getInstance.
     */
    private FirmwareUpgradeManager() {}

    /**
     * Only edits the local map and never opens or closes a mapping itself. With add true it stores
     * or overwrites the id's port; with false it drops the id whatever port is passed.
     */
    private void updatePortForward(String id, int port, boolean add) {
        if (add) {
            this.forwardedPorts.put(id, port);
        } else {
            this.forwardedPorts.remove(id);
        }
    };

    /**
     * Reads the stored set, adds the record and writes it back; a duplicate record leaves the set
     * as it was.
     */
    private void addUpgradeRecord(String record) {
        Set<String> set = PreferenceHelper.getStringSet(appContext, AppConstants.nameKey, UPGRADE_RECORD, new HashSet<String>());
        set.add(record);
        PreferenceHelper.putStringSet(appContext, AppConstants.nameKey, UPGRADE_RECORD, set);
    }

    private void removeUpgradeRecord(String record) {
        Set<String> set = PreferenceHelper.getStringSet(appContext, AppConstants.nameKey, UPGRADE_RECORD, new HashSet<String>());
        set.remove(record);
        PreferenceHelper.putStringSet(appContext, AppConstants.nameKey, UPGRADE_RECORD, set);
    }

    /**
     * Each record is "cameraId@millis"; records that don't split into exactly two parts are
     * skipped and kept. For a found camera and device the deadline is check time plus 600000 ms.
     * For example, "A@1000" gives a deadline of 601000: at 601000 or later the device gets status
     * 4 and the record is dropped, otherwise polling resumes at status 2, at once and then every
     * 10 s. A non-numeric time part makes Long.valueOf throw NumberFormatException.
     */
    private void restoreUpgrades() {
        Set<String> set = PreferenceHelper.getStringSet(appContext, AppConstants.nameKey, UPGRADE_RECORD, new HashSet<String>());
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String record = iterator.next();
            String[] s = record.split("@");
            if (s.length != 2)
                continue;
            String id = s[0];
            LayoutInfo camera = CameraListManager.findCamera(appContext, id, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
            DeviceUpgrade d = findDevice(id);
            if (camera != null && d != null) {
                d.checkTime = new Date(Long.valueOf(s[1]));
                d.deadline = new Date(d.checkTime.getTime() + 10 * 60 * 1000); // 10 minutes
                if (!(new Date()).before(d.deadline)) {
                    d.status = 4;
                    // Removing through the iterator changes the set that is written back below,
                    // which is how expired records leave preferences.
                    iterator.remove();
                    continue;
                }
                Timer timer = new Timer();
                d.status = 2;
                d.timer = timer;
                timer.schedule(new FirmwareUpgradeManager.UpgradeCheckTask(appContext, camera, d), 0, 10000);
            }
        }
        PreferenceHelper.putStringSet(appContext, AppConstants.nameKey, UPGRADE_RECORD, set);
    }

    /**
     * Lazily creates the single instance with double-checked locking. Every call, even after
     * creation, replaces the shared appContext with the given context.
     */
    public static FirmwareUpgradeManager getInstance(Context context) {
        if(instance == null){
            synchronized (FirmwareUpgradeManager.class){
                if(instance == null){
                    instance = new FirmwareUpgradeManager();
                }
            }
        }
        FirmwareUpgradeManager.appContext = context;
        return instance;
    }

    public void setHandler(Handler handler) {
        callbackHandler = handler;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the first device with the id changes; an unknown id is ignored.
     */
    public void setSelected(String id, boolean selected) {
        for (DeviceUpgrade d : devices) {
            if (d.cameraId.equals(id)) {
                d.selected = selected;
                break;
            }
        }
    }

    /**
     * Devices whose camera can't be found are left selected, because startUpgrades skips them.
     */
    public void upgradeAll() {
        for (DeviceUpgrade d : devices) {
            d.selected = true;
        }
        startUpgrades();
    }

    /**
     * A match is replaced at its current position; otherwise the device is appended.
     */
    public void addOrReplaceDevice(DeviceUpgrade device) {
        boolean add = true;
        for (int i = 0; i < devices.size(); i++) {
            DeviceUpgrade d = devices.get(i);
            if (device.cameraId.equals(d.cameraId)) {
                devices.set(i, device);
                add = false;
                break;
            }
        }

        if (add)
            devices.add(device);
    }

    /**
     * A fresh iterator is taken on each pass because updatePortForward removes from the same map,
     * which would break an iterator already in use. The loop ends once the map is empty.
     */
    public void clearPortForwards() {
        while (true) {
            Iterator<Map.Entry<String, Integer>> iterator = forwardedPorts.entrySet().iterator();
            if (!iterator.hasNext())
                return;
            Map.Entry<String, Integer> e = iterator.next();
            updatePortForward(e.getKey(), e.getValue(), false);
        }
    }

    /**
     * For each selected device with a found camera, this sends upgrade_ota.cgi with the device's
     * download URL through a local mapping with a 360 s timeout. It then sets status 1, clears the
     * selection and reports 1003 for that device. The reply is handled by DownloadCallback. A
     * selected device without a found camera stays selected and unchanged.
     */
    public void startUpgrades() {
        for (DeviceUpgrade d : devices) {
            if (d.selected) {
                LayoutInfo camera = CameraListManager.findCamera(appContext, d.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
                if (camera != null) {
                    String cgi = "/cgi-bin/admin/upgrade_ota.cgi?type=fw&path=" + d.downloadUrl;
                    String url = "http://127.0.0.1:" + MvaasManager.getInstance(appContext).startPortMapping(camera.CameraID, camera.CameraPort, true) + cgi;
                    d.task = new CgiRequestTask(camera.CameraUserName, camera.CameraUserPassword, d, 360 * 1000, downloadCallback);
                    d.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    updatePortForward(camera.CameraID, MvaasManager.getInstance(appContext).startPortMapping(camera.CameraID, camera.CameraPort, true), true);
                    d.status = 1;
                    d.selected = false;
                    if (callbackHandler != null)
                        callbackHandler.sendEmptyMessage(1003);
                }
            }
        }
    }

    /**
     * If startPortMapping returns -1, no request is made and connectDevice is called instead; a
     * later status 2 session broadcast for that device makes sessionReceiver send the same query.
     * Otherwise getparam.cgi is read with a 60 s timeout and answered in QueryCallback.
     */
    public void checkDevice(DeviceUpgrade d) {
        LayoutInfo camera = CameraListManager.findCamera(appContext, d.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
        if (camera != null && camera.CameraID.equals(d.cameraId)) {
            if (MvaasManager.getInstance(appContext).startPortMapping(camera.CameraID, camera.CameraPort, true) != -1) {
                String cgi = "/cgi-bin/admin/getparam.cgi";
                String url = "http://127.0.0.1:" + MvaasManager.getInstance(appContext).startPortMapping(camera.CameraID, camera.CameraPort, true) + cgi;
                CgiRequestTask task = new CgiRequestTask(camera.CameraUserName, camera.CameraUserPassword, d, 60 * 1000, queryCallback);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                updatePortForward(camera.CameraID, MvaasManager.getInstance(appContext).startPortMapping(camera.CameraID, camera.CameraPort, true), true);
            } else {
                MvaasManager.getInstance(appContext).getP2p().connectDevice(camera.CameraID);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public DeviceUpgrade getDevice(int index) {
        return devices.get(index);
    }

    public DeviceUpgrade findDevice(String id) {
        for (DeviceUpgrade d : devices) {
            if (d.cameraId.equals(id)) {
                return d;
            }
        }
        return null;
    }

    public ArrayList<DeviceUpgrade> getDevices() {
        return devices;
    }

    /**
     * Returns -1 when no device has the id.
     */
    public int getStatus(String id) {
        for (DeviceUpgrade d : devices) {
            if (d.cameraId.equals(id)) {
                return d.status;
            }
        }
        return -1;
    }

    /**
     * Counts devices at status 1, the state set when the upgrade request is sent.
     */
    public int countUpgrading() {
        int count = 0;
        for (DeviceUpgrade d : devices) {
            if (d.status == 1) {
                count++;
            }
        }
        return count;
    }

    public int getMode() {
        return mode;
    }

    public int countSelected() {
        int count = 0;
        for (DeviceUpgrade d : devices) {
            if (d.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Relies on getInstance having set appContext. The portal callback is set before
     * queryUpgradeInfo so the reply reaches resultHandler. sessionReceiver is registered for
     * session update broadcasts.
     */
    public void startListening() {
        sessionManager = MvaasManager.getInstance(appContext).getPortal();
        sessionManager.setCallbackHandler(resultHandler);
        sessionManager.queryUpgradeInfo();
        LocalBroadcastManager.getInstance(appContext).registerReceiver(sessionReceiver, new IntentFilter("session.update.notification"));
    }

    /**
     * Counts devices at status 2, the polling state.
     */
    public int countChecking() {
        int count = 0;
        for (DeviceUpgrade d : devices) {
            if (d.status == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes the first entry equal to the argument; nothing happens if none is equal.
     */
    public void removeDevice(DeviceUpgrade device) {
        for (int i = 0; i < devices.size(); i++) {
            DeviceUpgrade d = devices.get(i);
            if (d.equals(device)) {
                devices.remove(device);
                break;
            }
        }
    }

    /**
     * Runs on its Timer's thread every 10 s. Each run sends one getparam.cgi request with a 60 s
     * timeout for its device and leaves the verdict to VersionCheckCallback.
     */
    public class UpgradeCheckTask extends TimerTask {
        private Context context;
        private LayoutInfo info;
        private DeviceUpgrade device;
        private VersionCheckCallback callback = new VersionCheckCallback();

        public UpgradeCheckTask(Context context, LayoutInfo info, DeviceUpgrade device) {
            this.context = context;
            this.info = info;
            this.device = device;
        }

        @Override
        public void run() {
            MvaasManager mvaas = MvaasManager.getInstance(context);
            String cgi = "/cgi-bin/admin/getparam.cgi";
            String url = "http://127.0.0.1:" + mvaas.startPortMapping(info.CameraID, info.CameraPort, true) + cgi;
            CgiRequestTask task = new CgiRequestTask(info.CameraUserName, info.CameraUserPassword, device, 60 * 1000, callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            FirmwareUpgradeManager.this.updatePortForward(info.CameraID, MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true), true);
        }

        /**
         * On 200, polling ends either way: a matching version removes the device from the list,
         * another version sets status 4. On any other code, polling continues until the deadline
         * has passed, then status 4 is set. Each ending drops the saved record and the port entry.
         */
        public class VersionCheckCallback implements CgiRequestTask.CgiResponseListener {

            @Override
            public void onResponse(int responseCode, String response, DeviceUpgrade device) {
                if (responseCode == 200) {
                    // The request carries its own device object, while d is looked up again by id
                    // and can be a different object after addOrReplaceDevice, so both timers are
                    // cancelled.
                    device.timer.cancel();
                    String currentVersion = StreamUtil.extractValue(response, "system_info_firmwareversion=");
                    DeviceUpgrade d = findDevice(device.cameraId);
                    if (d == null)
                        return;
                    d.timer.cancel();
                    if (d.version.equals(currentVersion)) {
                        removeDevice(d);
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(1003);
                        }
                    } else {
                        d.status = 4;
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(1003);
                        }
                    }
                    // The key must use the same checkTime as when it was added, or
                    // removeUpgradeRecord finds nothing to remove.
                    String id = d.cameraId + "@" + d.checkTime.getTime();
                    removeUpgradeRecord(id);
                    LayoutInfo info = CameraListManager.findCamera(appContext, device.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
                    if (info != null)
                        updatePortForward(info.CameraID, MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true), false);
                } else {
                    DeviceUpgrade d = findDevice(device.cameraId);
                    // Before the deadline a failed poll is ignored so the timer tries again; with
                    // a deadline of 601000, a failure at 600000 returns here.
                    if (d == null || !(new Date()).after(d.deadline))
                        return;
                    device.timer.cancel();
                    d.timer.cancel();
                    d.status = 4;
                    if (callbackHandler != null) {
                        callbackHandler.sendEmptyMessage(1003);
                    }
                    String id = d.cameraId + "@" + d.checkTime.getTime();
                    removeUpgradeRecord(id);
                    LayoutInfo info = CameraListManager.findCamera(appContext, device.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
                    if (info != null)
                        updatePortForward(info.CameraID, MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true), false);
                }
            }
        }
    }

    /**
     * Handles the reply to the upgrade request; nothing changes if the camera or device can't be
     * found. On 200 the device goes to status 2, any old timer is cancelled, and a new poll starts
     * at once and then every 10 s. It also sets a 10 minute deadline and saves "cameraId@millis"
     * so restoreUpgrades can resume it. Any other code sets status 3.
     */
    public class DownloadCallback implements CgiRequestTask.CgiResponseListener {

        @Override
        public void onResponse(int responseCode, String response, DeviceUpgrade device) {
            Log.i("DownloadCallback", response);
            LayoutInfo info = CameraListManager.findCamera(appContext, device.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
            DeviceUpgrade d = findDevice(device.cameraId);
            if (info == null || d == null)
                return;
            if (responseCode == 200) {
                d.status = 2;
                if (device.timer != null)
                    device.timer.cancel();
                if (d.timer != null)
                    d.timer.cancel();
                Timer timer = new Timer();
                d.timer = timer;
                timer.schedule(new UpgradeCheckTask(appContext, info, device), 0, 10000);
                // checkTime is set once and used for both the deadline and the saved key, so the
                // key matches what the check callbacks later remove.
                d.checkTime = new Date();
                d.deadline = new Date(d.checkTime.getTime() + 10 * 60 * 1000); // 10 minutes
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(1003);
                }
                String id = d.cameraId + "@" + d.checkTime.getTime();
                addUpgradeRecord(id);
            } else {
                d.status = 3;
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(1003);
                }
            }
        }
    }

    /**
     * On 200 it refreshes the host name and compares the camera's system_fwdomainurl with the
     * device's downloadHost. If they differ, it posts downloadHost to setparam.cgi with no
     * listener. It reports 1002 whether or not a change was sent. Replies other than 200 are
     * ignored.
     */
    public class QueryCallback implements CgiRequestTask.CgiResponseListener {

        @Override
        public void onResponse(int responseCode, String response, DeviceUpgrade device) {
            if (responseCode == 200) {
                Log.i("====", response);
                LayoutInfo info = CameraListManager.findCamera(appContext, device.cameraId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(appContext));
                DeviceUpgrade d = findDevice(device.cameraId);
                if (info == null || d == null)
                    return;
                d.hostName = info.HostName;
                String domain = StreamUtil.extractValue(response, "system_fwdomainurl=");
                StreamUtil.extractValue(response, "system_info_firmwareversion=");
                if (!device.downloadHost.equals(domain)) {
                    String cgi = "system_fwdomainurl=" + device.downloadHost;
                    String url = "http://127.0.0.1:" + MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true) + "/cgi-bin/admin/setparam.cgi";
                    HttpRequestTask task = new HttpRequestTask(info.CameraUserName, info.CameraUserPassword, null);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, cgi);
                    updatePortForward(info.CameraID, MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true), true);
                }
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(1002);
                }
            }
        }
    }

    /**
     * A status 2 broadcast for a device in the list sends the same getparam query as checkDevice,
     * answered by QueryCallback. The camera lookup uses the receiver's context, while the mapping
     * uses appContext.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String deviceId = intent.getStringExtra("deviceID");
            // status 2: session to the device is up
            if (intent.getIntExtra("status", 0) == 2) {
                LayoutInfo info = CameraListManager.findCamera(context, deviceId, AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(context));
                DeviceUpgrade d = findDevice(deviceId);
                if (d != null && info != null) {
                    String cgi = "/cgi-bin/admin/getparam.cgi";
                    String url = "http://127.0.0.1:" + MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true) + cgi;
                    CgiRequestTask task = new CgiRequestTask(info.CameraUserName, info.CameraUserPassword, d, 60 * 1000, queryCallback);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    updatePortForward(info.CameraID, MvaasManager.getInstance(appContext).startPortMapping(info.CameraID, info.CameraPort, true), true);
                }
            }
        }
    };
}
