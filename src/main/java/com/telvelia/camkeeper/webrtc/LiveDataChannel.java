/*
 * Runs an RTSP client over a WebRTC data channel and turns interleaved media messages into frames
 * for a StreamSource listener. start sends DESCRIBE, and onMessage moves the RTSPState machine
 * through a SETUP for video, an optional SETUP for audio and then PLAY. Each next request goes out
 * only when the previous reply has status 200; any other outcome drops to TEARDOWN and raises
 * listener events. In STREAMDATA, a message starting with '$' and a known channel byte is read as
 * a frame header, and payloads split over several messages are gathered in readBuffer before
 * listener.onFrame. latencies records the time between handshake steps and the first video frames.
 */
package com.telvelia.camkeeper.webrtc;

import media.stream.source.StreamSource;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.DataChannel;

public class LiveDataChannel extends StreamSource implements DataChannel.Observer {
    private static final String TAG = "WebRTC";

    /**
     * Each state names the request whose reply is awaited; STREAMDATA means PLAY succeeded, and
     * TEARDOWN means idle and free to be rebound to a new URL.
     */
    enum RTSPState {
        TEARDOWN,
        DESCRIBE,
        SETUPVIDEO,
        SETUPAUDIO,
        PLAY,
        STREAMDATA
    };
    private final DataChannel dataChannel;

    private RTSPState state = RTSPState.TEARDOWN;
    private String streamUrl = "";
    /**
     * Never reset by start, so sequence numbers keep rising across restarts of the same instance.
     */
    private int cSeq = 1;
    private String sessionId = "";
    /**
     * Channel numbers parsed from the track control URLs; -1 means no such track, and only
     * messages whose second byte matches one of them are read as frames.
     */
    private byte videoChannel = -1;
    private byte audioChannel = -1;
    private double speed = 1;
    /**
     * The state becomes TEARDOWN only when a reply arrives, so isTornDown stays false until then.
     */
    private boolean teardownPending = false;
    private boolean paused = false;
    private ByteBuffer readBuffer;
    /**
     * Bytes of the current frame received so far, its payload size from the header, and a header
     * size of 4 or 8.
     */
    private int frameLength = 0;
    private int payloadLength = 0;
    private int headerLength = 4;
    /**
     * Only video frames 1 to 3 are timed in latencies.
     */
    private int videoFrameCount = 1;
    private long lastTimestamp;
    private Map<String,Long> latencies = new HashMap<>();

    public LiveDataChannel(DataChannel dataChannel) {
        super();
        this.dataChannel = dataChannel;
        this.dataChannel.registerObserver(this);
    }

    @Override
    public Map<String, Long> getLatencies() {
        return latencies;
    }

    @Override
    public void pause() {
        paused = true;
        String request = "PAUSE " + streamUrl + " RTSP/1.0\r\n";
        request += "CSeq: " + cSeq++ + "\r\n";
        request += "Session:" + sessionId +  "\r\n" + "\r\n";
        sendRequest(request);
    }

    @Override
    public void play() {
        paused = false;
        String request = "PLAY " + streamUrl + " RTSP/1.0\r\n";
        request += "CSeq: " + cSeq++ + "\r\n";
        // Speed is sent with every PLAY, which is how setSpeed changes the rate of a running
        // stream.
        request += "Speed:" + speed +  "\r\n";
        request += "Session:" + sessionId +  "\r\n" + "\r\n";
        sendRequest(request);
    }

    @Override
    public void setSpeed(double speed) {
        this.speed = speed;
        // While paused or still handshaking, the new speed is only stored and goes out with the
        // next PLAY.
        if(this.state == RTSPState.STREAMDATA && !paused) {
            play();
        }
    }

