/*
 * Drives a WebRTC connection to a remote device through a signaling server. connect opens a secure
 * websocket with a session cookie, and the login result supplies ICE servers. The client then
 * builds a peer connection with one "data" channel wrapped for HTTP and four live-view channels,
 * and creates an offer. The offer is set locally before it is sent; the answer and remote
 * candidates come back over the same socket. On ICE connect, stats classify the route, signaling
 * is closed, and listeners hear progress as integer states through setState.
 */
package com.telvelia.camkeeper.webrtc;

import android.content.Context;
import android.util.Log;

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

/**
 * One object acts as the SDP observer, the peer connection observer and the signaling listener, so
 * every failure path ends in setState with errorMessage filled first.
 */
public class PeerConnectionClient implements PeerConnection.Observer, SdpObserver, SignalClient.SignalClientListener {
    private static final String TAG = "WebRTC";

    public interface ConnectionListener {
        void onConnectionEvent(String device_id, int connection_state, String error);
    }

    /**
     * Values used by this class are 0, 1, 2, 4 and 5; 3 and 6 are only sent as listener events and
     * never stored.
     */
    private int state = 0;
    private String deviceId;
    /**
     * Sent with every state change and cleared by connect, so a later failure reports only its own
     * message.
     */
    private String errorMessage = "";

    protected ConnectionListener connectionListener;
    private PeerConnectionFactory factory;
    private SignalClient signalClient = null;
    private PeerConnection peerConnection = null;
    private SessionDescription localOffer;
    private DataChannelHttpClient httpClient = null;
    private long startTime;
    private String connectionType;
    /**
     * Stays null until login succeeds, so acquireChannel returns null before then.
     */
    protected List<LiveDataChannel> channels = null;
    /**
     * Elapsed milliseconds keyed by step name, merged with the signaling client's own timings once
     * ICE connects.
     */
    private Map<String,Long> timings = new HashMap<>();

    /**
     * Only the factory is kept; the peer connection itself is built later, from the login result.
     */
    public PeerConnectionClient(PeerConnectionFactory factory, Context context) {
        this.factory = factory;
    }

    private void setupPeerConnection(SignalConfig.LoginResult info )
    {
        // Restarted here so WebRTC_createOffer measures from setup until the offer has been set
        // locally.
        startTime = System.currentTimeMillis();
        List<PeerConnection.IceServer> servers = new ArrayList();
        // A login result with no ICE servers leaves the list empty, and the connection is still
        // created.
        if (info.iceServers != null) {
            for (SignalConfig.IceServerInfo iceServer : info.iceServers ) {
                PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(
                        iceServer.urls);

                if (iceServer.username != null ) {
                    builder.setUsername(
                            iceServer.username);
                }
                if (iceServer.password != null) {
                    builder.setPassword(
                            iceServer.password);
                }
                PeerConnection.IceServer peerIceServer =  builder.createIceServer();
                servers.add(peerIceServer);
            }
        }
        MediaConstraints constraints = new MediaConstraints();
        peerConnection = factory.createPeerConnection(servers, constraints, this);
        // Data channels are created before createOffer so the offer already negotiates them.
        DataChannel channel = peerConnection.createDataChannel("data", new DataChannel.Init());
        httpClient = new DataChannelHttpClient(channel);

        channels = new ArrayList<>();
        // Creates channels named liveview-0 through liveview-3, which acquireChannel hands out by
        // stream URL.
        for(int i = 0; i < 4; i++) {
            channel = peerConnection.createDataChannel("liveview-" + i, new DataChannel.Init());
            channels.add(new LiveDataChannel(channel));
        }
        // The offer arrives asynchronously in onCreateSuccess.
        peerConnection.createOffer(this, constraints);
    }

