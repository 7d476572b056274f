/*
 * Runs an RTSP client over a WebRTC data channel and delivers the media payloads to a listener.
 * Requests (DESCRIBE, SETUP per track, PLAY, PAUSE, TEARDOWN) go out as text. onMessage moves
 * rtspState forward on each reply, and once streaming it rebuilds '$'-framed interleaved packets.
 * The public control methods and the channel callback share rtspState, paused, teardownRequested,
 * sessionId, the channel bytes and frameBuffer. Call setUrl before start; stop ends the session. A
 * recording URL is first rewritten through an HTTP token lookup on a separate thread.
 */
package telvelia.mvaas.app.webrtc;

import media.stream.core.WifiNetwork;

import android.util.Log;

import com.telvelia.util.http.HttpResponse;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.webrtc.DataChannel;

public class LiveDataChannel extends WifiNetwork implements DataChannel.Observer {
    /**
     * Handshake stages in order: each value before STREAMDATA names the reply onMessage is waiting
     * for, and TEARDOWN serves as both the idle state and the failed state.
     */
    enum RTSPState {
        TEARDOWN, DESCRIBE, SETUPVIDEO, SETUPAUDIO, PLAY, STREAMDATA
    }

    private final DataChannel channel;
    private RTSPState rtspState = RTSPState.TEARDOWN;
    private String url = "";
    /**
     * Sequence number for every outgoing request. It is incremented after each use and start()
     * does not reset it, so it keeps rising across restarts.
     */
    private int cseq = 1;
    private String sessionId = "";
    /**
     * Interleaved channel ids taken from the trackID values in the DESCRIBE reply. -1 means there
     * is no such track, and audioChannel == -1 makes the handshake skip the audio SETUP.
     */
    private byte videoChannel = -1;
    private byte audioChannel = -1;
    private boolean paused = false;
    private boolean teardownRequested = false;
    /**
     * Holds a partial frame across messages, and a position of 0 marks that the next message
     * starts a new frame. start() allocates it once at 1 MiB.
     */
    private ByteBuffer frameBuffer;
    /**
     * frameLength counts the bytes received for the current frame, header included. payloadLength
     * and headerLength come from that frame's '$' header.
     */
    private int frameLength = 0;
    private int payloadLength = 0;
    private int headerLength = 4;
    /**
     * Time of the last handshake step or counted video frame; the entries in timings are measured
     * from it.
     */
    private long lastTimestamp;
    private int statFrameCount = 1;
    /**
     * Sent as both Speed and Scale on every PLAY.
     */
    private double speed = 1;
    private HttpDataChannel httpClient;

    // Looks up the recording token for a 90-minute window starting at the URL's start time
    private String resolveRecordingUrl(String url) {
        String new_url = url;
        // Characters 31 to 49 hold the 19-character stime value that start() checked for. For
        // example, a start of 12:00:00.000 plus 5,400,000 ms gives an end of 13:30:00, and both
        // times are sent without milliseconds.
        String startTime = url.substring(31, 50);
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS", Locale.US);
        try {
            Date date = dateParser.parse(startTime);
            Date endDate = new Date(date.getTime() + 1000 * 60 * 90);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            startTime = formatter.format(date);
            String endTime = formatter.format(endDate);
            String rpcUrl = "/cgi-bin/admin/lsctrlrec.cgi?cmd=getSlices&recStartTime=" + startTime + "&recEndTime=" + endTime;
            HttpResponse response = this.httpClient.get(rpcUrl, "", "", null, 0, false);
            // The \\A delimiter matches only at the start of the input, so next() returns the
            // whole body as one string, or an empty one when there is none.
            Scanner s = new Scanner(response.stream).useDelimiter("\\A");
            String xmlStr = s.hasNext() ? s.next() : "";
            String token = "";
            String tag = "<recordingToken>";
            // A reply without the opening or closing recordingToken tag leaves the URL unchanged.
            int start = xmlStr.indexOf(tag);
            if (start < 0) return new_url;
            xmlStr = xmlStr.substring(start + tag.length());
            int end = xmlStr.indexOf("</recordingToken>");
            if (end < 0) return new_url;
            token = xmlStr.substring(0, end);
            // The rewritten URL keeps everything from the stime value onward, so the etime part is
            // still passed along.
            new_url = "rtsp://localhost/mod.sdp?recToken=" + token + "&stime=" + url.substring(31);
        } catch (ParseException e) {}
        return new_url;
    }

    /**
     * Registers this object as the channel's observer, so every incoming message reaches
     * onMessage.
     */
    public LiveDataChannel(DataChannel channel, HttpDataChannel httpClient) {
        super();
        this.channel = channel;
        this.httpClient = httpClient;
        channel.registerObserver(this);
    }

