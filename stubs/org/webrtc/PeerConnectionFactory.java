/*
 * Stand-in for org.webrtc.PeerConnectionFactory of io.getstream:stream-webrtc-android, whose native
 * engine (libjingle_peerconnection_so) loads only on Android. Only this class is replaced; the
 * rest of org.webrtc (PeerConnection, DataChannel, SessionDescription, IceCandidate, ...) is the
 * real library, and the peer connections and data channels handed out here are subclasses of the
 * real ones that keep their state in Java instead of calling the engine.
 *
 * What it does: initialize() records the application context; a peer connection writes a plain
 * SDP offer that lists its data channels, applies local and remote descriptions, keeps the remote
 * ICE candidates, and calls its observers back on its own signalling thread, as the engine does.
 * What it does not do: there is no ICE, DTLS or SCTP transport here, so once the remote answer is
 * applied the ICE connection goes to FAILED and data channels never open (send returns false).
 * The build must use this class instead of the one in the AAR's classes.jar.
 */
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionFactory {
	private static volatile boolean initialized = false;

	public static class InitializationOptions {
		final Context applicationContext;

		private InitializationOptions(Context applicationContext) {
			this.applicationContext = applicationContext;
		}

		public static Builder builder(Context applicationContext) {
			return new Builder(applicationContext);
		}

		public static class Builder {
			private final Context applicationContext;

			Builder(Context applicationContext) {
				this.applicationContext = applicationContext;
			}

			public InitializationOptions createInitializationOptions() {
				return new InitializationOptions(applicationContext);
			}
		}
	}

	public static class Builder {
		private Builder() {
		}

		public PeerConnectionFactory createPeerConnectionFactory() {
			if (!initialized) {
				throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
			}
			return new PeerConnectionFactory();
		}
	}

	public static void initialize(InitializationOptions options) {
		ContextUtils.initialize(options.applicationContext);
		initialized = true;
	}

	public static Builder builder() {
		return new Builder();
	}

	private PeerConnectionFactory() {
	}

	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints, PeerConnection.Observer observer) {
		return new LocalPeerConnection(observer);
	}

	/** A peer connection without a transport: descriptions and candidates only. */
	static class LocalPeerConnection extends PeerConnection {
		private final PeerConnection.Observer observer;
		private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
		private final List<LocalDataChannel> channels = new ArrayList<>();
		private final List<IceCandidate> remoteCandidates = new ArrayList<>();
		private SessionDescription localDescription;
		private SessionDescription remoteDescription;
		private boolean closed = false;

		LocalPeerConnection(PeerConnection.Observer observer) {
			super(() -> 0L);
			this.observer = observer;
		}

		@Override
		public DataChannel createDataChannel(String label, DataChannel.Init init) {
			LocalDataChannel channel = new LocalDataChannel();
			channels.add(channel);
			return channel;
		}

		@Override
		public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
			final String sdp = buildOffer();
			post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
		}

		@Override
		public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
			post(() -> {
				localDescription = sdp;
				observer.onSignalingChange(PeerConnection.SignalingState.HAVE_LOCAL_OFFER);
				sdpObserver.onSetSuccess();
				// No network interfaces are used here, so gathering ends without candidates.
				observer.onIceGatheringChange(PeerConnection.IceGatheringState.GATHERING);
				observer.onIceGatheringChange(PeerConnection.IceGatheringState.COMPLETE);
			});
		}

		@Override
		public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
			post(() -> {
				if (sdp == null || localDescription == null) {
					sdpObserver.onSetFailure(sdp == null ? "SessionDescription is NULL." : "Called in wrong state: stable");
					return;
				}
				remoteDescription = sdp;
				observer.onSignalingChange(PeerConnection.SignalingState.STABLE);
				sdpObserver.onSetSuccess();
				observer.onIceConnectionChange(PeerConnection.IceConnectionState.CHECKING);
				observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTING);
				// Without a transport no candidate pair can be checked.
				observer.onIceConnectionChange(PeerConnection.IceConnectionState.FAILED);
				observer.onConnectionChange(PeerConnection.PeerConnectionState.FAILED);
			});
		}

		@Override
		public boolean addIceCandidate(IceCandidate candidate) {
			if (closed || remoteDescription == null) {
				return false;
			}
			remoteCandidates.add(candidate);
			return true;
		}

		@Override
		public void getStats(RTCStatsCollectorCallback callback) {
			post(() -> callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000, new HashMap<String, RTCStats>())));
		}

		@Override
		public void dispose() {
			if (closed) {
				return;
			}
			closed = true;
			for (LocalDataChannel channel : channels) {
				channel.close();
			}
			signalingThread.shutdown();
		}

		private void post(Runnable task) {
			if (!closed) {
				signalingThread.execute(task);
			}
		}

		private String buildOffer() {
			String token = UUID.randomUUID().toString().replace("-", "");
			StringBuilder sdp = new StringBuilder();
			sdp.append("v=0\r\n");
			sdp.append("o=- ").append(Math.abs((long) token.hashCode())).append(" 2 IN IP4 127.0.0.1\r\n");
			sdp.append("s=-\r\n");
			sdp.append("t=0 0\r\n");
			sdp.append("a=group:BUNDLE 0\r\n");
			sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
			sdp.append("c=IN IP4 0.0.0.0\r\n");
			sdp.append("a=ice-ufrag:").append(token, 0, 4).append("\r\n");
			sdp.append("a=ice-pwd:").append(token, 4, 28).append("\r\n");
			sdp.append("a=setup:actpass\r\n");
			sdp.append("a=mid:0\r\n");
			sdp.append("a=sctp-port:5000\r\n");
			return sdp.toString();
		}
	}

	/** A data channel that never opens, because no SCTP association exists. */
	static class LocalDataChannel extends DataChannel {
		private DataChannel.Observer observer;
		private DataChannel.State state = DataChannel.State.CONNECTING;

		LocalDataChannel() {
			super(0L);
		}

		@Override
		public void registerObserver(DataChannel.Observer observer) {
			this.observer = observer;
		}

		@Override
		public boolean send(DataChannel.Buffer buffer) {
			return state == DataChannel.State.OPEN;
		}

		@Override
		public void close() {
			if (state == DataChannel.State.CLOSED) {
				return;
			}
			state = DataChannel.State.CLOSED;
			if (observer != null) {
				observer.onStateChange();
			}
		}

		@Override
		public void dispose() {
		}
	}
}