    @Override
    public void start()
    {
        lastTimestamp = System.currentTimeMillis();
        // The 1 MiB buffer is allocated once and reused; clear drops any partial frame left from a
        // previous stream.
        if(this.readBuffer == null) {
            this.readBuffer = ByteBuffer.allocate(1024*1024);
        }
        else {
            this.readBuffer.clear();
        }

        // Resets frame and session state so a restarted stream keeps no old channels or session
        // id; streamUrl must already be set through setStreamUrl.
        frameLength = 0;
        payloadLength = 0;
        videoFrameCount = 1;
        teardownPending = false;
        paused = false;
        sessionId = "";
        videoChannel = -1;
        audioChannel = -1;

        state = RTSPState.DESCRIBE;
        String request = "DESCRIBE " + streamUrl + " RTSP/1.0\r\n";
        request += "CSeq: " + cSeq++ + "\r\n";
        request += "\r\n";
        sendRequest(request);
    }

    @Override
    public void teardown()
    {
        if(this.state == RTSPState.TEARDOWN)
            return;

        teardownPending = true;

        String request = "TEARDOWN " + streamUrl + " RTSP/1.0\r\n";
        request += "CSeq: " + cSeq++ + "\r\n";
        request += "Session:" + sessionId +  "\r\n" + "\r\n";

        sendRequest(request);
    }

    public boolean isTornDown() {
        return state == RTSPState.TEARDOWN;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String url) {
        streamUrl = url;
        // Leaving TEARDOWN marks the channel as taken for acquireChannel; the DESCRIBE itself is
        // sent only by start.
        state = RTSPState.DESCRIBE;
    }

    protected void sendRequest(final String request){
        byte[] messageByte = request.getBytes();
        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(messageByte), true);
        dataChannel.send(buffer);
    }

    @Override
    public void onBufferedAmountChange(long l) { }


    @Override
    public void onStateChange() { }