    /**
     * Payloads that arrive while paused. They are handed to the listener in arrival order just
     * before the first payload delivered after resuming.
     */
    LinkedList<byte[]> pendingFrames = new LinkedList<>();
    /**
     * Milliseconds for each handshake reply and for the first three video frames, keyed by step
     * name. The getter returns this map itself.
     */
    private Map<String, Long> timings = new HashMap<>();

    @Override
    public Map<String, Long> getTimings() {
        return this.timings;
    }

    @Override
    public void pause() {
        // Set before sending, so frames that arrive before the server acts on PAUSE are queued
        // instead of delivered.
        paused = true;
        String request = "PAUSE " + url + " RTSP/1.0\r\n";
        request += "CSeq: " + (cseq++) + "\r\n";
        request += "Session:" + sessionId + "\r\n\r\n";
        this.sendRequest(request);
    }

    @Override
    public void play() {
        paused = false;
        String request = "PLAY " + url + " RTSP/1.0\r\n";
        request += "CSeq: " + (cseq++) + "\r\n";
        request += "Speed:" + speed + "\r\n";
        request += "Scale:" + speed + "\r\n";
        request += "Session:" + sessionId + "\r\n\r\n";
        this.sendRequest(request);
    }

    @Override
    public void setSpeed(double speed) {
        // A new speed reaches the server only by reissuing PLAY while streaming and not paused;
        // otherwise the next PLAY carries it.
        this.speed = speed;
        if (rtspState == RTSPState.STREAMDATA && !paused) {
            play();
        }
    }

