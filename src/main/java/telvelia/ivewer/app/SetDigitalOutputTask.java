/*
 * Sets one digital output of a camera through a SetDO tunnel message and reports the status to a
 * listener. The constructor turns the zero-based channel and the integer level into the 1-based
 * index and L/H value that the message carries. doInBackground chooses the request route from the
 * layout type and returns a status code. onPostExecute converts both values back before calling
 * the listener.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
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

public class SetDigitalOutputTask extends AsyncTask<String, Integer, Integer> {
    private DeviceInfo device;
    private LayoutInfo layout;
    private String sessionId = "";
    private String channelNumber = "";
    private String outputLevel = "";
    private OnResultListener listener = null;

    public SetDigitalOutputTask(DeviceInfo info, LayoutInfo li, int channelNum, int level, String sessionId, OnResultListener l) {
        device = info;
        layout = li;
        // Stored 1-based, so channel 0 is sent as Idx 1.
        channelNumber = "" + (channelNum + 1);
        // Only 0 maps to L. Any other level, such as 2, is sent as H.
        outputLevel = (level == 0) ? "L" : "H";
        this.sessionId = sessionId;
        listener = l;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpRequester client = HttpClientFactory.getInstance().createClient();

        try {
            // layoutTypeServer posts to the server's Message.aspx, either through the peer-to-peer tunnel
            // (when sProtocol is set) or directly over HTTP/HTTPS.
            if (layout.LayoutType == AppConstants.layoutTypeServer) {
                // The tunnel branch keeps the relative path because the requester is redirected
                // through the device tunnel. A failed tunnel connect returns 999.
                String uri = "/Tunnel/Message.aspx";
                if (layout.sProtocol != null) {
                    if (!TutkManager.getInstance(TelveliaApplication.getAppContext()).connectAndGetStatus(client, layout.CameraID, layout.ServerPort))
                        return 999;
                } else {
                    if (AppConstants.httpsEnabled && layout.bUseHTTPS)
                        uri = "https://" + layout.ServerIP + ":" + layout.ServerHTTPSPort + "/Tunnel/Message.aspx";
                    else
                        uri = "http://" + layout.ServerIP + ":" + layout.ServerPort + "/Tunnel/Message.aspx";
                }

                LinkedList<String> tunnelpath = AppUtils.buildDeviceIdList(device.SubStatonID, device);

                // This branch authenticates with the layout's server credentials and names the
                // camera by its third RTSP name entry.
                HttpResponse response = client.postTunnelDefault(uri, layout.ServerUserName, layout.ServerUserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SetDO><Entry><Name>" + layout.RtspName[2] + "</Name><DO><Idx>" + channelNumber + "</Idx><Val>" + outputLevel + "</Val></DO></Entry></SetDO>", tunnelpath, layout.bADAuth);
                if (response.statusCode == 200) {
                    if (response.stream != null) {
                        // The reply is parsed only for a 200 with a body, with external entities
                        // switched off first.
                        SAXParser p = SAXParserFactory.newInstance().newSAXParser();
                        XMLReader xr = p.getXMLReader();
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        UranusResultHandler ssh = new UranusResultHandler();
                        xr.setContentHandler(ssh);
                        xr.parse(new InputSource(response.stream));
                        response.close();
                        // A result code of 80260004 triggers a GetNodeInfo request for __allcams__
                        // on the same route. If that request answers 200 the task reports 403;
                        // otherwise it reports that request's status.
                        if (ssh.resultCode.equalsIgnoreCase("80260004")) {
                            HttpResponse response2 = client.postTunnelDefault(uri, layout.ServerUserName, layout.ServerUserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetNodeInfo><Node>__allcams__</Node></GetNodeInfo>", tunnelpath, layout.bADAuth);
                            response2.close();
                            if (response2.statusCode == 200)
                                return 403;
                            else
                                return response2.statusCode;
                        }
                    }
                }
                // Every other case returns the first reply's status, so a parsed reply with a
                // different result code still gives 200.
                return response.statusCode;
            } else if (layout.LayoutType == AppConstants.layoutTypeMvaasTunnel) {
                String uri = MvaasManager.getInstance(TelveliaApplication.getAppContext()).buildUrl(device.UID, sessionId, "/Tunnel/Message.aspx", false);
                // The layoutTypeMvaasTunnel branch uses the device credentials, no device ID chain
                // and no AD auth, and it does not read the reply body.
                HttpResponse response = client.postTunnelDefault(uri, device.UserName, device.UserPassword, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SetDO><Entry><Name>" + layout.RtspName[2] + "</Name><DO><Idx>" + channelNumber + "</Idx><Val>" + outputLevel + "</Val></DO></Entry></SetDO>", null, false);
                response.close();
                return response.statusCode;
            }
            // Layout types other than the two handled here give 0, as does any exception.
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    protected void onProgressUpdate(Integer... ProgressPercentage) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // The level is reported as 0 for L and 1 for H, so a level of 2 passed in comes back
            // as 1. The channel is shifted back to zero-based.
            listener.onResult(result, device, Integer.valueOf(channelNumber).intValue() - 1, outputLevel.equalsIgnoreCase("L") ? 0 : 1);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface OnResultListener {
        public void onResult(int result, DeviceInfo device, int channel, int lvl);
    }
}