/**
 * RTSP response example
 * RTSP/1.0 200 OK
 * CSeq: [seq]
 * Public: OPTIONS, DESCRIBE, SETUP, SETUP_BATCH, PLAY, TEARDOWN, GET_PARAMETER, SET_PARAMETER
 * Content-Length: [Length of response in bytes]
 * Content-Type: application/sdp
 * Server: String with the server type
 * Date: Current date in HTTP RFC format
 */
    public void onMessage(DataChannel.Buffer buffer) {
        ByteBuffer payload = buffer.data;

        if(state == RTSPState.STREAMDATA) {
            if (teardownPending) {
                // The first 12 bytes hold the start of the status line, e.g. "RTSP/1.0 200";
                // shorter messages are ignored and the state stays STREAMDATA.
                if (payload.remaining() < 12) {
                    return;
                }
                byte[] status = new byte[12];
                payload.get(status, 0, 12);
                if (RtspResponseParser.parseStatusCode(new String(status, Charset.forName("UTF-8"))) == 200) {
                    state = RTSPState.TEARDOWN;
                }
            }
            else {
                // Position 0 means no partial frame is pending, so this message must begin a new
                // frame.
                if (this.readBuffer.position() == 0) {
                    // While no frame is pending, messages without '$' and a known channel byte are
                    // dropped.
                    if (payload.capacity() >= 4 && payload.get(0) == (byte)'$' && (payload.get(1) == videoChannel || payload.get(1) == audioChannel)) {
                        if(videoFrameCount < 4 && payload.get(1) == videoChannel ) {
                            latencies.put("VideoFrame_" + videoFrameCount++, System.currentTimeMillis() - lastTimestamp);
                            lastTimestamp = System.currentTimeMillis();
                        }

                        // frameLength counts the whole message, header included.
                        frameLength = payload.capacity();
                        // A length field of 0xFFFF marks an extended header whose real length is
                        // in the next four bytes, big-endian, so the header is 8 bytes.
                        if (payload.get(2) == (byte) 0xff && payload.get(3) == (byte) 0xff) {
                            if (frameLength < 8) {
                                Log.w(TAG, "invalid frame header");
                                frameLength = 0;
                                return;
                            }
                            // Byte 4 is not masked, so a set top bit makes payloadLength negative,
                            // which the check below rejects.
                            payloadLength =
                                    ((payload.get(4) << 24)) |
                                            ((payload.get(5) & 0xFF) << 16) |
                                            ((payload.get(6) & 0xFF) << 8) |
                                            ((payload.get(7) & 0xFF));

                            headerLength = 8;
                        } else {
                            // A 16-bit length; for example, bytes 0x01 0x00 give 256, so the frame
                            // is complete at 260 bytes.
                            payloadLength =
                                    ((payload.get(2) & 0xFF) << 8) |
                                            (payload.get(3) & 0xFF);

                            headerLength = 4;
                        }

                        if (payloadLength < 0) {
                            Log.w(TAG, "invalid frame length");
                            frameLength = 0;
                            return;
                        }

                        // Long arithmetic stops payloadLength plus the header from overflowing int
                        // for large extended lengths.
                        if ((long) frameLength >= (long) payloadLength + headerLength) {
                            byte[] h264 = new byte[payloadLength];
                            // The absolute gets above left the position at 0, so it is moved past
                            // the header before the copy.
                            payload.position(headerLength);

                            payload.get(h264, 0, payloadLength);
                            if(listener != null && !paused) {
                                listener.onFrame(h264);
                            }
                            if(frameLength > payloadLength + headerLength) {
                                Log.w(TAG, "out of bounds!");
                            }
                            frameLength = 0;
                        } else if ((long) payloadLength + headerLength > readBuffer.capacity()) {
                            Log.w(TAG, "frame too large");
                            frameLength = 0;
                        } else {
                            // The whole message, header included, is copied, so the buffer holds
                            // the frame from offset 0.
                            readBuffer.put(payload);
                        }
                    }
                } else {
                    // On overflow the partial frame is discarded and the next '$' header is
                    // awaited.
                    if (payload.remaining() > readBuffer.remaining()) {
                        Log.w(TAG, "frame too large");
                        readBuffer.clear();
                        frameLength = 0;
                        return;
                    }
                    readBuffer.put(payload);
                    frameLength += payload.capacity();
                    if (frameLength >= payloadLength + headerLength) {
                        byte[] h264 = new byte[payloadLength];
                        // flip makes the bytes written so far readable from 0, and then the header
                        // is skipped.
                        readBuffer.flip();
                        readBuffer.position(headerLength);
                        readBuffer.get(h264, 0, payloadLength);
                        if(listener != null) {
                            listener.onFrame(h264);
                        }
                        if(frameLength > payloadLength + headerLength) {
                            Log.w(TAG, "out of bounds!");
                        }
                        // Resetting the position to 0 makes the next message start a new frame;
                        // any bytes past this frame's end are discarded.
                        readBuffer.clear();
                    }
                }
            }
        }
        else { //RTSP handshaking
            // Any handshake reply that arrives while a teardown is pending ends the session
            // without further requests.
            if (teardownPending) {
                state = RTSPState.TEARDOWN;
                return;
            }

            byte[] bytes = new byte[payload.capacity()];
            payload.get(bytes);
            String response = new String(bytes, Charset.forName("UTF-8"));

            // Replies with no readable status are ignored and the state is kept.
            if (RtspResponseParser.parseStatusCode(response) == -1) {
                return;
            }

            switch (state) {
                case DESCRIBE:
                    if (RtspResponseParser.parseStatusCode(response) == 200) {
                        latencies.put("RTSP_DESCRIBE", System.currentTimeMillis()-lastTimestamp );
                        lastTimestamp = System.currentTimeMillis();

                        state = RTSPState.SETUPVIDEO;
                        // Control URLs are looked up under the video and audio media lines of the
                        // SDP returned by DESCRIBE.
                        String videoTrack = RtspResponseParser.getControlUrl(response, "m=video");
                        String audioTrack = RtspResponseParser.getControlUrl(response,"m=audio");

                        if(audioTrack != null) {
                            // substring(8) skips the first 8 characters, so a control URL of
                            // trackID=2 gives channel 2, matching the /trackID= path the audio
                            // SETUP builds.
                            audioChannel = Byte.parseByte(audioTrack.substring(8));
                        }
                        if(videoTrack != null) {
                            videoChannel = Byte.parseByte(videoTrack.substring(8));
                            String request = "SETUP " + streamUrl + "/" + videoTrack + " RTSP/1.0\r\n";
                            request += "CSeq: " + cSeq++ + "\r\n";
                            request += "Transport: TCP/WS;unicast;interleave=" + 1 + "\r\n" + "\r\n";
                            sendRequest(request);
                            // The break skips the failure handling below; without a video track
                            // the code falls through to TEARDOWN.
                            break;
                        }
                    }
                    else {
                        String request = "TEARDOWN " + streamUrl + " RTSP/1.0\r\n";
                        request += "CSeq: " + cSeq++ + "\r\n";
                        request += "Session:" + sessionId + "\r\n";
                        request += "\r\n";
                        sendRequest(request);
                    }

                    // Reached when DESCRIBE failed or listed no video track.
                    state = RTSPState.TEARDOWN;
                    if(listener != null) {
                        listener.onEvent(10, -2147090425L, RtspResponseParser.parseStatusCode(response));
                        listener.onEvent(11, 7, 0x4D);
                    }
                    break;

                case SETUPVIDEO:
                    if (RtspResponseParser.parseStatusCode(response) == 200) {
                        latencies.put("RTSP_SETUPVIDEO", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();

                        // With an audio track, its SETUP goes out before PLAY, so the session id
                        // comes from the audio SETUP reply.
                        if(audioChannel != -1) {
                            state = RTSPState.SETUPAUDIO;
                            String request = "SETUP " + streamUrl + "/trackID=" + audioChannel + " RTSP/1.0\r\n";
                            request += "CSeq: " + cSeq++ + "\r\n";
                            request += "Transport: TCP/WS;unicast;interleave=" + 1 + "\r\n" + "\r\n";
                            sendRequest(request);
                            break;
                        }
                        state = RTSPState.PLAY;
                        // A null session id means PLAY cannot be sent, so the code falls through
                        // to TEARDOWN.
                        sessionId = RtspResponseParser.parseSessionId(response);
                        if(sessionId != null) {
                            String request = "PLAY " + streamUrl + " RTSP/1.0\r\n";
                            request += "CSeq: " + cSeq++ + "\r\n";
                            request += "Speed:" + speed + "\r\n";
                            request += "Session:" + sessionId + "\r\n";
                            request += "\r\n";
                            sendRequest(request);
                            break;
                        }
                    }
                    state = RTSPState.TEARDOWN;
                    if(listener != null) {
                        listener.onEvent(11, 7, 0x4D);
                    }
                    break;

                case SETUPAUDIO:
                    if (RtspResponseParser.parseStatusCode(response) == 200) {
                        latencies.put("RTSP_SETUPAUDIO", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();

                        state = RTSPState.PLAY;
                        sessionId = RtspResponseParser.parseSessionId(response);

                        if(sessionId != null) {
                            String request = "PLAY " + streamUrl + " RTSP/1.0\r\n";
                            request += "CSeq: " + cSeq++ + "\r\n";
                            request += "Speed:" + speed + "\r\n";
                            request += "Session:" + sessionId + "\r\n";
                            request += "\r\n";
                            sendRequest(request);
                            break;
                        }
                    }
                    state = RTSPState.TEARDOWN;
                    if(listener != null) {
                        listener.onEvent(11, 7, 0x4D);
                    }
                    break;

                case PLAY:
                    if(listener != null) {
                        // Raised for every PLAY reply, before its status is checked.
                        listener.onEvent(1, 0, 0);
                    }
                    if (RtspResponseParser.parseStatusCode(response) == 200) {
                        latencies.put("RTSP_PLAY", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();
                        state = RTSPState.STREAMDATA;
                        break;
                    }
                    state = RTSPState.TEARDOWN;
                    if(listener != null) {
                        listener.onEvent(11, 7, 0x4D);
                    }
                    break;
            }
        }
    }
}
