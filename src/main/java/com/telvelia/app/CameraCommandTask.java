/*
 * Sends one camera control command (pan/tilt, zoom, auto mode, home, preset recall or a named
 * command) on a background thread and reports the outcome to a Handler. The constructor parses the
 * string arguments according to commandType and submits the instance to
 * AsyncTask.THREAD_POOL_EXECUTOR, so creating an object is what sends the command. run calls
 * sendRequest, which picks one of three transports by layout type: an XML message posted to a
 * server's tunnel endpoint, a CGI query posted to the camera directly or through a local port
 * mapping, or an XML body posted to a tunnel URL built by MvaasManager. normalizeJoyDirection and
 * buildCommandXml rewrite the shared command field in place, so each may run only once per
 * instance. fetchCameraId is a separate static helper that waits on the network to read a camera
 * id parameter.
 */
package com.telvelia.app;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.http.StreamUtil;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.TutkManager;
import telvelia.ivewer.app.UranusResultHandler;
import telvelia.mvaas.app.MvaasManager;

public class CameraCommandTask implements Runnable {

    private DeviceInfo deviceInfo = null;
    private LayoutInfo layoutInfo = null;
    /**
     * Starts as the raw word from args[0]; later replaced by either a CGI fragment or an XML
     * fragment, depending on the transport chosen in sendRequest.
     */
    private String command = "";
    /**
     * Index into layoutInfo.PresetLocation, read only for commandType 4; it stays -1 for every
     * other type.
     */
    private int presetIndex = -1;
    private String cameraId = "";
    private Handler handler = null;
    /**
     * Used only on the MVaaS tunnel route, where it is passed to MvaasManager.buildUrl.
     */
    private String sessionId = "";
    private int panX = 0;
    private int panY = 0;
    private int panSpeed = 0;
    /**
     * 0 pan/tilt, 1 zoom, 2 auto, 3 home, 4 preset recall, 5 named command; any other value just
     * stores args[0] as the command.
     */
    private int commandType = -1;
    private int zoomSpeed = 0;
    /**
     * Each instance creates its own client, used both for the TUTK status check and for the posted
     * request.
     */
    private HttpRequester httpClient = null;

    static {
        Executors.newFixedThreadPool(1);
    }

