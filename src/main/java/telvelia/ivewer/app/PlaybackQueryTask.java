/*
 * Queries a recorder for recorded time intervals around a given moment on a background thread and
 * hands the accumulated XML fragment string to a callback on the UI thread. doInBackground picks
 * the endpoint and credentials from the layout, derives the record location name, and asks for the
 * server time zone to shift the query window. It then pages through QryTmInterval replies with
 * TimeZoneHandler2, restarting each page just after the last returned time, until a page says to
 * stop. One XMLReader is reused for every reply through parseXml.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import telvelia.mvaas.app.MvaasManager;

public class PlaybackQueryTask extends AsyncTask<Void, Void, String> {

    public interface PlaybackCallback {
        void onResult(String result);
    }

    LinkedList<String> headers;
    private long startTime, endTime;
    private String sessionId;
    private LayoutInfo layoutInfo;
    private PlaybackCallback listener = null;

    public PlaybackQueryTask(String sessionId, LinkedList<String> headers, LayoutInfo layoutInfo, long currentTimestamp, PlaybackCallback cb) {
        this.sessionId = sessionId;
        this.headers = headers;
        this.layoutInfo = layoutInfo;
        listener = cb;

        // The window spans one day on each side of currentTimestamp in milliseconds, for example t
        // - 86400000 to t + 86400000.
        startTime = currentTimestamp - (24 * 60 * 60 * 1000);
        endTime = currentTimestamp + (24 * 60 * 60 * 1000);
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpRequester httpClient = HttpClientFactory.getInstance().createClient();
        String result = "";

        // The do-while(false) only gives break a way to skip straight to the result check; a
        // failed tunnel connect leaves result empty, which is then turned into null.
        do {
            try {
                //Parsing the UTF-8 stream
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = null;
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // Prepare the data
                String user = "";
                String pass = "";
                String endPoint = "/Tunnel/Message.aspx";

                // Tunnel layouts use the camera credentials and a URL built by MvaasManager. Every
                // other layout uses the server credentials and either the sProtocol connection or
                // a direct http/https URL.
                if( layoutInfo.LayoutType == AppConstants.layoutTypeMvaasTunnel ){
                    user = layoutInfo.CameraUserName;
                    pass = layoutInfo.CameraUserPassword;
                    endPoint = MvaasManager.getInstance(TelveliaApplication.getAppContext()).buildUrl(layoutInfo.CameraID, sessionId, endPoint, false);
                }
                else{
                    user = layoutInfo.ServerUserName;
                    pass = layoutInfo.ServerUserPassword;
                    if(layoutInfo.sProtocol != null) {
                        TutkManager tm = TutkManager.getInstance(TelveliaApplication.getAppContext());
                        if (!tm.connectAndGetStatus(httpClient, layoutInfo.CameraID, layoutInfo.ServerPort)) {
                            break;
                        }
                    }
                    else {
                        // Prepare the endPoint Url
                        // it's either http or https
                        if(AppConstants.httpsEnabled && layoutInfo.bUseHTTPS)
                            endPoint = "https://" + layoutInfo.ServerIP + ":" + layoutInfo.ServerHTTPSPort + "/Tunnel/Message.aspx";
                        else
                            endPoint = "http://" + layoutInfo.ServerIP + ":" + layoutInfo.ServerPort + "/Tunnel/Message.aspx";
                    }
                }

                // Extract the record name
                String recordName = null;
                // The record name is preferred from the text after the last "?LOCATION=Loc" in
                // RtspName[1]. An index of 0 or -1 is rejected, so the anchor must not start the
                // string.
                if (layoutInfo.RtspName.length >= 2 && layoutInfo.RtspName[1] != null) {
                    final String anchor = "?LOCATION=Loc";
                    int index = layoutInfo.RtspName[1].lastIndexOf(anchor);
                    if(index > 0)
                        recordName = layoutInfo.RtspName[1].substring(index + anchor.length());
                }
                // Fallback takes the text between "camera=C_" and the next "&" in RtspName[0]. For
                // example, "...camera=C_12&s=1" gives "12".
                if(recordName == null) {
                    // In case we can not locate the record name, extract the channel name
                    final String anchor = "camera=C_";
                    int index = layoutInfo.RtspName[0].indexOf(anchor);
                    recordName = layoutInfo.RtspName[0].substring(index + anchor.length());
                    index = recordName.indexOf("&");
                    recordName = recordName.substring(0, index);
                }

                // Asking for timezone
                long timeZoneMs = 0;
                String postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QryServerTimezone></QryServerTimezone>";
                HttpResponse response = httpClient.postTunnelDefault(endPoint, user, pass, postData, headers, layoutInfo.bADAuth);
                if (response != null && response.statusCode == 200 && response.stream != null) {
                    TimeZoneHandler timeZoneHandler = new TimeZoneHandler();
                    parseXml(xr, timeZoneHandler, response.stream);
                    response.close();

                    String tzName = "GMT" + timeZoneHandler.getTimeZone();
                    // The reply's zone text is appended to "GMT". For example, "+8" gives GMT+8
                    // with a raw offset of 28800000 ms. An unrecognised id resolves to GMT, so the
                    // offset is 0, and with no usable reply timeZoneMs also stays 0.
                    timeZoneMs = TimeZone.getTimeZone(tzName).getRawOffset();
                }

                boolean needRepeat = false;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The window is moved by the server offset and formatted in GMT with a literal Z,
                // matching the TZ of +0:0 and useUTC in the request.
                startTime -= timeZoneMs;
                endTime -= timeZoneMs;
                String sTime = sdf.format(startTime);
                String eTime = sdf.format(endTime);

                Log.d("scott", sTime + " / " + eTime);

                // Each pass asks for up to 1000 records from sTime to eTime; eTime never changes
                // between passes, only sTime moves forward.
                do {
                    StringBuilder sbPost = new StringBuilder();
                    sbPost.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                    sbPost.append("<QryTmInterval>");
                    sbPost.append("<LocList>");
                    sbPost.append("<Loc>Loc").append(recordName).append("</Loc>");
                    sbPost.append("</LocList>");
                    sbPost.append("<TmBound>");
                    sbPost.append("<TZ>+0:0</TZ>");
                    sbPost.append("<StartTm>").append(sTime).append("</StartTm>");
                    sbPost.append("<EndTm>").append(eTime).append("</EndTm>");
                    sbPost.append("</TmBound>");
                    sbPost.append("<TmBase useUTC=\"true\">Station</TmBase>");
                    sbPost.append("<MaxRec>1000</MaxRec>");
                    sbPost.append("</QryTmInterval>");

                    String xmlNodes = "";
                    needRepeat = false;
                    response = httpClient.postTunnelDefault(endPoint, user, pass, sbPost.toString(), headers, layoutInfo.bADAuth);
                    if (response != null && response.statusCode == 200 && response.stream != null) {
                        TimeZoneHandler2 timeZoneHandler2 = new TimeZoneHandler2();
                        parseXml(xr, timeZoneHandler2, response.stream);
                        response.close();

                        xmlNodes = timeZoneHandler2.getZone();

                        final int flags = timeZoneHandler2.getFlags();
                        // flags starts at 1 in TimeZoneHandler2, so a reply without a Flags
                        // element of 0, or with no StartTm/EndTm text, ends the paging.
                        if(flags == 0 && xmlNodes.length() > 0) {
                            // Check for next run
                            int mark = xmlNodes.lastIndexOf(".");
                            if (mark >= 20) {
                                // The 19 characters before the last "." are the
                                // yyyy-MM-ddTHH:mm:ss part of the last returned time. Adding
                                // ".999Z" makes the next page start just after that second.
                                sTime = xmlNodes.substring(mark - 19, mark) + ".999Z";
                                needRepeat = true;
                                // If the parsed time minus the offset is still before endTime,
                                // sTime is formatted again from that shifted value. In either case
                                // needRepeat is already true, so another pass follows.
                                long progress = sdf.parse(sTime).getTime() - timeZoneMs;
                                if (progress < endTime) {
                                    sTime = sdf.format(progress);
                                    Log.d("scott", "new " + sTime + " / " + eTime);
                                }
                            }
                        }
                    }

                    // Accumulating the xml nodes
                    result = result + xmlNodes;
                } while(needRepeat);
            }
            catch (Exception ex){
                Log.e("QueryPlayback", ex.toString());
                // Any failure, including a parse error on any page, drops everything gathered so
                // far and reports null.
                result = null;
            }
        } while(false);

        // Callers therefore see null for both failure and no data, never an empty string.
        if(null != result && result.length() <= 0)
            result = null;

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if(listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Replaces the reader's content handler before each parse, so the handler passed here receives
     * only this stream's events.
     */
    protected void parseXml(XMLReader xr, DefaultHandler shandler, InputStream is) throws Exception{
        xr.setContentHandler(shandler);
        InputSource inputSource = new InputSource(is);
        xr.parse(inputSource);
    }
}
