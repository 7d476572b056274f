/*
 * Stand-in for the streaming library's video decoder and GL renderer (native code in the original,
 * served by no registry). It decodes nothing. It opens the stream address it is given, reports
 * connected or failed to the Handler of its StreamingController with the codes that controller
 * reads, and shows a plain frame while the stream is open:
 *   - a camera: a TCP connection to host:rtspPort and an RTSP DESCRIBE of the access path;
 *   - a server (NVR), or a tunnel's local port on this machine: an HTTP GET of the access path;
 *   - a WebRTC stream: the media.stream.core.WifiNetwork source it is handed (started here; the
 *     first frame means connected, status (11, ...) means failed).
 * Codes posted: 0 connected, 3 a frame for the controller's cache (obj Bitmap), -1 failed (obj an
 * error text or null), -3 authorization failed (reply 401), -6 no permission (reply 403).
 * A relay (v1) or signaled WebRTC stream names no address, so it fails as unavailable here.
 */
package com.telvelia.camkeeper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import media.stream.core.WifiNetwork;

public class StreamingGLSurfaceView extends View {
    public enum RenderType {
        YUV,
        FISHEYE,
        MUTILTISENSOR
    }

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int REPLY_TIMEOUT = 3000;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final int FRAME_COLOR = 0xFF303030;

    private static final int IDLE = 0;
    private static final int CONNECTING = 1;
    private static final int STREAMING = 2;
    private static final int FAILED = -1;

    /** Time marks of the last connect, in ms: start, then the later marks when it connected. */
    public long connectStartTime;
    public long reconnectCount;
    public long frameDropCount;
    public long audioFrameCount;
    public long videoFrameCount;
    public long errorCount;

    private final Handler handler;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int session = 0;
    private int status = IDLE;
    private Socket socket;
    private WifiNetwork source;
    private Bitmap frame;
    private long frameCount;

    private RenderType renderType;
    private FisheyeOption fisheyeOption;
    private int dewarpType;
    private boolean dewarpEnabled;
    private int mountType;
    private int streamType;
    private boolean forceNewStream;
    private boolean keepAspectRatio;
    private boolean muted;
    private boolean paused;
    private boolean streamPaused;
    private boolean backward;
    private double speed = 1.0;
    private float hue;
    private float saturation;
    private float brightness;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    public StreamingGLSurfaceView(Context context, Handler handler, boolean textureView, boolean fisheye) {
        super(context);
        this.handler = handler;
        this.renderType = fisheye ? RenderType.FISHEYE : RenderType.YUV;
    }

    public boolean playCameraStream(String host, String user, String password, int httpPort, int channel, int profile,
                                    int rtspPort, String accessUrl, int slot, boolean audio, int mode, boolean playback) {
        int port = rtspPort > 0 ? rtspPort : 554;
        String path = pathOf(accessUrl);
        String request = "DESCRIBE rtsp://" + host + ":" + port + path + " RTSP/1.0\r\n"
                + "CSeq: 1\r\n" + authorization(user, password) + "Accept: application/sdp\r\n\r\n";
        open(host, port, request, null);
        return false;
    }

    public boolean startVastStream(String cameraId, String user, String password, int port, String accessUrl,
                                   int mode, boolean audio, double speed) {
        this.speed = speed;
        // The v2 stream runs through the tunnel whose local end listens on this machine.
        open("127.0.0.1", port, httpGet("127.0.0.1", port, accessUrl, user, password), null);
        return false;
    }

    public boolean startVastStreamWithOptions(String host, String user, String password, int port, String accessUrl,
                                              int mode, boolean audio, boolean playback, boolean lowLatency, double speed) {
        this.speed = speed;
        open(host, port, httpGet(host, port, accessUrl, user, password), null);
        return false;
    }

    public boolean startMVaaSStream(String cameraId, String user, String password, int channel, int profile,
                                    boolean audio, String accessUrl) {
        fail("err[device offline]");
        return false;
    }

    public boolean startWebRtcSignaledStream(String cameraId, String recordingId, String account, String accessUrl,
                                             boolean audio, int mode) {
        fail("err[Signal connection failed]");
        return false;
    }

    public boolean startCloudRecording(String recordingId, String cameraId, String account, String accessUrl, String tag) {
        try {
            URL url = new URL(accessUrl);
            int port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
            open(url.getHost(), port, httpGet(url.getHost(), port, url.getFile(), null, null), "err[open file failed]");
        } catch (IOException e) {
            fail("err[open file failed]");
        }
        return false;
    }

