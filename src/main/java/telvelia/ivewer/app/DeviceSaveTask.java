/*
 * Renames a stored device on its remote station by posting an UpdStationName XML message to the
 * station's tunnel endpoint. It then reports a status code, the device and whether a credential
 * retry was used. doInBackground picks the transport by device type, retries once on 401, and
 * probes the station with a GetNodeInfo request on some failures. It also maps parsed result codes
 * to its own status values, which onPostExecute passes to the callback on the main thread.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.telvelia.app.AppConstants;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import telvelia.mvaas.app.MvaasManager;

public class DeviceSaveTask extends AsyncTask<String, Integer, Integer> {
    private DeviceInfo device = null;
    /**
     * Used only for typeServerV2 devices, to build the URL through MvaasManager.
     */
    private String sessionId = "";
    private DeviceSaveCallback callback = null;

    public interface DeviceSaveCallback {
        public void onSaveResult(int statusCode, DeviceInfo device, boolean tryAgain);
    }

    /**
     * Set by doInBackground before the 401 retry, then passed to every later postTunnelDefault
     * call and finally to the callback.
     */
    private boolean tryAgain = false;

    public DeviceSaveTask(DeviceInfo device, String sessionId, DeviceSaveCallback callback, LinkedList<DeviceInfo.ParentInfo> tree) {
        this.device = device;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    // Escapes the device name so it cannot break the XML request body
    private static String escapeXml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    protected Integer doInBackground(String... params) {

        HttpRequester requester = HttpClientFactory.getInstance().createClient();
        try {
            // The rename body prefixes the name with s_, so a device named Lobby is sent with
            // RefName s_Lobby after escaping.
            if (device.Type == AppConstants.typeServer) {
                String url = "";
                // A non-null sProtocol connects through TutkManager by UID, and the URL is then
                // only a path. A failed connect returns 999 before any request is sent.
                if (device.sProtocol != null) {
                    if (!TutkManager.getInstance(TelveliaApplication.getAppContext()).connectAndGetStatus(requester, device.UID, device.Port)) {
                        return 999;
                    }
                    url = "/Tunnel/Message.aspx";
                } else if (AppConstants.httpsEnabled && device.bUseHTTPS) {
                    url = "https://" + device.IP + ":" + device.HTTPSPort + "/Tunnel/Message.aspx";
                } else {
                    url = "http://" + device.IP + ":" + device.Port + "/Tunnel/Message.aspx";
                }

                // The ID list built from SubStatonID is reused for every request below.
                LinkedList<String> tree = AppUtils.buildDeviceIdList(device.SubStatonID, device);

                HttpResponse response;

                response = requester.postTunnelDefault(url, device.UserName, device.UserPassword,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                "<UpdStationName><RefName>s_" + escapeXml(device.Name) + "</RefName></UpdStationName>",
                        tree, tryAgain);

                if (response.statusCode == 401) {
                    // The request is retried only when the feature is on and both user name and
                    // password are non-empty. The retried response then flows into the 400 and 200
                    // checks below.
                    if (AppConstants.authRetryEnabled && !device.UserName.isEmpty() && !device.UserPassword.isEmpty()) {
                        tryAgain = true;
                        response = requester.postTunnelDefault(url, device.UserName, device.UserPassword,
                                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                        "<UpdStationName><RefName>s_" + escapeXml(device.Name) + "</RefName></UpdStationName>",
                                tree, tryAgain);
                    }
                }
                // On 400 a GetNodeInfo probe for __allcams__ is sent; if the probe answers 200 the
                // task returns 300, otherwise it returns the probe's own status.
                if (response.statusCode == 400) {
                    response = requester.postTunnelDefault(url, device.UserName, device.UserPassword,
                            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                    "<GetNodeInfo><Node>__allcams__</Node></GetNodeInfo>",
                            tree, tryAgain);
                    if (response.statusCode == 200)
                        return 300;
                    else
                        return response.statusCode;
                } else if (response.statusCode == 200) {
                    // A 200 with no stream, or with a result code not listed below, falls through
                    // and returns 200.
                    if (response.stream != null) {
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        UranusResultHandler handler = new UranusResultHandler();
                        reader.setContentHandler(handler);
                        InputSource input = new InputSource(response.stream);
                        reader.parse(input);

                        // Codes are compared ignoring case. 80260004 triggers the same probe,
                        // returning 403 when the probe succeeds, while the other two listed codes
                        // map directly to 501 and 901.
                        if (handler.resultCode.equalsIgnoreCase("80260004")) {
                            response = requester.postTunnelDefault(url, device.UserName, device.UserPassword,
                                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                            "<GetNodeInfo><Node>__allcams__</Node></GetNodeInfo>",
                                    tree, tryAgain);
                            if (response.statusCode == 200)
                                return 403;
                            else
                                return response.statusCode;
                        } else if (handler.resultCode.equalsIgnoreCase("8046004d"))
                            return 501;
                        else if (handler.resultCode.equalsIgnoreCase("8046002C"))
                            return 901;
                    }

                }
                return response.statusCode;
            } else if (device.Type == AppConstants.typeServerV2) {
                // Version 2 stations get one request with no device ID list, no tryAgain, and no
                // 401 or 400 handling; the raw status is returned.
                String url = MvaasManager.getInstance(TelveliaApplication.getAppContext()).buildUrl(device.UID, sessionId, "/Tunnel/Message.aspx", false);
                HttpResponse response = requester.postTunnelDefault(url, device.UserName, device.UserPassword,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                "<UpdStationName><RefName>s_" + escapeXml(device.Name) + "</RefName></UpdStationName>", null, false);
                return response.statusCode;
            }
        } catch (Exception e) {
        }
        // Other device types, and any exception thrown above including a parse failure, end here
        // as 0.
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        // result is never null here, since doInBackground returns an int on every path.
        if (callback != null)
            callback.onSaveResult(result, device, tryAgain);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
