/*
 * Keeps one WebRTC session per device id in a process-wide singleton and routes all connection and
 * channel requests to it. connect creates the shared peer connection factory once, registers
 * itself as each session's state listener and starts a connection only when the session reports
 * state 0. Every state change is broadcast locally as "session.update.notification", and states 2
 * and 0 are also reported to the listener with the session's timings. Accessors for talk, HTTP,
 * alarm and live view hand out a session's resources only while it is in state 2.
 */
package telvelia.mvaas.app.webrtc;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvelia.camkeeper.AudioRecorder;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.http.HttpCallback;
import com.telvelia.util.http.HttpEngine;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.PeerConnectionFactory;

import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.SharingService;
import telvelia.mvaas.app.retrofit.response.GrantTokenResponse;

public class WebRtcSessionManager implements WebRtcSession.StateListener, PortalWrapper.GrantTokenCallback {
    /**
     * Created by the first getInstance call; the context and portal given to later calls are
     * ignored.
     */
    private static WebRtcSessionManager instance = null;

    private PeerConnectionFactory peerFactory = null;
    /**
     * Entries are added by connect and not removed in this class, so a failed session stays here
     * and is reused on the next connect.
     */
    private Map<String, WebRtcSession> connections = new HashMap<>();
    private SessionListener listener = null;
    private Context context;
    private SharingService portal;

    public interface SessionListener {
        void onConnecting(String deviceId, String protocol);

        void onStreamReport(String deviceId, String protocol, String connectionType, String errorDescription, Map<String, Long> timing_metrics);
    }

    private WebRtcSessionManager(Context context, SharingService portal) {
        this.context = context;
        this.portal = portal;

        // Only a PortalWrapper can take a grant-token callback, and onResult ignores the result it
        // gets.
        if (portal instanceof PortalWrapper){
            PortalWrapper _temp_portal = (PortalWrapper)portal;
            _temp_portal.setGrantTokenCallback(this);
        }
    }

    public static WebRtcSessionManager getInstance(Context context, SharingService portalBase) {
        if (instance == null) {
            instance = new WebRtcSessionManager(context, portalBase);
        }
        return instance;
    }

    @Override
    public void onStateChanged(String deviceId, int state, String errorDescription) {
        Intent broadcastIntent = new Intent("session.update.notification");
        broadcastIntent.putExtra("deviceID", deviceId);
        broadcastIntent.putExtra("status", state);
        broadcastIntent.putExtra("error", errorDescription);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

        // Report only for state 2 (connected) and state 0
        if (listener != null && (state == 2 || state == 0)) {
            WebRtcSession session = connections.get(deviceId);
            if (session != null) {
                Map<String, Long> timingMetrics = session.getTimings();
                // State 0 is reported with connection type "Failed" so the listener can tell a
                // lost or failed session from a connected one.
                String connectionType = state == 2 ? session.getConnectionType() : "Failed";
                listener.onStreamReport(deviceId, "webrtc", connectionType, errorDescription, timingMetrics);
            }
        }
    }

    public boolean connect(String deviceId, boolean isOwner, String signalDomain, StreamingController streamingController) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session == null) {
            // PeerConnectionFactory.initialize must run before the first factory is built; doing
            // it once here shares one factory across all sessions.
            if (peerFactory == null) {
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                        .builder(context)
                        .createInitializationOptions());
                peerFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            }
            session = new WebRtcSession(peerFactory, context);
            session.setListener(this);
            connections.put(deviceId, session);
        }
        // A session already in any other state is left alone and counted as success, so repeated
        // calls do not restart a connection in progress.
        if (session.getState() == 0) {
            if (listener != null) {
                listener.onConnecting(deviceId, "webrtc");
            }
            // The session gets the portal's cookie at connect time, so the portal must already
            // hold a valid login.
            if (streamingController != null) {
                return session.connect(deviceId, signalDomain, portal.getCookie(), streamingController);
            }
            else {
                return session.connect(deviceId, signalDomain, portal.getCookie());
            }
        }
        else {
            return true;
        }
    }

    public AudioRecorder.AudioConsumer getTalkChannel(String deviceId) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session != null && session.getState() == 2) {
            return session.getTalkChannel();
        }
        else {
            return null;
        }
    }

    public int getState(String deviceId) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session != null) {
            return session.getState();
        } else {
            // An unknown device reads as 0, the same state that makes connect start a new
            // connection.
            return 0;
        }
    }

    public HttpEngine getHttpChannel(String deviceId) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session != null && session.getState() == 2) {
            return session.getHttpChannel();
        } else {
            return null;
        }
    }

    public String getConnectionType(String deviceId) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session != null && session.getState() == 2) {
            return session.getConnectionType();
        } else {
            return "Failed";
        }
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public boolean openLiveView(StreamingController streamingController, String deviceId, Object... args) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session != null && session.getState() == 2) {
            return session.openLiveView(streamingController, args);
        } else {
            return false;
        }
    }

    public boolean startVolAlarm(String deviceId, HttpCallback callback) {
        WebRtcSession session;

        session = connections.get(deviceId);
        if (session != null && session.getState() == 2) {
            // The callback is set before the start byte is sent so that replies arriving right
            // after start are delivered.
            session.getVolAlarmChannel().setCallback(callback);
            session.getVolAlarmChannel().sendStart();
        } else {
            return false;
        }
        return true;
    }

    public boolean stopVolAlarm(String deviceId) {
        WebRtcSession session;
        session = connections.get(deviceId);
        if (session != null && session.getState() == 2) {
            session.getVolAlarmChannel().sendStop();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onResult(GrantTokenResponse result) {

    }
}