    /**
     * args are positional strings whose meaning depends on commandType. A non-numeric entry makes
     * Integer.valueOf throw NumberFormatException, and too few entries throw
     * ArrayIndexOutOfBoundsException; both happen before the task is submitted, so nothing is
     * sent. Example: type 0 with {"10", "-5", "3"} gives panX 10, panY -5 and panSpeed 3.
     */
    public CameraCommandTask(
            DeviceInfo deviceInfo,
            LayoutInfo layoutInfo,
            Handler handler,
            String sessionId,
            int commandType,
            String cameraId,
            String... args
    ) {
        this.httpClient = HttpClientFactory.getInstance().createClient();
        this.deviceInfo = deviceInfo;
        this.layoutInfo = layoutInfo;
        this.handler = handler;
        this.sessionId = sessionId;
        this.commandType = commandType;
        this.cameraId = cameraId;
        switch (commandType) {
            // pan / tilt
            case 0: {
                this.panX = Integer.valueOf(args[0]);
                this.panY = Integer.valueOf(args[1]);
                this.panSpeed = Integer.valueOf(args[2]);
                break;
            }
            // zoom
            case 1: {
                this.command = args[0];
                this.zoomSpeed = Integer.valueOf(args[1]);
                break;
            }
            // auto
            case 2: {
                this.command = args[0];
                break;
            }
            // home
            case 3: {
                this.command = args[0];
                break;
            }
            // Type 5 keeps the word unchanged; buildCommandXml later wraps it in CmdName tags
            // as-is.
            case 5: {
                this.command = args[0];
                break;
            }
            // preset location
            case 4: {
                // No range check happens here; an out-of-range index only fails later, when
                // PresetLocation is read on the worker thread.
                this.presetIndex = Integer.valueOf(args[0]);
                break;
            }
            default: {
                this.command = args[0];
            }
        }

        // Submission has to be the last statement, because run may start at once and reads every
        // field set above.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    /**
     * Reads the camera id of the selected channel with a GET request and returns its value,
     * waiting for the network to finish. The parameter name uses the zero-based channel:
     * UserSetChannel 2 gives camctrl_c1_cameraid, and the text after "camctrl_c1_cameraid=" in the
     * response body is returned.
     */
    static public String fetchCameraId(
            LayoutInfo layoutInfo
    ) {
        HttpRequester httpRequester =
                HttpClientFactory.getInstance().createClient();
        String key = "camctrl_c" + (layoutInfo.UserSetChannel - 1) + "_cameraid";
        String url; {
            if (layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal) {
                url =
                        "http://127.0.0.1:" +
                                MvaasManager
                                        .getInstance(TelveliaApplication.getAppContext())
                                        .startPortMapping(
                                                layoutInfo.CameraID,
                                                layoutInfo.CameraPort,
                                                true
                                        ) +
                                "/cgi-bin/viewer/getparam.cgi?" +
                                key
                ;
            } else {
                // HTTPS is used only when both the global switch and the layout's own flag are
                // set; otherwise plain HTTP goes to CameraPort.
                if (AppConfig.httpsEnabled &&
                        layoutInfo.bUseHTTPS == true
                ) {
                    url = "https://" +
                            layoutInfo.CameraIP +
                            ":" +
                            Integer.toString(layoutInfo.CameraHTTPSPort) +
                            "/cgi-bin/viewer/getparam.cgi?" +
                            key
                    ;
                } else {
                    url = "http://" +
                            layoutInfo.CameraIP +
                            ":" +
                            Integer.toString(layoutInfo.CameraPort) +
                            "/cgi-bin/viewer/getparam.cgi?" +
                            key
                    ;
                }
            }
        }
        HttpRequester.HttpResult response = httpRequester.getStringDefault(
                url,
                layoutInfo.CameraUserName,
                layoutInfo.CameraUserPassword,
                false
        );

        return StreamUtil.extractValue(response.body, key + "=");
    }

    /**
     * Used only on the direct-camera route. For cameras with SupportJoyStick 0 it turns a button
     * word into the parameter fragment, leading '&' included, that buildQueryString appends after
     * camid. Words with no mapping, and every word when SupportJoyStick is non-zero, are left
     * unchanged.
     */
    protected void normalizeJoyDirection() {
        if (this.layoutInfo.SupportJoyStick == 0) {
            String command = this.command;
            if (command == "Left") {
                this.command = "&move=left";
            } else if (command == "Right") {
                this.command = "&move=right";
            } else if (command == "Up") {
                this.command = "&move=up";
            } else if (command == "Down") {
                this.command = "&move=down";
            } else if (command == "tele") {
                this.command = "&zoom=tele";
            } else if (command == "wide") {
                this.command = "&zoom=wide";
            } else if (command == "Home") {
                this.command = "&move=home";
            }
        }
    }

    /**
     * Replaces command with the inner XML of the <Cmd> element used by both tunnel bodies. Zoom
     * yields JSZoom names with a speed when SupportJoyStick is 1 and plain ZoomIn/ZoomOut
     * otherwise. Pan/tilt always yields JSPanTilt, auto maps four words, and home ignores the
     * word. Type 4 and words with no mapping keep command as it was. Example: zoom "tele" at speed
     * 3 with joystick gives <CmdName>JSZoomIn</CmdName><Speed>3</Speed>.
     */
    protected void buildCommandXml() {
        int commandType = this.commandType;

        if (commandType == 1) {
            if (
                    this.layoutInfo.SupportJoyStick == 1
            ) {
                if (command.equals("stop")) {
                    command =
                            "<CmdName>JSZoomStop</CmdName>";
                } else if (command.equals("wide")) {
                    command =
                            "<CmdName>JSZoomOut</CmdName><Speed>" + this.zoomSpeed + "</Speed>";
                } else if (command.equals("tele")) {
                    command =
                            "<CmdName>JSZoomIn</CmdName><Speed>" + this.zoomSpeed + "</Speed>";
                }
            } else {
                // Without joystick support only wide and tele are mapped, so "stop" goes out as
                // the bare word.
                if (this.command.equals("wide")) {
                    command =
                            "<CmdName>ZoomOut</CmdName>";
                } else if (this.command.equals("tele")) {
                    command =
                            "<CmdName>ZoomIn</CmdName>";
                }
            }
        } else if (commandType == 0) {
                    // Example: panX 10, panY -5, speed 3 gives
                    // <CmdName>JSPanTilt</CmdName><X>10</X><Y>-5</Y><Speed>3</Speed>.
                    command =
                            "<CmdName>JSPanTilt</CmdName><X>" +
                            this.panX +
                            "</X><Y>" +
                            this.panY +
                            "</Y><Speed>" +
                            this.panSpeed +
                            "</Speed>"
                    ;
        } else if (commandType == 2) {
                    if (command.equals("patrol")) {
                        command = "<CmdName>Patrol</CmdName>";
                    } else if (command.equals("pan")) {
                        command = "<CmdName>Pan</CmdName>";
                    } else if (command.equals("objtrack")) {
                        command = "<CmdName>Track</CmdName>";
                    } else if (command.equals("stop")) {
                        command = "<CmdName>PanStop</CmdName>";
                    }
        } else if (commandType == 3) {
            command = "<CmdName>Home</CmdName>";
        } else if (commandType == 5) {
            // Type 5 forwards the caller's word as the command name. Running this method a second
            // time would wrap it again, e.g. <CmdName><CmdName>X</CmdName></CmdName>.
            command =
                    "<CmdName>" +
                            this.command +
                            "</CmdName>"
            ;
        }
    }

    /**
     * Builds the CGI query for the direct-camera route. Channels are sent zero-based, as the
     * user's one-based UserSetChannel minus one.
     */
    protected String buildQueryString() {
        if (this.commandType == 4) {
            // Only devices with more than one video input receive the selected channel;
            // single-input devices always get channel 0. Example: NVideoIn 4, UserSetChannel 2 and
            // PresetLocation[presetIndex] "Door" give channel=1&recall=Door.
            if (1 < this.layoutInfo.NVideoIn) {
                return "channel=" +
                        (this.layoutInfo.UserSetChannel - 1) +
                        "&recall=" +
                        this.layoutInfo.PresetLocation[this.presetIndex]
                ;
            } else {
                return "channel=" +
                        "0" +
                        "&recall=" +
                        this.layoutInfo.PresetLocation[this.presetIndex]
                ;
            }
        } else {
            // Without joystick support, command already holds an '&'-prefixed fragment from
            // normalizeJoyDirection and is appended directly. An empty cameraId falls back to
            // camid=1. Example: channel 1, no camera id and "Left" give
            // channel=0&camid=1&move=left.
            if (this.layoutInfo.SupportJoyStick == 0) {
                if (cameraId.isEmpty()) {
                    return "channel=" +
                            (this.layoutInfo.UserSetChannel - 1) +
                            "&camid=1" +
                            this.command
                    ;
                } else {
                    return "channel=" +
                            (this.layoutInfo.UserSetChannel - 1) +
                            "&camid=" +
                            cameraId +
                            this.command
                    ;
                }
            } else {
                // On the joystick path command still holds the raw word, so each command type adds
                // its own parameters after the channel and camid prefix.
                String camPath = "";
                if (cameraId.isEmpty()) {
                    camPath = "channel=" +
                            (this.layoutInfo.UserSetChannel - 1) +
                            "&camid=1";
                } else {
                    camPath = "channel=" +
                            (this.layoutInfo.UserSetChannel - 1) +
                            "&camid=" +
                            cameraId;
                }

                int commandType = this.commandType;

                if (commandType == 1) {
                    // SupportJoyStick values other than 0 and 1 reach the else branch, which
                    // appends the raw word with no '&' in front.
                    if (this.layoutInfo.SupportJoyStick == 1) {
                        // "stop" is sent as zoom=stop and any other word as zooming=<word>, each
                        // followed by the speed. Example: "tele" at speed 3 adds
                        // &zooming=tele&zs=3.
                        if (this.command.equals("stop")) {
                            camPath += "&zoom=" + this.command;
                        } else {
                            camPath += "&zooming=" + this.command;
                        }
                        camPath += "&zs=" + this.zoomSpeed;
                    } else {
                        camPath += this.command;
                    }
                } else if (commandType == 0) {
                    // Example: panX 10, panY -5, speed 3 add &vx=10&vy=-5&vs=3.
                    camPath +=  "&vx=" +
                            this.panX +
                            "&vy=" +
                            this.panY +
                            "&vs=" +
                            this.panSpeed
                    ;
                } else if (commandType == 2) {
                    camPath +=  "&auto=" +
                           this.command;
                } else if (commandType == 3) {
                    // Type 5 and any other type add nothing after the camid part.
                    camPath += "&move=home";
                }
                return camPath;
            }
        }
    }

    protected String buildUrl() {
        if (commandType == 4) {
            if (
                    this.layoutInfo.ModelName.equalsIgnoreCase("PT7137") ||
                    this.layoutInfo.ModelName.equalsIgnoreCase("PT7135")
            ) {
                // For these two models the preset URL always points at the camera IP and never at
                // a local port mapping, whatever the layout type.
                if (AppConfig.httpsEnabled &&
                        this.layoutInfo.bUseHTTPS == true
                ) {
                    return "https://" +
                            this.layoutInfo.CameraIP +
                            ":" +
                            this.layoutInfo.CameraHTTPSPort +
                            "/cgi-bin/recall.cgi"
                    ;
                } else {
                    return "http://" +
                            this.layoutInfo.CameraIP +
                            ":" +
                            this.layoutInfo.CameraPort +
                            "/cgi-bin/recall.cgi"
                    ;
                }
            } else {
                if (this.layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal) {
                    MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext());
                    // The port mapping is requested every time a URL is built, and the returned
                    // port is placed straight into the URL.
                    int mappingPort = mvaasManager.startPortMapping(
                            this.layoutInfo.CameraID,
                            this.layoutInfo.CameraPort,
                            true
                    );
                    return "http://127.0.0.1:" +
                            mappingPort +
                            "/cgi-bin/camctrl/recall.cgi"
                    ;
                } else {
                    if (AppConfig.httpsEnabled &&
                            this.layoutInfo.bUseHTTPS == true
                    ) {
                        return "https://" +
                                this.layoutInfo.CameraIP +
                                ":" +
                                this.layoutInfo.CameraHTTPSPort +
                                "/cgi-bin/camctrl/recall.cgi"
                        ;
                    } else {
                        return "http://" +
                                this.layoutInfo.CameraIP +
                                ":" +
                                this.layoutInfo.CameraPort +
                                "/cgi-bin/camctrl/recall.cgi"
                        ;
                    }
                }
            }
        } else {
            if (
                    this.layoutInfo.ModelName.equalsIgnoreCase("PT7137") ||
                    this.layoutInfo.ModelName.equalsIgnoreCase("PT7135")
            ) {
                if (this.layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal) {
                    MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext());
                    int mappingPort = mvaasManager.startPortMapping(
                            this.layoutInfo.CameraID,
                            this.layoutInfo.CameraPort,
                            true
                    );
                    return "http://127.0.0.1:" +
                            mappingPort +
                            "/cgi-bin/camctrl.cgi"
                    ;
                } else {
                    if (AppConfig.httpsEnabled &&
                            this.layoutInfo.bUseHTTPS == true
                    ) {
                        return "https://" +
                                this.layoutInfo.CameraIP +
                                ":" +
                                this.layoutInfo.CameraHTTPSPort +
                                "/cgi-bin/camctrl.cgi"
                        ;
                    } else {
                        return "http://" +
                                this.layoutInfo.CameraIP +
                                ":" +
                                this.layoutInfo.CameraPort +
                                "/cgi-bin/camctrl.cgi"
                        ;
                    }
                }
            } else {
                if (this.layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal) {
                    MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext());
                    int mappingPort = mvaasManager.startPortMapping(
                            this.layoutInfo.CameraID,
                            this.layoutInfo.CameraPort,
                            true
                    );
                    return "http://127.0.0.1:" +
                            mappingPort +
                            "/cgi-bin/viewer/camctrl.cgi"
                    ;
                } else {
                    if (AppConfig.httpsEnabled &&
                            this.layoutInfo.bUseHTTPS == true
                    ) {
                        return "https://" +
                                this.layoutInfo.CameraIP +
                                ":" +
                                this.layoutInfo.CameraHTTPSPort +
                                "/cgi-bin/viewer/camctrl.cgi"
                        ;
                    } else {
                        return "http://" +
                                this.layoutInfo.CameraIP +
                                ":" +
                                this.layoutInfo.CameraPort +
                                "/cgi-bin/viewer/camctrl.cgi"
                        ;
                    }
                }
            }
        }
    }

    /**
     * Builds the POST body for the MVaaS tunnel route. An empty CameraID makes substring throw.
     * The <Name> value is taken from RtspName[0] as the text after "camera=" up to the next '&'.
     * If "camera=" is missing, reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    protected String buildXmlBody() {
        String id =
                this.layoutInfo
                        .CameraID
        ;
        // only camera ids ending in "N" get a request body
        boolean isNvr =
                id.substring(
                        id.length() - 1,
                        this.layoutInfo
                                .CameraID.length()
                )
                        .equalsIgnoreCase("N")
        ;
        // Example: "live.sdp?camera=cam3&stream=1" splits to "cam3&stream=1", and then to "cam3".
        String[] userStreamString =
                this.layoutInfo
                        .RtspName[0]
                        .split("camera=")
        ;

        userStreamString =
                userStreamString[1].split("&")
        ;

        String xmlBody = "";
        // The preset body carries the selected zero-based channel and the user's stream. The
        // command body below always sends Channel 1 and Stream 1.
        if (this.commandType == 4) {
            if (!isNvr) {
                return xmlBody;
            }
            xmlBody =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<PresetLocMove>" +
                                "<Entry>" +
                                    "<Name>" +
                                        userStreamString[0] +
                                    "</Name>" +
                                    "<Channel>" +
                                        "" + (this.layoutInfo.UserSetChannel - 1) +
                                    "</Channel>" +
                                    "<PTZType>" +
                                        "0" +
                                    "</PTZType>" +
                                    "<Stream>" +
                                        this.layoutInfo.UserSetStream +
                                    "</Stream>" +
                                    "<Pos>" +
                                        this.layoutInfo.PresetLocation[this.presetIndex] +
                                    "</Pos>" +
                                "</Entry>" +
                            "</PresetLocMove>"
            ;
        } else {
            if (!isNvr) {
                return xmlBody;
            }
            // buildCommandXml has to run before the string below is built, because the body embeds
            // command after it has been rewritten into XML.
            buildCommandXml();
            xmlBody =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<CamAct>" +
                                "<Entry>" +
                                    "<Name>" +
                                        this.layoutInfo.RtspName[0].split("camera=")[1].split("&")[0] +
                                    "</Name>" +
                                    "<Channel>" +
                                        ""+1+
                                    "</Channel>" +
                                    "<PTZType>" +
                                        "0" +
                                    "</PTZType>" +
                                    "<Stream>" +
                                        ""+1+
                                    "</Stream>" +
                                    "<Cmd>" +
                                        this.command +
                                    "</Cmd>" +
                                "</Entry>" +
                            "</CamAct>"
            ;
        }
        return xmlBody;
    }

    /**
     * Builds the POST body for the server tunnel route. It has the same layout as buildXmlBody,
     * but it always produces a body and uses all of RtspName[2] as the <Name>, so RtspName needs
     * at least three entries.
     */
    protected String buildAltXmlBody() {
        String xmlBody = "";
        if (this.commandType == 4) {
            xmlBody =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<PresetLocMove>" +
                                "<Entry>" +
                                    "<Name>" +
                                        this.layoutInfo.RtspName[2] +
                                    "</Name>" +
                                    "<Channel>" +
                                        "" + (this.layoutInfo.UserSetChannel - 1) +
                                    "</Channel>" +
                                    "<PTZType>" +
                                        "0" +
                                    "</PTZType>" +
                                    "<Stream>" +
                                        this.layoutInfo.UserSetStream +
                                    "</Stream>" +
                                    "<Pos>" +
                                        this.layoutInfo.PresetLocation[this.presetIndex] +
                                    "</Pos>" +
                                "</Entry>" +
                            "</PresetLocMove>"
            ;
        } else {
            // Rewrites command into XML first; the <Cmd> element below reads the rewritten value.
            buildCommandXml();
            xmlBody =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<CamAct>" +
                                "<Entry>" +
                                    "<Name>" +
                                        this.layoutInfo.RtspName[2] +
                                    "</Name>" +
                                    "<Channel>" +
                                        ""+1+
                                    "</Channel>" +
                                    "<PTZType>" +
                                        "0" +
                                    "</PTZType>" +
                                    "<Stream>" +
                                        ""+1+
                                    "</Stream>" +
                                    "<Cmd>" +
                                        this.command +
                                    "</Cmd>" +
                                "</Entry>" +
                            "</CamAct>"
            ;
        }
        return xmlBody;
    }

    /**
     * Sends the request over the transport chosen by LayoutType and returns its result. It returns
     * null when the TUTK status check fails or when LayoutType matches none of the three branches;
     * run then sends no message.
     */
    protected HttpResponse sendRequest() {
        HttpResponse response = null;
        // Starts as a bare path. The protocol-based server route keeps it as is, the MVaaS tunnel
        // route passes it to MvaasManager.buildUrl, and the other routes replace it with a full
        // URL.
        String serverUrl = "/Tunnel/Message.aspx";

        if (this.layoutInfo.LayoutType == AppConfig.layoutTypeServer) {
            if (this.layoutInfo.sProtocol != null) {
                TutkManager tutkManager =
                        TutkManager
                                .getInstance(TelveliaApplication.getAppContext())
                ;
                // A set sProtocol means the server is reached through TutkManager. It must connect
                // and report status before anything is posted, and a failure ends the request with
                // no result.
                if (!tutkManager.connectAndGetStatus
                                ( this.httpClient,
                                  this.layoutInfo.CameraID,
                                  this.layoutInfo.ServerPort
                                )
                ) {
                    return null;
                }
            } else {
                if (AppConfig.httpsEnabled &&
                        this.layoutInfo.bUseHTTPS == true
                ) {
                    serverUrl = "https://" +
                            this.layoutInfo.ServerIP +
                            ":" +
                            this.layoutInfo.ServerHTTPSPort +
                            "/Tunnel/Message.aspx"
                    ;
                } else {
                    serverUrl = "http://" +
                            this.layoutInfo.ServerIP +
                            ":" +
                            this.layoutInfo.ServerPort +
                            "/Tunnel/Message.aspx"
                    ;
                }
            }

            String xmlBody = "";
            xmlBody = buildAltXmlBody();
            // The device id list built from the sub-station id and the device info is posted with
            // the body, so the server can route the message to the device.
            LinkedList<String> deviceIdList =
                    AppUtils.buildDeviceIdList(
                            this.deviceInfo.SubStatonID,
                            this.deviceInfo)
            ;
            response = this.httpClient.postTunnelDefault(
                    serverUrl,
                    this.layoutInfo.ServerUserName,
                    this.layoutInfo.ServerUserPassword,
                    xmlBody,
                    deviceIdList,
                    this.layoutInfo.bADAuth
            );
            // A 200 reply from the server can still carry a failure result code in its XML.
            // Parsing it lets one such code be turned into 403, so that run reports it like an
            // authorization failure.
            if (response.statusCode == HttpURLConnection.HTTP_OK &&
                    response.stream != null
            ) {
                SAXParserFactory spf =
                        SAXParserFactory.newInstance()
                ;
                try {
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    UranusResultHandler xmlHandler = new UranusResultHandler();
                    xr.setContentHandler(xmlHandler);
                    xr.parse(new InputSource(response.stream));
                    // result code 80260004 is reported as forbidden
                    if (xmlHandler.resultCode.equalsIgnoreCase(
                            "80260004"
                    )) {
                        response.statusCode = HttpURLConnection.HTTP_FORBIDDEN;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.layoutInfo.LayoutType == AppConfig.layoutTypeCamera ||
                this.layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal
        ) {
            // normalizeJoyDirection must run before buildQueryString, because the non-joystick
            // query appends command as a ready-made fragment. The same query is sent both in the
            // URL and as the POST body.
            String query = "";
            normalizeJoyDirection();
            serverUrl = buildUrl();
            query = buildQueryString();
            serverUrl += "?" + query;
            response = this.httpClient.postTunnelDefault(
                    serverUrl,
                    this.layoutInfo.CameraUserName,
                    this.layoutInfo.CameraUserPassword,
                    query,
                    null,
                    false
            );
        } else if (this.layoutInfo.LayoutType == AppConfig.layoutTypeMvaasTunnel) {
            String xmlBody = "";
            // MvaasManager turns the camera id, the session id and the relative tunnel path into
            // the full URL.
            serverUrl = MvaasManager.getInstance(TelveliaApplication.getAppContext()).buildUrl(
                    this.layoutInfo.CameraID,
                    sessionId,
                    serverUrl,
                    false
            );
            // For camera ids that do not end in N this body is empty, and the POST is still sent.
            xmlBody = buildXmlBody();
            response = this.httpClient.postTunnelDefault(
                    serverUrl,
                    this.layoutInfo.CameraUserName,
                    this.layoutInfo.CameraUserPassword,
                    xmlBody,
                    null,
                    false
            );
        }

        return response;
    }

    @Override
    public void run() {
        Message msg = null;
        HttpResponse response = sendRequest();
        if (response == null) {
            return;
        }
        int responseCode = response.statusCode;
        if (responseCode == HttpURLConnection.HTTP_OK) {
            msg = new Message();
            msg.what = 200;
            handler.sendMessage(msg);
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                responseCode == HttpURLConnection.HTTP_FORBIDDEN
        ) {
            msg = new Message();
            msg.what = 201;
            handler.sendMessage(msg);
        }
    }
}