    public boolean startWebRtcStream(String cameraId, String accessUrl, boolean audio, WifiNetwork mediaSource, int mode) {
        final int current = begin();
        source = mediaSource;
        if (source == null) {
            fail(null);
            return false;
        }
        source.setListener(new WifiNetwork.Listener() {
            @Override
            public void onFrame(byte[] data) {
                handler.post(() -> {
                    if (current != session) return;
                    frameCount++;
                    if (status != STREAMING) connected();
                });
            }

            @Override
            public void onStatus(int type, int code, int detail) {
                if (type == 11) {
                    handler.post(() -> {
                        if (current == session) report(-1, null);
                    });
                }
            }
        });
        source.setSpeed(speed);
        source.start();
        return false;
    }

    public void stopStreaming(boolean caller) {
        synchronized (this) {
            session++;
            closeSocket();
        }
        if (source != null) {
            source.setListener(null);
            source.stop();
            source = null;
        }
        status = IDLE;
        frame = null;
        postInvalidate();
    }

    public void pauseStreaming(boolean caller) {
        streamPaused = true;
        if (source != null) source.pause();
    }

    public void resumeStreaming() {
        streamPaused = false;
        if (source != null) source.play();
    }

    public void pauseCloudRecording() {
        pauseStreaming(false);
    }

    public void resumeCloudRecording() {
        resumeStreaming();
    }

    public void setSpeedCloudRecording(int speed) {
        this.speed = speed;
    }

    public void setStreamingSpeed(double speed, boolean serverPlayback) {
        this.speed = speed;
    }

    public void setForwardStreaming(boolean serverPlayback) {
        backward = false;
    }

    public void setBackwardStreaming(boolean serverPlayback) {
        backward = true;
    }

