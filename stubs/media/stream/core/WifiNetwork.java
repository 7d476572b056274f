/*
 * Stand-in for the streaming library's abstract stream source (Java part of the native video
 * library, not served by any registry). A source delivers encoded frames and status codes to the
 * renderer that listens on it; telvelia.mvaas.app.webrtc.LiveDataChannel is one such source (RTSP
 * over a WebRTC data channel). The renderer stand-in com.telvelia.camkeeper.StreamingGLSurfaceView
 * sets the listener, starts and stops the source.
 */
package media.stream.core;

import java.util.Map;

public abstract class WifiNetwork {
    /** What a source reports to the renderer that plays it. */
    public interface Listener {
        /** One encoded frame (the payload of one interleaved packet). */
        void onFrame(byte[] frame);

        /** A status change; (11, 7, 77) means the source failed and stopped. */
        void onStatus(int type, int code, int detail);
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void play();

    public abstract void pause();

    public abstract void setSpeed(double speed);

    /** Milliseconds spent in each step of opening the stream, by step name. */
    public abstract Map<String, Long> getTimings();
}
