/*
 * Runs a native device search on a background thread and hands its results to a CameraListActivity
 * adapter on the UI thread. The native code reports each device through the static DRMCallback,
 * which adds it to the static foundDevices list until a "done" status sets searchDone.
 * doInBackground resets that shared state, starts the search, runs it one step at a time until it
 * is done or cancelled, then releases it. Unless skipVerify is set, reportDevices leaves out
 * devices whose address matches one already saved. Because the list and the done flag are static,
 * two tasks running at once would share and clear the same state.
 */
package com.telvelia.app;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfoList;

public class DrmSearchTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Filled by DRMCallback while the search runs, and read by reportDevices on the UI thread
     * after the background work ends.
     */
    public static ArrayList<DrmDevice> foundDevices = new ArrayList<DrmDevice>();
    private Context context;
    CameraListActivity.DeviceListAdapter deviceList;
    protected SearchCallback callback;
    private boolean skipVerify = false;
    /**
     * Set by the "done" callback; this is what ends the loop in doInBackground.
     */
    private static boolean searchDone = false;
    private static DrmDevice cachedDevices[];
    private static ReadWriteLock lock = new ReentrantReadWriteLock();

    static public class DrmDevice {
        public String serial;
        public String status;
        public String host;
        public int port;
        public int httpsPort;
        public int altPort;
        public int flags;
        public short type;
    }

    public interface SearchCallback {
        void onFinished();
    }

    public DrmSearchTask(Context context, SearchCallback callback, CameraListActivity.DeviceListAdapter deviceList, boolean skipVerify)
    {
        this.context = context;
        this.callback = callback;
        this.deviceList = deviceList;
        this.skipVerify = skipVerify;
    }

    /**
     * Native code finds this method by class path and name, so its name and parameter list must
     * match what drmSearchInit is given. A status of "done" (any letter case) ends the search; any
     * other status adds a new DrmDevice. serverModel and serverVer are not stored.
     */
    static public void DRMCallback(String serial, String status, String host, int port, int httpsPort, int altPort, int flags, short type, String serverModel, String serverVer)
    {
        if(status.equalsIgnoreCase("done"))
        {
            // Before the search is marked done, every entry in cachedDevices is fed back through
            // this same callback under the read lock, so those entries end up in foundDevices.
            replayCachedDevices();

            searchDone = true;
            Log.i("Demon","drm done");
        }
        else
        {
            DrmDevice device = new DrmDevice();
            device.serial = serial;
            device.status = status;
            device.host = host;
            device.port = port;
            device.httpsPort = httpsPort;
            device.altPort = altPort;
            device.flags = flags;
            device.type = type;
            foundDevices.add(device);
        }
    }
    static private void replayCachedDevices()
    {
        try {
            lock.readLock().lock();

            if(cachedDevices == null) return;
            for(DrmDevice device : cachedDevices){
                DRMCallback(device.serial, device.status, device.host, device.port, device.httpsPort, device.altPort, device.flags, device.type, "", "");
            }

        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected Integer doInBackground(String... params) {

        // Both are reset before the native init, so devices from an earlier run are not reported
        // again.
        searchDone = false;
        foundDevices.clear();

        // the native search calls back DRMCallback, found by class path and method name
        TelveliaJNILib.drmSearchInit(DrmSearchTask.class.getName().replace(".", "/"), "DRMCallback", params[0], 10000, 10);
        // Each drmSearchRunOne advances the native search by one step. The loop ends on the done
        // callback or once cancel() has been requested, and drmSearchRelease runs after the loop
        // either way.
        while(!searchDone) {
            if (isCancelled()) break;
            TelveliaJNILib.drmSearchRunOne();
        }
        TelveliaJNILib.drmSearchRelease();

        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Integer result) {

        Log.i("Demon", "drm onPostExecute " + result);
        // The adapter is filled here, on the UI thread that reads it. A cancelled search never
        // gets here, so it leaves the adapter untouched, and onCancelled clears the results.
        reportDevices();
        if(callback != null) callback.onFinished();

    }

    protected void reportDevices()
    {
        // With no adapter, results stay only in foundDevices.
        if(deviceList == null) return;

        // The adapter's list is rebuilt from scratch on each report.
        deviceList.allDevices.clear();
        for(int i=0; i<foundDevices.size(); i++)
        {
            DrmDevice device = foundDevices.get(i);
            if(skipVerify == false)
            {
                boolean exists = false;
                // A non-VAST device is matched against CameraListManager at its reported port,
                // then at its HTTPS port, or 443 when that is 0. For example, host port 80 with
                // httpsPort 0 is checked at port 80 and then at 443.
                if(!AppUtils.isVastModel(device.serial)) {
                    exists = CameraListManager.hasCameraAt(context, device.host, device.port);
                    if(exists == false)
                    {
                        int port = (device.httpsPort != 0)? device.httpsPort : 443;
                        exists = CameraListManager.hasCameraAt(context, device.host, port);
                    }

                }
                else {
                    // A VAST device is matched against the stored device list at altPort, falling
                    // back to port when altPort is 0, then at its HTTPS port or 443.
                    DeviceInfoList list = DeviceInfoList.loadFromStorage(this.context, AppConstants.iViewerDeviceKey);
                    int port = (device.altPort != 0)? device.altPort : device.port;
                    exists = list.containsAddress(device.host, port);
                    if(exists == false)
                    {
                        port = (device.httpsPort != 0)? device.httpsPort : 443;
                        exists = list.containsAddress(device.host, port);
                    }
                }

                // A device that matches an existing entry is not added.
                if(exists) continue;
            }

            deviceList.addDevice(device.serial, device.status, device.host, device.port, device.httpsPort, device.altPort, device.flags, device.type);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled search throws away its results, but the callback still fires so the caller
        // learns the search ended.
        foundDevices.clear();
        if(callback != null) callback.onFinished();
    }
}
