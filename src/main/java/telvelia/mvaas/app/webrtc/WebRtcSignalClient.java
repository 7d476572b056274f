/*
 * Signalling client for WebRTC, run over a TLS WebSocket with a 10-second connect timeout. On open
 * it logs the connect time, arms a 20-second answer timeout and sends a login if an auth token was
 * set; the login reply supplies the caller id and ICE configuration that later offers and ICE
 * candidates carry. Each incoming JSON text is parsed with Gson and dispatched by its request or
 * response field to the listener. Elapsed times go into the timings map, each measured from
 * lastRequestTime, which the login and the offer reset.
 */
package telvelia.mvaas.app.webrtc;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class WebRtcSignalClient extends WebSocketClient {
    public interface SignalListener {
        void onSnapshot(String dataUrl);
        void onTimeout();
        void onRemoteAnswer(SessionDescription answer, int version);
        void onError(Exception error);
        void onRemoteIce(IceCandidate iceCandidate);
        void onPermissionDenied();
        void onIceConfig(SignalResponse.IceConfig iceConfig);
    }

    private String deviceId = null;
    private String callerId = null;
    private String authToken = null;
    private Gson gson = new Gson();
    private SignalResponse.IceConfig iceConfig = null;
    private SignalListener listener;
    private Map<String, Long> timings = new HashMap<>();
    private Boolean remoteAnswered = false;
    private TimerTask timeoutTask = null;
    private Boolean deviceOffline = false;
    /**
     * Starts at construction, so "WebSocket_connected" measures from creating the client until the
     * socket opens.
     */
    private long lastRequestTime = System.currentTimeMillis();

    public WebRtcSignalClient(URI serverUri, Map<String, String> httpHeaders, String deviceId, SignalListener listener) throws NoSuchAlgorithmException, KeyException, IOException {
        super(serverUri, new Draft_6455(), httpHeaders, 10000);

        SSLContext sslContext = SSLContext.getInstance( "TLS" );
        // Null managers make the context use the platform's default key and trust material for the
        // TLS socket.
        sslContext.init( null, null, null );
        setSocket(sslContext.getSocketFactory().createSocket());

        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        timings.put("WebSocket_connected", System.currentTimeMillis() - lastRequestTime);
        // Fires once after 20 s and raises onTimeout only if no answer has come by then.
        new Timer(true).schedule(timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (remoteAnswered || listener == null) return;
                listener.onTimeout();
                Log.i("Demon", "WebSocket Get remote answer time out");
            }
        }, 20000);

        // setAuthToken must be called before the socket opens, or no login is sent.
        if (authToken != null) {
            sendLogin();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onMessage(String message) {
        SignalResponse response = parseResponse(message);
        handleResponse(response);
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }

    private void handleResponse(SignalResponse response) {
        if ("webrtc login".equals(response.request)) {
            timings.put("WebRTC_login", System.currentTimeMillis() - lastRequestTime);
            // A failed login clears the caller id and ICE configuration, and onIceConfig is still
            // called, with null.
            if (response.isSuccess()) {
                this.callerId = response.callerID;
                this.iceConfig = response.iceConfig;
            }
            else {
                this.callerId = null;
                this.iceConfig = null;
            }
            if (this.listener != null) {
                this.listener.onIceConfig(iceConfig);
            }
        }
        else if ("webrtc snapshot".equals(response.request)) {
            if (this.listener != null) {
                this.listener.onSnapshot(response.snapshot);
            }
        }
        else if ("webrtc message".equals(response.request)) {
            if ("ice".equals(response.type)) {
                if (this.listener != null) {
                    // The parsed candidate is passed only when isSuccess() is false; otherwise the
                    // listener gets null.
                    this.listener.onRemoteIce(!response.isSuccess() ? response.parseRemoteIce() : null);
                }
            }
            else if ("answer".equals(response.type)) {
                // Setting remoteAnswered stops the 20-second task from reporting a timeout.
                timings.put("WebRTC_remoteAnswer", System.currentTimeMillis() - lastRequestTime);
                remoteAnswered = true;
                if (this.listener != null) {
                    this.listener.onRemoteAnswer(!response.isSuccess() ? response.parseRemoteSdp() : null, response.parseVersion());
                }
            }
        }
        else if ("device offline".equals(response.response)) {
            // Only the first offline notice counts: it replaces the answer timeout with a
            // 10-second one that calls onTimeout even if an answer arrives meanwhile.
            if (this.listener != null && !deviceOffline) {
                deviceOffline = true;
                timeoutTask.cancel();
                new Timer(true).schedule(timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        listener.onTimeout();
                    }
                }, 10000);
            }
        }
        else if ("permission denied".equals(response.response)) {
            if (this.listener != null) {
                this.listener.onPermissionDenied();
            }
        }
    }

    private void sendLogin() {
        // Resetting the start time here makes "WebRTC_login" measure the round trip of this login
        // request.
        lastRequestTime = System.currentTimeMillis();
        JSONObject login = new JSONObject();
        try {
            login.put("request", "webrtc login");
            login.put("agent_ver", "Android VIVOCloud");
            login.put("webrtc_ver", "v3");
            login.put("auth_deviceid", this.deviceId);
            send(login.toString());
        }
        catch (JSONException ex) {
            Log.e("WebRTC", "login error: " + ex.getMessage());
        }
    }

    public Map<String, Long> getTimings() { return timings; }

    protected SignalResponse parseResponse(String text) {
        return gson.fromJson(text, SignalResponse.class);
    }
    public void sendIceCandidate(IceCandidate iceCandidate) {
        JSONObject requestJson = new JSONObject();
        JSONObject candidate = new JSONObject();
        try {
            candidate.put("candidate", iceCandidate.sdp);
            candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            candidate.put("sdpMid", iceCandidate.sdpMid);
            requestJson.put("type", "ice");
            requestJson.put("sdp", candidate);
            requestJson.put("request", "webrtc message");
            requestJson.put("device_id", this.deviceId);
            requestJson.put("caller_id", this.callerId);
            send(requestJson.toString());
        }
        catch (JSONException ex) {
            Log.e("WebRTC", "send iceCandidate error: " + ex.getMessage());
        }
    }
    public void sendOffer(SessionDescription offer) {
        // Resets the start time so "WebRTC_remoteAnswer" measures from sending this offer.
        lastRequestTime = System.currentTimeMillis();
        JSONObject offerJson = new JSONObject();
        JSONObject sdp = new JSONObject();
        Gson gson = new Gson();
        // Round-trips the ICE configuration through Gson so it can be embedded as a JSONObject;
        // when login failed and it is null, the text "null" makes the JSONObject constructor
        // throw, and the offer is logged, not sent.
        String str= gson.toJson(iceConfig);

        try {
            sdp.put("type", "offer");
            sdp.put("sdp", offer.description);

            offerJson.put("webrtc_ver", "v3");
            offerJson.put("agent_ver", "Android VIVOCloud");
            offerJson.put("auth_token", this.authToken);
            offerJson.put("ice_config", new JSONObject(str));
            offerJson.put("type", "offer");
            offerJson.put("sdp", sdp);
            offerJson.put("request", "webrtc message");
            offerJson.put("device_id", this.deviceId);
            offerJson.put("caller_id", this.callerId);
            send(offerJson.toString());
        }
        catch (JSONException ex) {
            Log.e("WebRTC", "offer error: " + ex.getMessage());
        }
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }
}