    /**
     * Takes the first stats entry that is either a transport with dtlsState "connected" or a
     * candidate pair in state "succeeded", so map iteration order decides between them. Either way
     * the loop stops, even if the pair lookup then finds nothing.
     */
    private String resolveConnectionType(Map<String, RTCStats> stats )
    {
        String localCandidateType = null;
        String remoteCandidateType = null;
        RTCStats candidatePair = null;

        for (RTCStats stat : stats.values()) {
            if("connected".equals(stat.getMembers().get("dtlsState"))) {
                candidatePair = stats.get(stat.getMembers().get("selectedCandidatePairId"));
                break;
            }
            if("succeeded".equals(stat.getMembers().get("state"))) {
                candidatePair = stat;
                break;
            }
        }
        if (candidatePair != null) {
            String localCandidateId =  (String) candidatePair.getMembers().get("localCandidateId");
            String remoteCandidateId =  (String) candidatePair.getMembers().get("remoteCandidateId");

            RTCStats localCandidateInfo = stats.get(localCandidateId);
            if(localCandidateInfo != null)
                localCandidateType = (String) localCandidateInfo.getMembers().get("candidateType");

            RTCStats remoteCandidateInfo = stats.get(remoteCandidateId);
            if(remoteCandidateInfo != null)
                remoteCandidateType = (String) remoteCandidateInfo.getMembers().get("candidateType");
        }

        // One known candidate type is enough. Local "host" with remote "relay" gives RELAY,
        // "srflx" with "host" gives P2P, and neither found gives "unknown".
        if(localCandidateType == null && remoteCandidateType == null)
            return "unknown";
        else if ((localCandidateType != null && localCandidateType.contains("relay")) ||
                 (remoteCandidateType != null && remoteCandidateType.contains("relay")))
            return "RELAY";

        return "P2P";
    }

//***********************************************************************************************
//   SignalClient callbacks
//***********************************************************************************************
    @Override
    public void onWaitingSdp(String message) {
        if(connectionListener != null) {
            // Reported directly, not through setState, so getState keeps its previous value.
            connectionListener.onConnectionEvent(deviceId, 3, message);
        }
    }

    @Override
    public void onDeviceOffline() {
        errorMessage = "err[device offline]";
        setState(0);
    }

    @Override
    public void onAnswer(SessionDescription answer, int version) {
        // Restarted so WebRTC_connected measures from the answer until ICE connects.
        startTime = System.currentTimeMillis();
        // Completion lands in onSetSuccess, where localOffer is already null, so nothing is sent
        // again.
        peerConnection.setRemoteDescription(this, answer);
    }

    @Override
    public void onConnectionFailed(final Exception e) {
        errorMessage = "err[Signal connection failed(" + e + ")]";
        setState(0);
    }

    @Override
    public void onRemoteIceCandidate(IceCandidate ice) {
        if ( ice != null ) {
            peerConnection.addIceCandidate(ice);
        }
    }

    @Override
    public void onLoginFailed() {
        errorMessage = "err[Signal login failed]";
        setState(0);
    }

    @Override
    public void onWebRtcStart() {
        setState(4);
    }

    @Override
    public void onLoggedIn(SignalConfig.LoginResult result) {
        // State 5 is reported before setup, so a failure inside setup can still move the state to
        // 0 afterwards.
        setState(5);
        if( result != null) {
            setupPeerConnection(result);
        }
        else {
            errorMessage = "err[Signal login failed]";
            setState(0);
        }
    }

