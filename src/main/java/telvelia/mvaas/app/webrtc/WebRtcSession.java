/*
 * Sets up and tears down a WebRTC connection to one camera, driven by callbacks from a signaling
 * client and from the peer connection. connect opens the signaling client. The ICE configuration
 * it delivers leads to setupPeerConnection, which builds the peer connection and its data channels
 * and creates an offer; the offer is set locally and then sent, and the remote answer and ICE
 * candidates are applied as they arrive. When ICE reports CONNECTED, timings are recorded, the
 * signaling client is closed, and a stats query classifies the path before the state becomes
 * CONNECTED. Each failure callback stores an error text and moves to DISCONNECTED, and setState
 * passes each real change to the listener.
 */
package telvelia.mvaas.app.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.http.HttpEngine;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class WebRtcSession implements PeerConnection.Observer, SdpObserver, WebRtcSignalClient.SignalListener {
    /**
     * State values; HttpDataChannel keeps waiting only while getState returns CONNECTED.
     */
    protected static final int DISCONNECTED = 0,   CONNECTING = 1,      CONNECTED = 2;
    private static final String TAG = "WebRTC";
    protected StateListener listener;
    /**
     * Four live-view channels, created in setupPeerConnection; null before that and after
     * disconnect.
     */
    protected List<LiveDataChannel> liveChannels = null;

    private int state = DISCONNECTED;
    private String errorMessage = "";

    private PeerConnectionFactory factory = null;
    private WebRtcSignalClient signalClient = null;
    private PeerConnection peerConnection = null;
    private HttpDataChannel httpChannel = null;
    private DataChannelWrapper volAlarmChannel = null;
    private AudioDataChannel talkChannel = null;
    /**
     * Offer waiting for setLocalDescription to succeed; set in onCreateSuccess and cleared in
     * onSetSuccess once it has been sent.
     */
    private SessionDescription localOffer;
    private String cameraId;
    /**
     * Stream index from the last remote answer, passed on by openLiveView.
     */
    private int streamIndex = 0;
    /**
     * Start of the phase being timed; it is reset when the peer connection is built and again when
     * the answer arrives.
     */
    private long startTime;
    /**
     * Phase durations in milliseconds, plus the signaling client's own timings, merged in when ICE
     * connects.
     */
    private Map<String, Long> timings = new HashMap<>();
    private String connectionType;
    private StreamingController streamingController = null;

    public WebRtcSession(PeerConnectionFactory pcFactory, Context context) {
        factory = pcFactory;
    }

    /**
     * Needs factory and signalClient in place; it is called from onIceConfig after connect.
     */
    private void setupPeerConnection(SignalResponse.IceConfig iceConfig) {
        startTime = System.currentTimeMillis();
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        for (SignalResponse.IceServer svr : iceConfig.iceServers) {
            PeerConnection.IceServer.Builder bld = PeerConnection.IceServer.builder(svr.urls);
            // Username and credential are set only when the server entry supplies them.
            if (svr.username != null) {
                bld.setUsername(svr.username);
            }
            if (svr.credential != null) {
                bld.setPassword(svr.credential);
            }
            iceServers.add(bld.createIceServer());
        }
        MediaConstraints mediaConstraints = new MediaConstraints();
        peerConnection = factory.createPeerConnection(iceServers, mediaConstraints, this);


        DataChannel.Init dataChannelInit = new DataChannel.Init();
        // All channels are created before createOffer, so the offer covers them. Their labels are
        // data, liveview-0 to liveview-3, volalarm and talk.
        DataChannel dataChannel = peerConnection.createDataChannel("data", dataChannelInit);
        httpChannel = new HttpDataChannel(dataChannel, this);


        liveChannels = new ArrayList<>();
        String label = "liveview-";
        for (int i = 0; i < 4; i++) {
            // Each live-view channel is also given the HTTP channel.
            liveChannels.add(new LiveDataChannel(peerConnection.createDataChannel(label+i, dataChannelInit), httpChannel));
        }

        volAlarmChannel = new DataChannelWrapper(peerConnection.createDataChannel("volalarm", dataChannelInit));
        talkChannel = new AudioDataChannel(peerConnection.createDataChannel("talk", dataChannelInit));
        // This object is the SdpObserver, so the offer comes back in onCreateSuccess.
        peerConnection.createOffer(this, mediaConstraints);
    }

    /**
     * Picks the candidate pair from the stats in map order. An entry whose dtlsState is connected
     * points to the pair through selectedCandidatePairId, while an entry whose state is succeeded
     * is taken as the pair itself. The pair's local and remote candidate types then decide the
     * result: host/relay gives RELAY, host/srflx gives P2P, and no types found gives unknown.
     */
    private String resolveConnectionType(Map<String, RTCStats> statsMap) {
        RTCStats candidatePairStats = null;
        for (RTCStats stats : statsMap.values()) {
            if ("connected".equals(stats.getMembers().get("dtlsState"))) {
                candidatePairStats = statsMap.get(stats.getMembers().get("selectedCandidatePairId"));
                break;
            }
            if ("succeeded".equals(stats.getMembers().get("state"))) {
                candidatePairStats = stats;
                break;
            }
        }

        String localType = null;
        String remoteType = null;
        if (candidatePairStats != null) {
            String localId = (String) candidatePairStats.getMembers().get("localCandidateId");
            String remoteId = (String) candidatePairStats.getMembers().get("remoteCandidateId");
            RTCStats localStats = statsMap.get(localId);
            if (localStats != null) {
                localType = (String) localStats.getMembers().get("candidateType");
            }
            RTCStats remoteStats = statsMap.get(remoteId);
            if (remoteStats != null) {
                remoteType = (String) remoteStats.getMembers().get("candidateType");
            }
        }
        if (localType == null && remoteType == null) {
            return "unknown";
        } else if ((localType != null && localType.contains("relay"))
                || (remoteType != null && remoteType.contains("relay"))) {
            return "RELAY";
        }
        return "P2P";
    }

    /**
     * An exact URL match wins even if a torn-down channel came earlier in the list. Failing a
     * match, the first torn-down channel is given the URL. Returns null when no channel is free or
     * no channels exist yet.
     */
    private LiveDataChannel findLiveChannel(String url) {
        if (liveChannels != null) {
            LiveDataChannel idle = null;
            for (LiveDataChannel channel : liveChannels) {
                if (url.equals(channel.getUrl())) {
                    return channel;
                } if (idle == null && channel.isTeardown()) {
                    idle = channel;
                }
            }

            // Reuse an idle channel
            if (idle != null) {
                idle.setUrl(url);
                return idle;
            }
        }
        return null;
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Nothing to do
    }

    @Override
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
    }

    @Override
    public void onSnapshot(String jpegB64) {
        // Without a controller the snapshot is dropped. Otherwise the Base64 JPEG is decoded, and
        // the camera id and bitmap are sent to the controller's handler as message 8.
        if(streamingController==null) return;
        byte[] decodedString = Base64.decode(jpegB64, Base64.DEFAULT);
        Bitmap snapshot = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        Object[] snapshotObj = new Object[] {cameraId, snapshot};
        Message msg = new Message();
        msg.what = 8;
        msg.obj = snapshotObj;
        streamingController.handler.sendMessage(msg);
    }

    @Override
    public void onTimeout() {
        // errorMessage is set before setState, because the listener receives it along with the
        // change.
        errorMessage = "err["+ "device offline"+"]";
        setState(DISCONNECTED);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onRemoteAnswer(SessionDescription answer, int streamIndex) {
        // Restarting the clock here makes WebRTC_connected measure from the answer, not from the
        // offer.
        startTime = System.currentTimeMillis();
        peerConnection.setRemoteDescription(this, answer);
        // Kept for openLiveView, which passes it to the controller.
        this.streamIndex = streamIndex;
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onError(Exception e) {
        errorMessage = "err["+"Signal connection failed("+e+")"+"]";
        setState(DISCONNECTED);
    }

    @Override
    public void onRemoteIce(IceCandidate iceCandidate) {
        if (iceCandidate != null) {
            peerConnection.addIceCandidate(iceCandidate);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // Local candidates are sent only while the signaling client is open; once ICE connects it
        // is closed and later candidates are not sent.
        if (signalClient != null) {
            signalClient.sendIceCandidate(iceCandidate);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
            timings.put("WebRTC_connected",  System.currentTimeMillis() - startTime);
            if (signalClient!=null) {
                timings.putAll(signalClient.getTimings());
            }
            // CONNECTED is not set here; collectStats sets it from the stats callback once
            // connectionType is known.
            collectStats();
            if (signalClient!=null) {
                // Closed only after its timings were copied above.
                signalClient.close();
                signalClient = null;
            }
        } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            errorMessage = "err["+"ICE connection failed"+"]";
            setState(DISCONNECTED);
        } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
            errorMessage = "err["+"ICE connection disconnected"+"]";
            setState(DISCONNECTED);
        }
    }

    @Override
    public void onPermissionDenied() {
        errorMessage = "err["+"Signal login failed"+"]";
        setState(DISCONNECTED);
    }

    @Override
    public void onIceConfig(SignalResponse.IceConfig iceConfig) {
        // A null configuration leaves no way to build the peer connection, so the session goes
        // straight to DISCONNECTED without changing errorMessage.
        if (iceConfig != null) {
            setupPeerConnection(iceConfig);
        } else {
            setState(DISCONNECTED);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
    }

    @Override
    public void onCreateFailure(String s) {
        errorMessage = "err["+"WebRTC create failed"+"]";
        setState(DISCONNECTED);
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        if (sessionDescription.type == SessionDescription.Type.OFFER) {
            // Only an offer is kept, to be sent once setLocalDescription reports success.
            peerConnection.setLocalDescription(this, sessionDescription);
            localOffer = sessionDescription;
        }
    }

    @Override
    public void onSetFailure(String s) {
        errorMessage = "err["+"WebRTC set failed"+"]";
        setState(DISCONNECTED);
    }

    @Override
    public void onSetSuccess() {
        // onSetSuccess runs for both the local offer and the remote answer. Clearing localOffer
        // after sending makes the offer go out once, and the answer's success then does nothing
        // here.
        if (localOffer != null) {
            timings.put("WebRTC_createOffer", System.currentTimeMillis() - startTime);
            signalClient.sendOffer(localOffer);
            localOffer = null;
        }
    }

    public int getState() { return state; }

    public AudioDataChannel getTalkChannel() {
        return talkChannel !=null? talkChannel :null;
    }
    public String getConnectionType(){
        return connectionType;
    }

    public HttpEngine getHttpChannel() {
        return httpChannel;
    }

    public DataChannelWrapper getVolAlarmChannel() {
        return volAlarmChannel!=null? volAlarmChannel :null;
    }

    /**
     * args[0] is the signaling domain and args[1] the cookie, with an optional StreamingController
     * as args[2]. Fewer than two arguments throw before anything is torn down. Returns false,
     * leaving the state DISCONNECTED, if building or starting the signaling client fails.
     */
    public boolean connect(String deviceId, Object... args) {
        if (args == null) {
            throw new IllegalArgumentException("invalid arguments");
        }
        String domain = (String) args[0];
        String cookie = (String) args[1];
        if(args.length==3) {
            streamingController = (StreamingController) args[2];
        }

        // Any earlier connection is torn down first, so its channels and signaling client are
        // released before new ones are made.
        disconnect();
        cameraId = deviceId;
        errorMessage = "";
        try {
            // The signaling URI is built from the domain, which is also sent as the Host header
            // along with the cookie.
            String uri = "wss://" +domain + "/require.wss";
            Map<String, String> httpHeaders = new HashMap<>();
            httpHeaders.put("Host", domain);
            httpHeaders.put("Cookie", cookie);
            signalClient = new WebRtcSignalClient(new URI(uri), httpHeaders, deviceId, this);
            signalClient.connect();
            // sendCookie uses signalClient, so it must follow its creation.
            sendCookie(cookie);
            setState(CONNECTING);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    public void disconnect() {
        // state is written directly, so no listener hears of this change.
        state = DISCONNECTED;
        if (signalClient!=null) {
            signalClient.close();
            signalClient = null;
        }
        if (httpChannel!=null) {
            httpChannel.close();
            httpChannel=null;
        }
        if (volAlarmChannel!=null) {
            volAlarmChannel.close();
            volAlarmChannel=null;
        }

        if (talkChannel!=null) {
            talkChannel.closeChannel();
            talkChannel=null;
        }
        if (liveChannels!=null) {
            for (LiveDataChannel channel : liveChannels) {
                channel.release();
            }
            liveChannels.clear();
            liveChannels = null;
        }
        // The peer connection is disposed after the channels that were created from it.
        if (peerConnection!=null) {
            peerConnection.dispose();
            peerConnection=null;
        }
    }

    protected void collectStats() {
        // The stats arrive asynchronously; connectionType is set before CONNECTED, so a listener
        // that reads getConnectionType on that change sees the result.
        peerConnection.getStats(rTCStatsReport -> {
            connectionType = resolveConnectionType(rTCStatsReport.getStatsMap());
            setState(CONNECTED);
        });
    }

    public Map<String, Long> getTimings() {
        return timings;
    }

    public void setListener(StateListener listener) { this.listener = listener; }
    /**
     * Must be called while a signaling client exists; with none, the call throws
     * NullPointerException.
     */
    public void sendCookie(String COOKIE) { signalClient.setAuthToken(COOKIE); }

    protected void setState(int newState) {
        // Notifies only on a real change, so repeated failures report once; the listener gets the
        // current errorMessage.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onStateChanged(cameraId, state, errorMessage);
            }
        }
    }

    /**
     * Takes exactly one argument, the live-view URL. Returns true when a channel was bound to it
     * and handed to the controller with the current streamIndex.
     */
    public boolean openLiveView(StreamingController streamController,Object... args) {
        if (args == null || args.length != 1) {
            throw new IllegalArgumentException("invalid arguments");
        }
        String url = (String) args[0];
        LiveDataChannel channel = findLiveChannel(url);
        if (channel != null) {
            streamController.setMvaasCameraWebRtc(cameraId, url,channel, streamIndex);
            return true;
        }
        return false;
    }

    public interface StateListener {
        void onStateChanged(String cameraId, int state, String errorMessage);
    }
}
