package com.telvelia.app;

import com.telvelia.camkeeper.FisheyeOption;

import java.util.Arrays;

public class LayoutInfo extends OldLayoutInfo {


    private static final long serialVersionUID = 4969335452476390980L;
    /**
     * Field firmware version 
     */
    public String Firmwareversion = ""; 
    /**
     * Field camera SIP port
     */
    public int CameraSIPPort = 0;
    /**
     * Field camera RTSP port
     */
    public int CameraRTSPPort = 0;
    public int DoNum = 0;
    public String[] PresetLocation = null;
    public int CameraModStreamNum = 0 ;
    /**
     * Field flag to use HTTPS
     */
    public boolean bUseHTTPS = false;
    /**
     * Field camera https port
     */
    public int CameraHTTPSPort = 0;
    
    /**
     * Field for giving HTTPS port saved in server
     * this value will be 0 while constructing LayoutInfo. 
     *  
     */
    public int ServerHTTPSPort = 0;
    /**
     * Field device supports AD authentication or not
     */
    public boolean bADAuth = false;
    
    public String ONVIFSearchUrl = null;

    public Integer Hue = null;

    public Integer Saturation = null;

    public Integer Brightness = null;

    public FisheyeOption PTZOption = null;

    public String OwnerID = "";

    public String MAC = null;

    public String ONVIFVersion = "";

    public int SupportJoyStick = 0;

    public int PanSpeedLv = 7;

    public int TiltSpeedLv = 7;

    public int ZoomSpeedLv = 7;

    public String GroupName = "";

    public boolean SupportTracking = false;

    public boolean SupportZoom = false;

    public boolean SupportCameraPlaybackRecords = false;

    public String[] Codec = null;

    public boolean SupportCounting = false;

    public String Serialnumber = "";

    public boolean CameraOffline = false;
    public String[] sProtocol = null;
    public String signalServer = "";

    /**
     * With a null list nothing is supported; with an empty list only "webrtc" is assumed.
     */
    public boolean supportsProtocol(String protocol) {
        if (null == sProtocol) {
            return false;
        }
        if (sProtocol.length == 0 && "webrtc".equals(protocol)) return true;
        if ("webrtc".equals(protocol) && Arrays.asList(sProtocol).contains(protocol)) {
            // WebRTC is refused when CameraID has "N" from index 15 onward; an ID shorter than 15
            // characters throws.
            return !CameraID.substring(15).equals("N");
        }
        return Arrays.asList(sProtocol).contains(protocol);
    }
}