    /**
     * Returns false without changing state if anything throws, including a null cookie. A bare
     * cookie "abc" is sent as "connect.sid=abc", while a value already containing "connect.sid" is
     * sent unchanged.
     */
    public boolean connect(final String deviceId, final String site, final String cookie) {
        this.deviceId = deviceId;
        errorMessage = "";
        try {
            URI uri = new URI("wss://" + site + "/require.wss");
            Map<String, String> map = new HashMap<>();
            map.put("Host", site);
            if (cookie.indexOf("connect.sid") == -1)
                map.put("Cookie", "connect.sid=" + cookie);
            else
                map.put("Cookie", cookie);
            signalClient = new SignalClient(uri, map, deviceId, this);
            signalClient.setCookie(cookie);
            signalClient.connect();
            setState(1);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }


    public DataChannelHttpClient getHttpClient() {
        return httpClient;
    }

//***********************************************************************************************
//   WebRTC SDP callbacks
//***********************************************************************************************
@Override
public void onCreateSuccess(SessionDescription sessionDescription) {
    // Only offers are created here, so other types are ignored.
    if(sessionDescription.type == SessionDescription.Type.OFFER) {
        peerConnection.setLocalDescription(this, sessionDescription);
        localOffer = sessionDescription;
    }
}

@Override
public void onSetSuccess() {
    // onSetSuccess fires for both local and remote descriptions; a pending localOffer marks the
    // local one. Clearing it sends the offer exactly once.
    if(localOffer != null && signalClient != null) {
        timings.put("WebRTC_createOffer", System.currentTimeMillis() - startTime);
        signalClient.sendOffer(localOffer);
        localOffer = null;
    }
}

@Override
public void onCreateFailure(String s) {
    errorMessage = "err[WebRTC create failed]";
    setState(0);
}

@Override
public void onSetFailure(String s) {
    errorMessage = "err[WebRTC set failed]";
    setState(0);
}

//***********************************************************************************************
//   WebRTC PeerConnection callbacks
//***********************************************************************************************
@Override
public void onSignalingChange(PeerConnection.SignalingState signalingState) {}
@Override
public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {}

@Override
public void onConnectionChange(PeerConnection.PeerConnectionState newState) {}

protected void fetchStats()
{
    // Stats arrive asynchronously, so state 2 is set only after listeners get event 6 carrying the
    // RELAY, P2P or unknown verdict.
    peerConnection.getStats((stats)-> {
        connectionType = resolveConnectionType(stats.getStatsMap());

        if (connectionListener != null) {
            connectionListener.onConnectionEvent(deviceId, 6, connectionType);
        }
        setState(2);
    });
}

@Override
public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState)
{
    int ss = 0;
    if(iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
        timings.put("WebRTC_connected", System.currentTimeMillis() - startTime);
        // Copied before the signaling client is closed and dropped just below.
        if(signalClient != null)
            timings.putAll(signalClient.getTimings());
        fetchStats();

        // After this, locally gathered candidates are no longer sent, because onIceCandidate
        // checks for a null client.
        if(signalClient != null) {
            signalClient.close();
            signalClient = null;
        }
        return;
    }

    // COMPLETED follows CONNECTED and changes nothing; any other state not handled here is ignored
    // too.
    if(iceConnectionState == PeerConnection.IceConnectionState.COMPLETED) {
        return;
    }
    else if(iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
        errorMessage = "err[ICE connection failed]";
        ss = 0;
    }
    else if(iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
        errorMessage = "err[ICE connection disconnected]";
        // Disconnection drops to 1 and keeps signaling open if still present, while failure goes
        // to 0, where setState closes signaling.
        ss = 1;
    }
    else {
        return;
    }

    setState(ss);
}

@Override
public void onIceConnectionReceivingChange(boolean b) {}
@Override
public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {}

@Override
public void onIceCandidate(IceCandidate iceCandidate) {
        // Candidates gathered after signaling closes are discarded.
        if(signalClient != null) {
            signalClient.sendIceCandidate(iceCandidate);
        }
}

@Override
public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {}

@Override
public void onRenegotiationNeeded() {}
@Override
public void onDataChannel(DataChannel dataChannel)
{
}

@Override
public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {}

@Override
public void onAddStream(MediaStream mediaStream) {
}

@Override
public void onRemoveStream(MediaStream mediaStream) {}

@Override
public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {}


/**
 * Prefers a channel already bound to the URL, wherever it sits in the list, over the first
 * torn-down one, which gets rebound. With URLs A, torn-down and B, asking for B returns the third
 * channel, while asking for C rebinds the second. url must not be null.
 */
public LiveDataChannel acquireChannel(final String url) {

    if(channels != null) {
        LiveDataChannel ch = null;
        for (LiveDataChannel channel : channels) {
            if(url.equals(channel.getStreamUrl()))
                return channel;
            if (ch == null && channel.isTornDown())
                ch = channel;
        }

        if(ch != null) {
            ch.setStreamUrl(url);
            return ch;
        }
    }
    return null;
}

public Map<String,Long> getTimings() {
    // Returns the live map, so callers see later entries and can modify it.
    return timings;
}
    public int getState() { return this.state; }
    public String getConnectionType() { return connectionType; }

    public void setListener(ConnectionListener l) {
    this.connectionListener = l;
}

    protected void setState(final int state) {
        // Repeating the current state is dropped, along with any new errorMessage set for it.
        if( this.state != state) {
            this.state = state;
            // A failed login, signal step or ICE connection keeps no open signal socket.
            if (state == 0 && signalClient != null) {
                signalClient.close();
                signalClient = null;
            }
            if (connectionListener != null) {
                connectionListener.onConnectionEvent(deviceId, state, errorMessage);
            }
        }
    }
}
