/*
 * Runs one HTTP GET for a CGI URL on a background thread and hands the status and body to
 * whichever listener the chosen constructor supplied. doInBackground builds a requester, routed
 * through a WebRTC HTTP channel when the LayoutInfo supports that protocol, and retries a 404
 * under an admin path. onPostExecute runs on the main thread, turns a missing result into status
 * -1 with an empty body, and calls every non-null listener. Each constructor sets exactly one
 * listener, so one callback fires per task.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.CameraListActivity;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpRequester;

import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.upgradefirmware.DeviceUpgrade;

public class CgiRequestTask extends AsyncTask<String, Integer, HttpRequester.HttpResult> {
    private String userName = null;
    private String password = null;
    /**
     * This default applies to the LayoutInfo and DeviceItem constructors, which take no timeout.
     */
    private int timeoutMs = 60000;
    private Callback callback = null;
    private int index = -1;
    private LayoutInfo layoutInfo;
    private LayoutCallback layoutCallback = null;
    private DeviceItemListener deviceItemListener = null;
    private DeviceUpgrade deviceUpgrade = null;
    private CgiResponseListener cgiResponseListener = null;
    private CameraListActivity.DeviceListAdapter.DeviceItem item;
    private SimpleCallback simpleCallback = null;

    public interface Callback {
        public void onPostExecute(int statusCode, String info);
    }

    public interface LayoutCallback {
        void onResponse(int statusCode, String info, int index, LayoutInfo layoutInfo);
    }
    public interface DeviceItemListener {
        void onResponse(int statusCode, String info, CameraListActivity.DeviceListAdapter.DeviceItem item, String password);
    }
    public interface CgiResponseListener {
        void onResponse(int statusCode, String info, DeviceUpgrade deviceUpgrade);
    }

    public interface SimpleCallback {
        public void onPostExecute(int statusCode, String info);
    }

    public CgiRequestTask(String user, String password, int timeout, Callback callback) {
        this.userName = user;
        this.password = password;
        this.timeoutMs = timeout;
        this.callback = callback;
    }

    public CgiRequestTask(String user, String password, DeviceUpgrade deviceUpgrade, int timeout, CgiResponseListener cgiResponseListener) {
        this.userName = user;
        this.password = password;
        this.deviceUpgrade = deviceUpgrade;
        this.timeoutMs = timeout;
        this.cgiResponseListener = cgiResponseListener;
    }

    /**
     * Credentials come from the layout entry, and layoutInfo also decides the WebRTC route in
     * doInBackground.
     */
    public CgiRequestTask(LayoutInfo layoutInfo, int index, LayoutCallback callback) {
        this.layoutInfo = layoutInfo;
        this.userName = layoutInfo.CameraUserName;
        this.password = layoutInfo.CameraUserPassword;
        this.index = index;
        this.layoutCallback = callback;
    }

    public CgiRequestTask(String user, String password, int timeout, SimpleCallback callback) {
        this.userName = user;
        this.password = password;
        this.timeoutMs = timeout;
        this.simpleCallback = callback;
    }

    /**
     * The password is used for the request and is also handed back to the listener along with the
     * item.
     */
    public CgiRequestTask(String user, String pwd, CameraListActivity.DeviceListAdapter.DeviceItem item, DeviceItemListener listener) {
        userName = user;
        password = pwd;
        this.item = item;
        deviceItemListener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected HttpRequester.HttpResult doInBackground(String... params) {
        HttpEngine engine = null;
        // Only a LayoutInfo that supports webrtc gets a channel keyed by its CameraID; otherwise
        // the factory receives a null engine.
        if (layoutInfo != null && layoutInfo.supportsProtocol("webrtc"))
            engine = MvaasManager.getInstance(TelveliaApplication.getAppContext()).getWebRtc().getHttpChannel(layoutInfo.CameraID);
        HttpRequester requester = HttpClientFactory.getInstance().createClient(engine);
        try {
            // params[0] is the full URL; the credentials and timeout come from the constructor.
            HttpRequester.HttpResult result = requester.getString(params[0], userName, password, timeoutMs, false);
            // Retry a missing "viewer" CGI under the "admin" path
            if (result.statusCode == 404) {
                // Example: .../cgi-bin/viewer/getinfo.cgi splits into .../cgi-bin/ and
                // /getinfo.cgi and is retried as .../cgi-bin/admin/getinfo.cgi. A URL without
                // viewer yields one piece and keeps the 404.
                String[] sArray = params[0].split("viewer");
                if (sArray != null && sArray.length >= 2) {
                    result = requester.getString(sArray[0] + "admin" + sArray[1], userName, password, timeoutMs, false);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result here is reported to every callback as status -1 with an empty body.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(HttpRequester.HttpResult result) {
        int statusCode = result != null ? result.statusCode : -1;
        String body = result != null ? result.body : "";
        // One try covers all the listeners, so an exception thrown in one skips the ones after it.
        try {
            if (callback != null)
                callback.onPostExecute(statusCode, body);
            if (layoutCallback != null)
                layoutCallback.onResponse(statusCode, body, index, layoutInfo);
            if (deviceItemListener != null)
                deviceItemListener.onResponse(statusCode, body, item, password);
            if (cgiResponseListener != null)
                cgiResponseListener.onResponse(statusCode, body, deviceUpgrade);
            if (simpleCallback != null)
                simpleCallback.onPostExecute(statusCode, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting this after doInBackground has started does not change the route already chosen, but
     * the new value is still passed to layoutCallback in onPostExecute.
     */
    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