    @Override
    public void start() {
        // Resets all per-session state so start() can run again after a teardown. The 1 MiB frame
        // buffer is allocated once and reused.
        lastTimestamp = System.currentTimeMillis();
        if (frameBuffer == null) frameBuffer = ByteBuffer.allocate(1024 * 1024);
        else ((Buffer) frameBuffer).clear();
        frameLength = 0;
        payloadLength = 0;
        statFrameCount = 1;
        paused = false;
        teardownRequested = false;
        sessionId = "";
        videoChannel = -1;
        audioChannel = -1;
        rtspState = RTSPState.DESCRIBE;
        pendingFrames.clear();
        // The expected shape is a 31-character prefix, a 19-character stime, then &etime at index
        // 50. Only that shape goes through the HTTP token lookup, which runs on its own thread
        // because it blocks on the network.
        if (url.startsWith("rtsp://localhost/mod.sdp?stime=") && url.startsWith("&etime=", 50)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // url is reassigned here from the background thread, so getUrl() returns
                        // the old URL until this step finishes.
                        url = resolveRecordingUrl(url);
                        String request = "DESCRIBE " + url + " RTSP/1.0\r\n";
                        request += "CSeq: " + (cseq++) + "\r\n" + "\r\n";
                        sendRequest(request);
                        Log.i("Demon", url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            String request = "DESCRIBE " + url + " RTSP/1.0\r\n";
            request += "CSeq: " + (cseq++) + "\r\n" + "\r\n";
            this.sendRequest(request);
        }
    }

    @Override
    public void stop() {
        // Nothing is sent when no session is active. Otherwise rtspState is left as it is until
        // the server's reply arrives, and onMessage recognises that reply through
        // teardownRequested.
        if (rtspState == RTSPState.TEARDOWN) return;
        teardownRequested = true;
        String request = "TEARDOWN " + url + " RTSP/1.0\r\n";
        request += "CSeq: " + (cseq++) + "\r\n";
        request += "Session:" + sessionId + "\r\n\r\n";
        this.sendRequest(request);
    }

    public boolean isTeardown() {
        return rtspState == RTSPState.TEARDOWN;
    }

    public void release() {
        this.channel.close();
        this.channel.dispose();
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    // 当接收到数据返回时会回传此接口
    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Once streaming, each message is treated as a piece of a '$'-framed packet, unless a
        // teardown reply is awaited.
        ByteBuffer data = buffer.data;

        if (rtspState == RTSPState.STREAMDATA) {
            if (teardownRequested) {
                // Only the first 12 bytes, the status line up to the code, are read. Shorter
                // messages are dropped, and any status other than 200 leaves the channel in
                // STREAMDATA.
                if (data.remaining() < 12) return;
                byte[] metadata = new byte[12];
                data.get(metadata, 0, metadata.length);
                String resp = new String(metadata, Charset.forName("UTF-8"));
                int status = RtspParser.parseStatusCode(resp);
                if (status == 200) rtspState = RTSPState.TEARDOWN;
                return;
            }
            if (frameBuffer.position() == 0) // new frame
            {
                // A new frame must start with '$' and a known channel byte. Anything else is
                // dropped whole, so reading starts again cleanly on the next message.
                if (data.get(0) != '$'
                        || (data.get(1) != videoChannel && data.get(1) != audioChannel))
                    return;
                if (statFrameCount < 4 && data.get(1) == videoChannel) {
                    timings.put("VideoFrame_" + (statFrameCount++), System.currentTimeMillis() - lastTimestamp);
                    lastTimestamp = System.currentTimeMillis();
                }
                frameLength = data.capacity();
                // A length of 0xFFFF in bytes 2-3 switches to a 4-byte big-endian length in bytes
                // 4-7 with an 8-byte header. Otherwise bytes 2-3 are the length: for example, 01
                // 00 gives 256 payload bytes and a 260-byte frame.
                if (data.get(2) == (byte) 0xff && data.get(3) == (byte) 0xff) {
                    payloadLength = (0)
                            | (data.get(4) << 24)
                            | (((int) data.get(5) & 0xff) << 16)
                            | (((int) data.get(6) & 0xff) << 8)
                            | ((int) data.get(7) & 0xff);
                    headerLength = 8;
                } else {
                    payloadLength = (0)
                            | (((int) data.get(2) & 0xff) << 8)
                            | (((int) data.get(3) & 0xff));
                    headerLength = 2 * 2;
                }
                // Rejects a negative length (the high bit set in the 4-byte form) and any frame
                // larger than both this message and the 1 MiB buffer. This keeps the later
                // allocation and copies bounded.
                if (payloadLength < 0
                        || (long) payloadLength + headerLength > Math.max(frameLength, frameBuffer.capacity())) {
                    Log.w("WebRTC", "invalid frame length: " + payloadLength);
                    frameLength = 0;
                    payloadLength = 0;
                    return;
                }
                // When the whole frame is in one message, the payload is copied straight out and
                // any extra trailing bytes are only logged. Otherwise the partial frame, header
                // included, is stored, and later messages go to the continuation branch.
                if (frameLength >= (payloadLength + headerLength)) {
                    byte[] payload = new byte[payloadLength];
                    ((Buffer) data).position(headerLength);
                    data.get(payload, 0, payloadLength);
                    if (listener != null) {
                        if (!paused){
                            // Queued payloads go out first, so the listener sees frames in arrival
                            // order.
                            while(!pendingFrames.isEmpty()){
                                byte[] r = (byte[])pendingFrames.poll();
                                listener.onFrame(r);
                            }
                            listener.onFrame(payload);
                        }
                        else{
                            pendingFrames.add(payload);
                        }
                    }
                    if (frameLength > payloadLength + headerLength)
                        Log.w("WebRTC", "out of bounds!");
                    frameLength = 0;
                } else frameBuffer.put(data);
            } else // more frames coming
            {
                // A continuation that would overflow the buffer drops the whole partial frame, so
                // the next message is read as a new frame.
                if (data.remaining() > frameBuffer.remaining()) {
                    Log.w("WebRTC", "frame exceeds buffer capacity");
                    ((Buffer) frameBuffer).clear();
                    frameLength = 0;
                    payloadLength = 0;
                    return;
                }
                frameBuffer.put(data);
                frameLength += data.capacity();
                // Once every header and payload byte has arrived, flip makes the stored bytes
                // readable and skipping headerLength leaves just the payload. The clear afterwards
                // resets the position to 0, which marks the next message as a new frame.
                if (frameLength >= (payloadLength + headerLength)) {
                    byte[] payload = new byte[payloadLength];
                    ((Buffer) frameBuffer).flip();
                    ((Buffer) frameBuffer).position(headerLength);
                    frameBuffer.get(payload, 0, payloadLength);
                    if (listener != null)                        {
                        if (!paused){
                            while(!pendingFrames.isEmpty()){
                                byte[] r = (byte[])pendingFrames.poll();
                                listener.onFrame(r);
                            }
                            listener.onFrame(payload);
                        }
                        else{
                            pendingFrames.add(payload);
                        }
                    }
                    if (frameLength > payloadLength + headerLength)
                        Log.w("WebRTC", "out of bounds!");
                    ((Buffer) frameBuffer).clear();
                }
            }
        } else {
            // While a teardown is awaited during the handshake, any reply ends the session without
            // being parsed.
            if (teardownRequested) {
                rtspState = RTSPState.TEARDOWN;
                return;
            }
            byte[] inData = new byte[data.capacity()];
            data.get(inData);
            String resp = new String(inData, Charset.forName("UTF-8"));
            int status = RtspParser.parseStatusCode(resp);
            // A message with no status code that can be parsed is ignored, and the state is kept.
            if (status == -1) return;
            switch (rtspState) {
                case DESCRIBE: {
                    if (RtspParser.parseStatusCode(resp) == 200) {
                        timings.put("RTSP_DESCRIBE", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();
                        rtspState = RTSPState.SETUPVIDEO;
                        // Control URLs are read as trackID=N: substring(8) drops "trackID=", so
                        // trackID=1 yields channel 1.
                        String videoTrack = RtspParser.parseControlUrl(resp, "m=video");
                        String audioTrack = RtspParser.parseControlUrl(resp, "m=audio");
                        if (audioTrack != null) audioChannel = Byte.parseByte(audioTrack.substring(8));
                        if (videoTrack != null) {
                            videoChannel = Byte.parseByte(videoTrack.substring(8));
                            String request = "SETUP " + url + "/" + videoTrack + " RTSP/1.0\r\n";
                            request += "CSeq: " + (cseq++) + "\r\n";
                            request += "Transport: TCP/WS;unicast;interleave=1\r\n\r\n";
                            this.sendRequest(request);
                            break;
                        }
                    } else {
                        String request = "TEARDOWN " + url + " RTSP/1.0\r\n";
                        request += "CSeq: " + (cseq++) + "\r\n";
                        request += "Session:" + sessionId + "\r\n\r\n";
                        this.sendRequest(request);
                    }
                    // Reached after a non-200 reply or after a DESCRIBE with no video track. Both
                    // cases end the session and report the same status to the listener.
                    rtspState = RTSPState.TEARDOWN;
                    if (listener != null) listener.onStatus(11, 7, 77);
                    break;
                }
                case SETUPVIDEO: {
                    if (RtspParser.parseStatusCode(resp) == 200) {
                        timings.put("RTSP_SETUPVIDEO", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();
                        // Audio is set up only if DESCRIBE listed an audio track, and its SETUP
                        // reuses that channel number as the trackID.
                        if (audioChannel != -1) {
                            rtspState = RTSPState.SETUPAUDIO;

                            String request = "SETUP " + url + "/trackID=" + audioChannel + " RTSP/1.0\r\n";
                            request += "CSeq: " + (cseq++) + "\r\n";
                            request += "Transport: TCP/WS;unicast;interleave=1\r\n\r\n";
                            this.sendRequest(request);
                            break;
                        } else {
                            rtspState = RTSPState.PLAY;
                            // The session id is read from the last SETUP reply; a reply without
                            // one ends the session instead of sending PLAY.
                            sessionId = RtspParser.parseSessionId(resp);
                            if (sessionId != null) {

                                String request = "PLAY " + url + " RTSP/1.0\r\n";
                                request += "CSeq: " + (cseq++) + "\r\n";
                                request += "Speed:" + speed + "\r\n";
                                request += "Scale:" + speed + "\r\n";
                                request += "Session:" + sessionId + "\r\n\r\n";
                                this.sendRequest(request);
                                break;
                            }
                        }
                    }
                    // Any path that did not send a request falls through to here and ends the
                    // session.
                    rtspState = RTSPState.TEARDOWN;
                    if (listener != null) listener.onStatus(11, 7, 77);
                    break;
                }
                case SETUPAUDIO: {
                    if (RtspParser.parseStatusCode(resp) == 200) {
                        timings.put("RTSP_SETUPAUDIO", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();
                        rtspState = RTSPState.PLAY;
                        sessionId = RtspParser.parseSessionId(resp);
                        if (sessionId != null) {

                            String request = "PLAY " + url + " RTSP/1.0\r\n";
                            request += "CSeq: " + (cseq++) + "\r\n";
                            request += "Speed:" + speed + "\r\n";
                            request += "Scale:" + speed + "\r\n";
                            request += "Session:" + sessionId + "\r\n\r\n";
                            this.sendRequest(request);
                            break;
                        }
                    }
                    rtspState = RTSPState.TEARDOWN;
                    if (listener != null) listener.onStatus(11, 7, 77);
                    break;
                }
                case PLAY: {
                    if (RtspParser.parseStatusCode(resp) == 200) {
                        timings.put("RTSP_PLAY", System.currentTimeMillis() - lastTimestamp);
                        lastTimestamp = System.currentTimeMillis();
                        // From here on, every message is treated as stream data.
                        rtspState = RTSPState.STREAMDATA;
                        break;
                    }
                    rtspState = RTSPState.TEARDOWN;
                    if (listener != null) listener.onStatus(11, 7, 77);
                    break;
                }
            }
        }
    }

    @Override
    public void onStateChange() {

    }

    public void setUrl(String url) {
        this.url = url;
        // Setting a URL marks a session as pending, so isTeardown() returns false and stop() sends
        // TEARDOWN even before start().
        rtspState = RTSPState.DESCRIBE;
    }

    protected void sendRequest(String request) {
        // getBytes uses the platform default charset and the buffer is flagged binary. A failed
        // send is only logged, and the state machine keeps waiting for a reply.
        byte[] requestData = request.getBytes();
        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(requestData), true);
        try {
            this.channel.send(buffer);
        } catch (Exception e) {
            Log.i("Demon", "webrtc write fail");
        }
    }
}
