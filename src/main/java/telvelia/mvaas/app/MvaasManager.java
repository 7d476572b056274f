/*
 * Process-wide singleton that wires the portal, the P2P connection and the WebRTC session manager
 * to one shared StreamReporter. It also builds stream and HTTPS URLs from the per-device session
 * info that the P2P connection reports. The portal and connection come from ServiceFactory's
 * singletons, and only the context of the first getInstance call is used.
 */
package telvelia.mvaas.app;

import android.content.Context;

import com.telvelia.app.LayoutInfo;

import telvelia.mvaas.app.webrtc.WebRtcSessionManager;

public class MvaasManager {
        private StreamReporter listener;
        private CameraConnection p2pConnection;
        private WebRtcSessionManager webRtc;
        private SharingService portal;

        private static MvaasManager instance = null;

        private MvaasManager(Context context) {
            // The portal is obtained first because StreamReporter is built with it, and the
            // reporter exists before it is registered with the P2P connection and WebRTC.
            portal = ServiceFactory.getInstance().getPortal(context);
            listener = new StreamReporter(context, portal);

            p2pConnection = ServiceFactory.getInstance().getP2pConnection(context);
            p2pConnection.addListener(listener);

            webRtc = WebRtcSessionManager.getInstance(context, portal);
            webRtc.setListener(listener);
        }

        public static MvaasManager getInstance(Context context) {
                if (instance == null) instance = new MvaasManager(context);
                return instance;
        }

        /**
         * Returns null without connection info or RTSP names. The sessionID value is the given
         * session id.
         */
        public String buildStreamUrl(LayoutInfo cam, int index, String payload, String sessionId) {
                MvaasSession params = p2pConnection.getConnectionInfo(cam.CameraID, sessionId);
                if (params == null || cam.RtspName == null) return null;

                // Only a RELAY session adds the sessionID parameter.
                boolean hasExtra = "RELAY".equals(params.type);
                String location, url;
                if (payload == null || payload.length() <= 0) {
                        // Example for RELAY: "/live.sdp" becomes "/live.sdp?sessionID=" + sessionId,
                        // while "/a?x=1" gets "&sessionID=".
                        url = cam.RtspName[index];
                        if (hasExtra) {
                                if (!url.contains("?")) url += "?sessionID=";
                                else url += "&sessionID=";
                                url += sessionId;
                        }
                } else {
                        // Requires camera=C_ in the first RTSP name. For /s?camera=C_12&ch=1 and
                        // payload &a=b the result is /Media/Database/Normal?LOCATION=Loc12&a=b.
                        // The payload is appended as is, so it must bring its own separator.
                        location = cam.RtspName[0].split("camera=C_")[1].split("&")[0];
                        url = "/Media/Database/Normal?LOCATION=" + "Loc" + location + payload;
                        if (hasExtra) {
                                url += "&sessionID=" + sessionId;
                        }
                }
                return url;
        }

        public String buildUrl(String cam, String sessionId, String endpoint, boolean hasQuery) {
                MvaasSession params = p2pConnection.getConnectionInfo(cam, sessionId);
                String url = "";
                if (params != null) {
                        url = "https://" + params.host + ":" + params.port + endpoint;
                        if (params.extraParams != null) {
                                if (hasQuery) url += "&";
                                else url += "?";
                                url += params.extraParams;
                        }
                }
                return url;
        }

        public WebRtcSessionManager getWebRtc() {
                return webRtc;
        }

        public CameraConnection getP2p() {
                return p2pConnection;
        }

	public int startPortMapping(String id, int port, boolean tcp) {
		return p2pConnection.startPortMapping(id, port, tcp);
	}

        public SharingService getPortal() {
                return portal;
        }

        public String getConnectionType(String deviceId, int protocol) {
                return p2pConnection.getConnectionType(deviceId);
        }

        public StreamReporter getListener() {
                return listener;
        }
}