    public void setForceNewStream(boolean forceNewStream) {
        this.forceNewStream = forceNewStream;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public long getStreamingStatus() {
        return status;
    }

    /** Posts the shown frame to the controller (code 3), which caches it. */
    public void requestSnapshot() {
        if (status == STREAMING && frame != null) handler.obtainMessage(3, frame).sendToTarget();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        postInvalidate();
    }

    public void onPause() {
        setPaused(true);
    }

    public void onResume() {
        setPaused(false);
    }

    public void setMvaasEnabled(boolean muted) {
        this.muted = muted;
    }

    public void setKeepAspectRatio(boolean keep) {
        keepAspectRatio = keep;
        postInvalidate();
    }

    public void setRanderType(RenderType type) {
        renderType = type;
    }

    public RenderType getRanderType() {
        return renderType;
    }

    public void setFisheyeOption(FisheyeOption option) {
        fisheyeOption = option;
    }

    public FisheyeOption getFisheyeOption() {
        return fisheyeOption;
    }

    public void setDewarpType(int type, boolean enabled) {
        dewarpType = type;
        dewarpEnabled = enabled;
    }

    public int getDewarpType() {
        return dewarpType;
    }

    public void setMountType(int type) {
        mountType = type;
    }

    public int getMountType() {
        return mountType;
    }

    public void setHue(float value) {
        hue = value;
    }

    public void setSaturation(float value) {
        saturation = value;
    }

    public void setBrightness(float value) {
        brightness = value;
    }

    // Digital zoom: the visible part of the frame is scale times smaller, its left/top edge at
    // offsetX/offsetY, all in fractions of the frame.
    public void scaleVideo(float scaleX, float scaleY) {
        setZoom(Math.max(scaleX, scaleY), offsetX, offsetY);
    }

    public void scaleVideoByDelta(float delta) {
        float next = scale * delta;
        float centerX = offsetX + 0.5f / scale;
        float centerY = offsetY + 0.5f / scale;
        setZoom(next, centerX - 0.5f / next, centerY - 0.5f / next);
    }

    public void scaleVideoWithPivot(float next, float pivotX, float pivotY) {
        float px = offsetX + pivotX / scale;
        float py = offsetY + pivotY / scale;
        setZoom(next, px - pivotX / next, py - pivotY / next);
    }

    public void translateVideo(float dx, float dy) {
        setZoom(scale, offsetX + dx / scale, offsetY + dy / scale);
    }

    public void translateVideoWithPoints(float x0, float y0, float x1, float y1) {
        float width = Math.max(x1 - x0, y1 - y0);
        setZoom(width > 0 ? 1f / width : 1f, x0, y0);
    }

    public void resetTranslate() {
        setZoom(1f, 0f, 0f);
    }

    public float getVideoScale(boolean absolute) {
        return scale;
    }

    /** The visible part of the frame: left, top, right, bottom as fractions. */
    public float[] getViewport() {
        return new float[] {offsetX, offsetY, offsetX + 1f / scale, offsetY + 1f / scale};
    }

    public float getIndicatorWidth() {
        return 1f / scale;
    }

    public float getIndicatorX() {
        return offsetX;
    }

    public void endGesture() {
        postInvalidate();
    }

    public void drawSlideEffect() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused || status != STREAMING || frame == null) return;
        float w = getWidth(), h = getHeight();
        RectF dest = new RectF(0, 0, w, h);
        if (keepAspectRatio) {
            float fit = Math.min(w / frame.getWidth(), h / frame.getHeight());
            float fw = frame.getWidth() * fit, fh = frame.getHeight() * fit;
            dest.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        }
        canvas.save();
        canvas.clipRect(dest);
        canvas.translate(dest.left - offsetX * dest.width() * scale, dest.top - offsetY * dest.height() * scale);
        canvas.scale(scale, scale);
        canvas.drawBitmap(frame, null, new RectF(0, 0, dest.width(), dest.height()), paint);
        canvas.restore();
    }

    private void setZoom(float next, float x, float y) {
        scale = Math.max(1f, next);
        float max = 1f - 1f / scale;
        offsetX = Math.min(Math.max(x, 0f), max);
        offsetY = Math.min(Math.max(y, 0f), max);
        postInvalidate();
    }

    /** Starts a new connect: a later report of an earlier one is dropped. */
    private synchronized int begin() {
        session++;
        closeSocket();
        status = CONNECTING;
        frameCount = 0;
        connectStartTime = System.currentTimeMillis();
        return session;
    }

    private void open(final String host, final int port, final String request, final String failText) {
        final int current = begin();
        new Thread("stream-" + host + ":" + port) {
            @Override
            public void run() {
                Socket s = new Socket();
                int code = 0;
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    synchronized (StreamingGLSurfaceView.this) {
                        if (current != session) {
                            s.close();
                            return;
                        }
                        socket = s;
                    }
                    code = replyCode(s, request);
                } catch (IOException e) {
                    code = -1;
                }
                final int result = code;
                handler.post(() -> {
                    if (current != session) return;
                    if (result == 401) report(-3, null);
                    else if (result == 403) report(-6, null);
                    else if (result < 0) report(-1, failText);
                    else connected();
                });
            }
        }.start();
    }

    /** Sends the request and reads the status code of the reply; 0 when the port stays silent. */
    private static int replyCode(Socket s, String request) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(request.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        s.setSoTimeout(REPLY_TIMEOUT);
        InputStream in = s.getInputStream();
        StringBuilder line = new StringBuilder();
        try {
            int c;
            while ((c = in.read()) >= 0 && c != '\n') line.append((char) c);
        } catch (SocketTimeoutException e) {
            return 0;
        }
        String[] parts = line.toString().trim().split(" ");
        if (parts.length < 2) return 0;
        try {
            return Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void connected() {
        status = STREAMING;
        long now = System.currentTimeMillis();
        reconnectCount = frameDropCount = audioFrameCount = videoFrameCount = errorCount = now;
        frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        handler.obtainMessage(0).sendToTarget();
        handler.obtainMessage(3, frame).sendToTarget();
        invalidate();
    }

    private void fail(final String text) {
        final int current = begin();
        handler.post(() -> {
            if (current == session) report(-1, text);
        });
    }

    private void report(int what, String text) {
        synchronized (this) {
            closeSocket();
        }
        status = FAILED;
        frame = null;
        handler.obtainMessage(what, text).sendToTarget();
        invalidate();
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private static String pathOf(String accessUrl) {
        if (accessUrl == null || accessUrl.isEmpty()) return "/";
        return accessUrl.startsWith("/") ? accessUrl : "/" + accessUrl;
    }

    private static String httpGet(String host, int port, String accessUrl, String user, String password) {
        return "GET " + pathOf(accessUrl) + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n"
                + authorization(user, password) + "Connection: close\r\n\r\n";
    }

    private static String authorization(String user, String password) {
        if (user == null || user.isEmpty()) return "";
        String pair = user + ":" + (password == null ? "" : password);
        return "Authorization: Basic "
                + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\r\n";
    }
}
