/*
 * Wraps a GL video surface in a layered Android view that plays a live or recorded camera stream,
 * with a still frame, dimming mask, spinner, failure icon and host-name label stacked over it. A
 * caller picks a source with one of the setter groups (direct camera, server, or one of the
 * cloud-camera flavors), then calls connect, which starts the matching stream on the GL view and
 * shows the last cached snapshot as a placeholder. The GL view reports progress back as Handler
 * messages with integer codes, and dispatchMessage turns them into overlay changes, listener
 * callbacks and snapshot-cache updates. Snapshots live in a static map shared by every instance,
 * keyed by a string built from the connection settings, so a frame captured by one view can be
 * shown by another with the same source. disconnect stops the stream; a second connect without a
 * disconnect in between returns at once.
 */
package com.telvelia.camkeeper;

import media.stream.core.WifiNetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class StreamingController extends RelativeLayout {
    /**
     * Static, so every instance reads and writes the same snapshots. The key format depends on
     * connectType and is built the same way in connect, showDisconnected, getCurrentBitmap and the
     * snapshot message handler, so a change to one key format must be made in all four places.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Static switch checked by connect: while it is true, every instance shows the disconnected
     * state instead of starting a stream.
     */
    public static boolean forceDisconnect = false;

    private String serverHost = "";
    private String cameraID = "";
    private String recordingId = "";
    private String accountName = "";
    private String password = "";
    /**
     * Default path used until a setter replaces it; it also becomes part of the SERVER snapshot
     * key.
     */
    private String accessURL = "/live.sdp";
    /**
     * Text before the first '&' of a cloud or WebRTC access URL. It forms the snapshot key for
     * WebRTC sources and is the access-url argument of every status callback.
     */
    private String accessPathBase = "";
    private int cameraSlot = -1;
    private int httpPort = 80;
    private int rtspPort = 554;
    private int videoChannel = 0;
    /**
     * Part of the CAMERA snapshot key, so changing it after a snapshot is cached makes that
     * snapshot unreachable for this source.
     */
    private int profileIndex = 1;
    private boolean audioEnabled = false;
    private StreamEventListener eventListener = null;
    private StreamConnectionListener connectionListener = null;
    private StreamStatusListener statusListener = null;
    private Object listenerContext = null;
    /**
     * 1 for normal streaming, 3 for fast or playback mode. It is passed to the camera, v2 and
     * server start calls.
     */
    private int streamMode = 1;
    /**
     * Protocol label ("v1", "v2" or "webrtc") passed to the status listener. Only the cloud
     * setters assign it, so it stays null for camera and server sources.
     */
    private String protocolVersion;
    private boolean started = false;
    private ImageView frameView = null;
    private ProgressBar progressBar = null;
    private ImageView failedIcon = null;
    private ConnectType connectType = ConnectType.NONE;
    private TextView hostNameView = null;
    private boolean fitToView = true;
    /**
     * Starts true, so the first pauseRendering does nothing. Only pauseRendering and
     * resumeRendering change it.
     */
    private boolean paused = true; //gl view paused flag

    private StreamingGLSurfaceView glView = null;
    private boolean playbackMode = false;
    private boolean lowLatency = false;
    private double playbackSpeed = 1.0;
    private View maskView = null;
    /**
     * Static owner flag for the one AudioPlayer that all instances share. toggleAudio sets it and
     * disconnect clears it.
     */
    private static boolean sharedStreamActive;
    private WifiNetwork mediaSession;
    private int webRtcMode;
    private String recordingTag = "";
    private StreamType streamType = StreamType.LIVE;
    enum ConnectType {
        NONE,
        CAMERA,
        SERVER,
        MVAAS_CAMERA,
        MVAAS_CAMERA_V2,
        MVAAS_CAMERA_WEBRTC,
        CLOUD_RECORDING,
        WEBRTC
    }

    public interface StreamStatusListener {
        void onConnecting(String cameraID, String protocol, StreamType streamType, String accessUrl);
        void onConnected(String cameraID, String protocol, StreamType streamType, String accessUrl, Map<String, Long> stats);
        void onStopped(String cameraID, String protocol, StreamType streamType, String accessUrl);
        void onError(String cameraID, String protocol, String errorText, StreamType streamType, String accessUrl);
    }
    public interface StreamEventListener {
        void onConnectedEvent(Object context);
        void onDisconnectedEvent(Object context, DisconnectType type);
        void onRetryRequested(Object context);
        void onMessageEvent(Object context, int msgIndex, String msgText);
        void onNoPermission(Object context);
        void onAuthorizing(Object context);
        void onRolling(Object context);
        void onTimeUpdate(Object context, long timeMillis);
        void onSpeedChanged(Object context, int speed);
        void onResolutionChanged(Object context, int width, int height);
        void onMountChanged(Object context, int mountType);
    }

    public interface StreamConnectionListener {
        void onDisconnected(Object context, DisconnectType type);
        void onFrame(Object context, Bitmap frame);
        void onReady(Object context);
    }
    public enum DisconnectType {
        DISCONNECT,
        UNAVAILABLE,
        CODE_NO_SUPPORT,
        NO_PERMISSION,
        AUTHORIZATION_FAIL,
        SIGNALING_CONNECT_FAIL,
        SIGNALING_LOGIN_FAIL,
        WEBRTC_CREATE_LOCAL_SDP_FAIL,
        WEBRTC_SET_REMOTE_SDP_FAIL,
        WEBRTC_ICE_CONNECTION_DISCONNECT,
        CLOUDRECORD_OPEN_FILE_FAIL
    }
    public enum StreamType {
        LIVE,
        SERVER_PLAYBACK,
        CAMERA_PLAYBACK
    }

    /**
     * Filled in by message 7 from the GL view; empty until that message arrives.
     */
    private String webRTCType = "";

    /**
     * The GL view receives this handler in initViews and posts its status messages to it. The
     * no-argument Handler binds to the looper of the thread that built this view, so each message
     * reaches dispatchMessage on that thread before the base handling runs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            StreamingController.this.dispatchMessage(msg);
            super.handleMessage(msg);
        }
    };
    public StreamingController(Context context, boolean isTextureView, boolean isFishEye, Object ...param){
        super(context);
        initViews(context, isTextureView, isFishEye, param);
    }
    /**
     * Maps the enum onto the GL view's integer code: LIVE is 0, SERVER_PLAYBACK is 1, and anything
     * else (CAMERA_PLAYBACK) is 2.
     */
    private void applyStreamType(StreamType type) {
        if(type == StreamType.LIVE){
            glView.setStreamType(0);

        }else if(type == StreamType.SERVER_PLAYBACK){
            glView.setStreamType(1);
        }else{
            glView.setStreamType(2);
        }
    }
    /**
     * Loads the default font from the app assets. When the first extra argument equals the listed
     * string, a second asset font replaces it. initViews calls this with the constructor's extra
     * arguments.
     */
    public static Typeface createTypeface(Context context, Object ...param) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        if(param != null && param.length > 0 && ((String) param[0]).equals("iviewer2HoneyWell")){
            typeface = Typeface.createFromAsset(context.getAssets(), "HoneywellSansWeb-Medium.ttf");
        }
        return typeface;
    }
    /**
     * Adds the child views back to front, so the GL surface sits at the bottom and the host-name
     * label on top. The show methods rely on this stacking when they toggle visibility.
     */
    private void initViews(Context context, boolean isTextureView, boolean isFishEye, Object ...param) {
        glView = new StreamingGLSurfaceView(context, this.handler, isTextureView, isFishEye);
        // Kept invisible until connect makes it visible.
        glView.setVisibility(INVISIBLE);
        LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        glView.setLayoutParams(lParams);
        this.addView(glView);

        frameView = new ImageView(context);
        lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameView.setLayoutParams(lParams);
        // A black background lets an empty frame view fully cover the GL surface.
        frameView.setBackgroundColor(getResources().getColor(android.R.color.black));
        this.addView(frameView);

        maskView = new View(context);
        lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(lParams);
        maskView.setBackgroundColor(getResources().getColor(R.color.view_mask));
        this.addView(maskView);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
        progressBar.setIndeterminate(true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The spinner is 20 dp square; at a density of 2.0 that is 40 pixels.
        int pixcel = (int)(20 * metrics.density);
        lParams = new LayoutParams(pixcel, pixcel);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(lParams);
        this.addView(progressBar);

        failedIcon = new ImageView(context);
        lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        failedIcon.setLayoutParams(lParams);
        failedIcon.setImageResource(R.drawable.cell_failed_small);
        failedIcon.setScaleType(ImageView.ScaleType.CENTER);
        this.addView(failedIcon);

        hostNameView = new TextView(context);
        lParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hostNameView.setTextColor(getResources().getColor(android.R.color.white));
        hostNameView.setBackgroundColor(getResources().getColor(R.color.host_name_bg));
        hostNameView.setLayoutParams(lParams);
        hostNameView.setText("");
        hostNameView.setLines(1);
        hostNameView.setEllipsize(TextUtils.TruncateAt.END);
        hostNameView.setGravity(Gravity.CENTER);
        hostNameView.setTextSize(13.0f);
        hostNameView.setPadding(10, 2, 10, 2);
        hostNameView.setTypeface(createTypeface(context, param));
        // In right-to-left layouts the label is mirrored with a negative X scale, and the still
        // frame is turned 180 degrees about its vertical axis.
        if( getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            hostNameView.setScaleX(-1f);
            frameView.setRotationY(180f);
        } else {
            hostNameView.setScaleX(1f);
        }
        this.addView(hostNameView);

    }
    /**
     * True when the last character is N or n. An empty ID returns false before substring runs. For
     * v1 cloud cameras, a true result selects a cache key that includes the access path.
     */
    private boolean endsWithN(String cameraID) {
        if(cameraID.isEmpty())
            return false;
        else {
            String character = cameraID.substring(cameraID.length() - 1, cameraID.length());
            return character.equalsIgnoreCase("N");
        }
    }
    public void setFisheyeOption(FisheyeOption fisheyeOption) {
        glView.setFisheyeOption(fisheyeOption);
    }

    public void endGesture() {
        glView.endGesture();
    }

    public void setHue(float hue)
    {
        glView.setHue(hue);
    }

    /**
     * Applies the same choice to both layers: the GL view keeps the aspect ratio and the still
     * frame letterboxes with FIT_CENTER; otherwise both stretch to fill.
     */
    public void setFitToCenter(boolean fitToCenter) {
        glView.setKeepAspectRatio(fitToCenter);
        if(fitToCenter)
            frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        else
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Configures a v1 cloud camera. The snapshot base is cut at the first '&' only when that '&'
     * comes after index 0; for example "live?ch=1&rate=5" gives "live?ch=1". A URL without '&'
     * leaves the previous base untouched.
     */
    public void setMvaasCamera(String cameraid, String accountName, String password, String accessURL) {
        connectType = ConnectType.MVAAS_CAMERA;
        cameraID = cameraid;
        this.accountName = accountName;
        this.password = password;
        this.accessURL = accessURL;
        lowLatency = false;
        protocolVersion = "v1";
        if (accessURL != null) {
            int i = accessURL.indexOf('&');
            if (i > 0) accessPathBase = accessURL.substring(0, i);
        }
    }
    /**
     * A v2 cloud camera streams through a local endpoint: the host is fixed to the loopback
     * address, and serverPort becomes httpPort, which startVastStream receives. Its snapshot key
     * is just the camera ID.
     */
    public void setMvaasCameraV2(String cameraId, String account, String password, int serverPort, String accessURL) {
        connectType = ConnectType.MVAAS_CAMERA_V2;
        serverHost = "127.0.0.1";
        cameraID = cameraId;
        accountName = account;
        this.password = password;
        httpPort = serverPort;
        this.accessURL = accessURL;
        lowLatency = false;
        protocolVersion = "v2";
    }
    /**
     * WebRTC cloud camera. The media session is kept for the timing stats in dispatchMessage and
     * for setStreamingSpeed. The snapshot base is derived from the access URL the same way as in
     * setMvaasCamera.
     */
    public void setMvaasCameraWebRtc(String cameraID, String accessUrl, WifiNetwork session, int mode) {
        this.connectType = ConnectType.MVAAS_CAMERA_WEBRTC;
        this.cameraID = cameraID;
        this.accessURL = accessUrl;
        this.mediaSession = session;
        this.webRtcMode = mode;
        this.protocolVersion = "webrtc";
        if (accessUrl != null) {
            int i = accessUrl.indexOf('&');
            if (i > 0) this.accessPathBase = accessUrl.substring(0, i);
        }
    }

    public void setHostNameText(String nameText)
    {
        hostNameView.setText(nameText);
    }
    public void setMountType(int type)
    {
        glView.setMountType(type);
    }
    public void setFastMode() {
        streamMode = 3;
    }
    /**
     * Recomputes the mode from playbackMode. This undoes setFastMode, and it is the only way back
     * to mode 1 after setPlaybackMode(false), which does not reset the mode.
     */
    public void updateStreamMode() {
        streamMode = playbackMode ? 3 : 1;
    }

    public void setRenderType(StreamingGLSurfaceView.RenderType renderType) {
        glView.setRanderType(renderType);
    }
    public void setSaturation(float saturation){
        glView.setSaturation(saturation);
    }
    /**
     * Server source. peerMode is stored as lowLatency, and only the SERVER branch of connect
     * passes it on.
     */
    public void setServer(String host, String accountName, String password, int port, String url, boolean peerMode) {
        connectType = ConnectType.SERVER;
        serverHost = host;
        this.accountName = accountName;
        this.password = password;
        httpPort = port;
        accessURL = url;
        lowLatency = peerMode;
    }
    public void setVideoChannel(int videoChannel) {
        this.videoChannel = videoChannel;
    }
    /**
     * Takes effect on the next connect. connect forwards it to the GL view and uses it to decide
     * whether to force a new stream.
     */
    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }
    /**
     * Cloud recordings take an integer speed, so 1.5 becomes 1. Other sources pass the double
     * along with whether this is server playback.
     */
    public void setSpeed(double speed){
        if (connectType == ConnectType.CLOUD_RECORDING) {
            glView.setSpeedCloudRecording((int) speed);
        }
        else
            glView.setStreamingSpeed(speed, streamType == StreamType.SERVER_PLAYBACK);
    }
    public void setFitToView(boolean fitToView) {
        this.fitToView = fitToView;
    }
    public void setStatusListener(StreamStatusListener listener) {this.statusListener = listener;}

    /**
     * Shows the stopped state: still frame, dimming mask and status icon over a hidden GL view.
     * The last cached snapshot for the current source is shown if there is one; otherwise the
     * frame is black. In both cases the icon follows the type, and every type other than
     * DISCONNECT, UNAVAILABLE and CODE_NO_SUPPORT shows the authorization icon.
     */
    public void showDisconnected(DisconnectType type) {
        frameView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        glView.setVisibility(INVISIBLE);
        failedIcon.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);

        Bitmap bmp = null;
        // Cache keys mirror the ones in connect. For a v1 cloud camera whose ID ends in N, the key
        // is the ID plus the URL text before the first "&ratelimit"; for example, ID "c1N" with
        // URL "p&ratelimit=2" gives "c1N/p". If the marker is absent, the whole URL is used.
        if(connectType == ConnectType.MVAAS_CAMERA) {
            if(endsWithN(cameraID)) {
                String[] words = accessURL.split("&ratelimit");
                if(words == null) words = accessURL.split("?ratelimit");
                if(words != null)
                    bmp = bitmapCache.get(cameraID + "/" + words[0]);
                else
                    bmp = bitmapCache.get(cameraID + "/" + accessURL);
            } else {
                bmp = bitmapCache.get(cameraID);
            }
        } else if (connectType == ConnectType.MVAAS_CAMERA_V2) {
            bmp = bitmapCache.get(cameraID);
        } else if (connectType == ConnectType.MVAAS_CAMERA_WEBRTC || connectType == ConnectType.WEBRTC) {
            bmp = bitmapCache.get(cameraID + "/" + accessPathBase);
        } else if (connectType == ConnectType.CAMERA) {
            bmp = bitmapCache.get(serverHost + ":" + httpPort + ":" + profileIndex);

        } else if (connectType == ConnectType.SERVER) {
            bmp = bitmapCache.get(serverHost + ":" + httpPort + "/" + accessURL);

        }

        // Reached when nothing is cached, and always for CLOUD_RECORDING and NONE, which have no
        // key; the frame is then cleared to black.
        if (bmp == null) {
            frameView.setBackgroundColor(getResources().getColor(android.R.color.black));
            frameView.setImageBitmap(null);

            if (type == DisconnectType.DISCONNECT) {
                failedIcon.setImageResource(R.drawable.cell_failed_small);
            } else if (type == DisconnectType.UNAVAILABLE) {
                failedIcon.setImageResource(R.drawable.cell_lost_small);
            } else if(type == DisconnectType.CODE_NO_SUPPORT) {
                failedIcon.setImageResource(R.drawable.cell_codec_small);
            } else {
                failedIcon.setImageResource(R.drawable.cell_authorize_small);
            }
        } else {
            frameView.setImageBitmap(bmp);
            if (type == DisconnectType.DISCONNECT) {
                failedIcon.setImageResource(R.drawable.cell_failed_small);
            } else if (type == DisconnectType.UNAVAILABLE) {
                failedIcon.setImageResource(R.drawable.cell_lost_small);
            } else if(type == DisconnectType.CODE_NO_SUPPORT) {
                failedIcon.setImageResource(R.drawable.cell_codec_small);
            } else {
                failedIcon.setImageResource(R.drawable.cell_authorize_small);
            }
            // Only this branch forces the label visible; with no snapshot the label keeps whatever
            // visibility it had.
            hostNameView.setVisibility(VISIBLE);
        }
    }
    /**
     * Shows the spinner over the still frame with the GL view hidden. Unlike connect, it starts
     * nothing and leaves started unchanged.
     */
    public void showConnecting() {

        frameView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        glView.setVisibility(INVISIBLE);
        failedIcon.setVisibility(GONE);
        hostNameView.setVisibility(VISIBLE);
    }
    /**
     * A visible failure icon means the view is in the disconnected state, so the listener is asked
     * to reconnect. Otherwise a snapshot is requested from the GL view.
     */
    public void retry() {
        if (failedIcon.getVisibility() == View.VISIBLE) {
            if(eventListener != null)
                eventListener.onRetryRequested(listenerContext);
        } else {
            glView.requestSnapshot();
        }
    }

    /**
     * Starts the configured source once. It returns true in every case, including when already
     * started and when the static forceDisconnect flag blocks the start. In the blocked case
     * started stays false, so a later call can try again.
     */
    public boolean connect() {
        if (started)
            return true;
        if(forceDisconnect){
            showDisconnected(DisconnectType.DISCONNECT);
            return true;
        }
        started = true;
        frameView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        glView.setVisibility(VISIBLE);
        failedIcon.setVisibility(GONE);
        hostNameView.setVisibility(VISIBLE);

        // Playback stream types always ask for a new stream; only LIVE may reuse one.
        glView.setForceNewStream(streamType != StreamType.LIVE);

        // Holds the start call's result. When it is true, the spinner is hidden at once and
        // onConnecting is not reported.
        boolean used = false;
        Bitmap bmp = null;

        if(connectType == StreamingController.ConnectType.MVAAS_CAMERA) {
            if(endsWithN(cameraID)) {
                String[] words = accessURL.split("&ratelimit");
                if(words == null) words = accessURL.split("?ratelimit");
                if(words != null)
                    bmp = bitmapCache.get(cameraID + "/" + words[0]);
                else
                    bmp = bitmapCache.get(cameraID + "/" + accessURL);
            } else {
                bmp = bitmapCache.get(cameraID);
            }
            // The cached snapshot is looked up before the stream starts so it can stand in as the
            // placeholder until the first live frame.
            used = glView.startMVaaSStream(cameraID, accountName, password, videoChannel, profileIndex, audioEnabled, accessURL);
        }
        else if(connectType == ConnectType.CLOUD_RECORDING) {
            // Cloud recording has no cache key, so bmp stays null and the frame is black.
            used = glView.startCloudRecording(recordingId, cameraID, accountName, accessURL, recordingTag);
        }
        else if(connectType == StreamingController.ConnectType.MVAAS_CAMERA_V2) {
            bmp = bitmapCache.get(cameraID);
            used = glView.startVastStream(cameraID, accountName, password, httpPort, accessURL, streamMode, audioEnabled, playbackSpeed);
        }
        else if(connectType == StreamingController.ConnectType.MVAAS_CAMERA_WEBRTC) {
            bmp = bitmapCache.get(cameraID + "/" + accessPathBase);
            used = glView.startWebRtcStream(cameraID, accessURL, audioEnabled, mediaSession, webRtcMode);
        }
        else if(connectType == StreamingController.ConnectType.WEBRTC) {
            bmp = bitmapCache.get(cameraID + "/" + accessPathBase);
            used = glView.startWebRtcSignaledStream(cameraID, recordingId, accountName, accessURL, audioEnabled, webRtcMode);
        }
        else if(connectType == StreamingController.ConnectType.CAMERA) {
            bmp = bitmapCache.get(serverHost + ":" + httpPort + ":" + profileIndex);
            used = glView.playCameraStream(serverHost, accountName, password, httpPort, videoChannel, profileIndex, rtspPort, accessURL, cameraSlot, audioEnabled, streamMode, playbackMode);
        }
        else if(connectType == StreamingController.ConnectType.SERVER) {
            bmp = bitmapCache.get(serverHost + ":" + httpPort + "/" + accessURL);
            used = glView.startVastStreamWithOptions(serverHost, accountName, password, httpPort, accessURL, streamMode, audioEnabled, playbackMode, lowLatency, playbackSpeed);
        }
        if (used)
            progressBar.setVisibility(GONE);

        // Applied after the start call, for every source type.
        applyStreamType(streamType);

        if (bmp == null) {
            frameView.setBackgroundColor(getResources().getColor(android.R.color.black));
            frameView.setImageBitmap(null);
        } else {
            frameView.setImageBitmap(bmp);
        }

        // pauseRendering acts only when the renderer is not already paused, while resumeRendering
        // always resumes. This pair therefore restarts a running renderer with a full
        // onPause/onResume cycle, and simply resumes a paused one.
        pauseRendering();
        resumeRendering();
        // With connectType NONE no start call runs, used stays false, and onConnecting is still
        // reported.
        if(statusListener != null && used == false) statusListener.onConnecting(cameraID, protocolVersion, streamType, accessPathBase);
        return true;
    }

    public boolean disconnect() {
        return disconnect(true);
    }

    /**
     * caller is passed straight to stopStreaming. Returns false when not started, so a second call
     * does nothing and onStopped fires at most once per successful connect.
     */
    public boolean disconnect(boolean caller) {
        if (!started) return false;
        started = false;

        // The GL view is paused before the stream is stopped.
        glView.onPause();
        glView.stopStreaming(caller);

        // Only an instance whose audio was turned on through toggleAudio releases the shared
        // player. It also clears the static flag so that another instance can claim the player.
        if(sharedStreamActive && audioEnabled) {
            sharedStreamActive = false;
            AudioPlayer.close();
        }
        if (statusListener != null) {
            statusListener.onStopped(cameraID, protocolVersion,
                    streamType, accessPathBase);
        }
        return true;
    }

    public boolean isStarted() {
        return started;
    }
    public void setBackwardStreaming()
    {
        glView.setBackwardStreaming(streamType == StreamingController.StreamType.SERVER_PLAYBACK);
    }
    /**
     * Handles the codes that dispatchMessage lets fall through (-1, -3, -6, -300, -5). A non-empty
     * string in msg.obj is sent as is. Otherwise the code picks fixed text; for example, what = -5
     * gives "Unsupported codec", and any code not listed gives "Disconnected".
     */
    public void reportError(Message msg)
    {
        if (statusListener != null) {
            String errorText = (String) msg.obj;
            if (errorText == null || errorText.isEmpty()) {
                switch(msg.what)
                {
                    case -1:
                        errorText = "Disconnected";
                        break;
                    case -3:
                        errorText = "Authentication Failed";
                        break;
                    case -5:
                        errorText = "Unsupported codec";
                        break;
                    case -6:
                        errorText = "No permission";
                        break;
                    case -300:
                        errorText = "Rolling";
                        break;
                    default:
                        errorText = "Disconnected";
                }
            }

            statusListener.onError(cameraID, protocolVersion, errorText,
                    streamType, accessPathBase);
        }
    }
    public void scaleVideo(float scaleX, float scaleY) {
        glView.scaleVideo(scaleX, scaleY);
    }

    public void drawSlideEffect() {
        glView.drawSlideEffect();
    }
    public void scaleVideoByDelta(float delta) {
        glView.scaleVideoByDelta(delta);
    }

    /**
     * The first call from any instance claims the static shared flag, marks this instance's audio
     * as on and resets the player. While the flag is set, later calls from any instance only
     * enable the player. Both paths return true.
     */
    public boolean toggleAudio() {
        boolean audioOn = false;
        if (sharedStreamActive) {
            AudioPlayer.enable();
            audioOn = true;
        } else {
            audioOn = audioEnabled = true;
            sharedStreamActive = true;
            AudioPlayer.reset();
        }
        return audioOn;
    }

    public void translateVideo(float dx, float dy) {
        glView.translateVideo(dx, dy);
    }

    /**
     * Setting true forces streamMode to 3. Setting false leaves streamMode unchanged until
     * updateStreamMode runs.
     */
    public void setPlaybackMode(boolean mode) {
        playbackMode = mode;
        if (mode) {
            streamMode = 3;
        }
    }

    public void setCropRegion(float x0, float y0, float x1, float y1) {
        glView.translateVideoWithPoints(x0, y0, x1, y1);
    }

    public void setMute(boolean isMute) {
        glView.setMvaasEnabled(isMute);
    }
    public void setVoiceCall(boolean enabled){
        AudioPlayer.setVoiceCall(enabled);
    }
    public void setForwardStreaming() {
        glView.setForwardStreaming(streamType == StreamingController.StreamType.SERVER_PLAYBACK);
    }
    public FisheyeOption getFisheyeOption() {return glView.getFisheyeOption();}
    public float getDigitalZoom(boolean isAbsolute) {return glView.getVideoScale(isAbsolute);}
    public String getAccessURL() {return accessURL;}
    public String getCameraID(){return cameraID;}

    public int getDewarpType() {
        return glView.getDewarpType();
    }
    /**
     * Only clears the GL view's paused flag. Unlike resumeRendering, it does not call onResume or
     * update the paused field.
     */
    public void resume() {
        glView.setPaused(false);
    }

    /**
     * Cloud recordings use their own resume call; every other source uses the generic one.
     */
    public void resumeStreaming() {
        if(connectType == ConnectType.CLOUD_RECORDING)
            glView.resumeCloudRecording();
        else
            glView.resumeStreaming();
    }
    public void setBrightness(float brightness) {
        glView.setBrightness(brightness);
    }
    /**
     * The context object is handed back unchanged with every event callback, and also with the
     * connection-listener callbacks.
     */
    public void setEventListener(StreamEventListener listener, Object context) {
        this.eventListener = listener;
        listenerContext = context;
    }

    /**
     * Direct camera source. The RTSP port and slot number are used only by playCameraStream. The
     * cache key is host:port:profile; for example, host "cam1", port 80 and profile 1 give
     * "cam1:80:1".
     */
    public void setCamera(String address, String accountName, String password, int port, int rtspPort, String accessUrl, int slotNo)
    {
        connectType = ConnectType.CAMERA;
        serverHost = address;
        this.accountName = accountName;
        this.password = password;
        httpPort = port;
        this.rtspPort = rtspPort;
        accessURL = accessUrl;
        cameraSlot = slotNo;
        lowLatency = false;
    }
    public void setProfileIndex(int index) {
        this.profileIndex = index;
    }
    public void setDewarpType(int dewarpType, boolean enabled) {
        this.glView.setDewarpType(dewarpType, enabled);
    }
    public float[] getViewport() {
        return glView.getViewport();
    }
    public void scaleVideoWithPivot(float scale, float pivotX, float pivotY) {
        this.glView.scaleVideoWithPivot(scale, pivotX, pivotY);
    }
    public String getWebRTCType() {
        return this.webRTCType;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    /**
     * Does nothing without a media session, which only setMvaasCameraWebRtc supplies. Otherwise
     * the session and the GL view both get the same speed.
     */
    public void setStreamingSpeed(int speed) {
        if(mediaSession != null) {
            double speedValue = speed;
            mediaSession.setSpeed(speedValue);
            glView.setStreamingSpeed(speedValue, streamType == StreamingController.StreamType.SERVER_PLAYBACK);
        }
    }
    public long getTime_Total() {
        return this.glView.errorCount-this.glView.connectStartTime;
    }
    public long getTime_WebRTC_Login() {
        return this.glView.frameDropCount-this.glView.reconnectCount;
    }
    public long getTime_WebRTC_Connected() {
        return this.glView.audioFrameCount-this.glView.frameDropCount;
    }
    public long getTime_DataChannelTalk() {
        return this.glView.videoFrameCount-this.glView.audioFrameCount;
    }
    public long getTime_LivePageTime() {
        return this.glView.errorCount-this.glView.videoFrameCount;
    }
    public long getTime_WebSocket_Connected() {
        return this.glView.reconnectCount-this.glView.connectStartTime;
    }
    public long getStreamingStatus() {
        return this.glView.getStreamingStatus();
    }
    /**
     * Returns the cached snapshot for the current source, using the same keys as connect. Returns
     * null when nothing is cached, or when the type (NONE or CLOUD_RECORDING) has no key.
     */
    public Bitmap getCurrentBitmap() {
        Bitmap bmp = null;
        if(connectType == ConnectType.MVAAS_CAMERA) {
            if(endsWithN(cameraID)) {
                String[] words = accessURL.split("&ratelimit");
                if(words == null) words = accessURL.split("?ratelimit");
                if(words != null)
                    bmp = bitmapCache.get(cameraID + "/" + words[0]);
                else
                    bmp = bitmapCache.get(cameraID + "/" + accessURL);
            } else {
                bmp = bitmapCache.get(cameraID);
            }
        }
        else if (connectType == ConnectType.MVAAS_CAMERA_V2) {
            bmp = bitmapCache.get(cameraID);
        }
        else if(connectType == ConnectType.MVAAS_CAMERA_WEBRTC || connectType == ConnectType.WEBRTC) {
            bmp = bitmapCache.get(cameraID + "/" + accessPathBase);
        }
        else if(connectType == ConnectType.CAMERA) {
            bmp = bitmapCache.get(serverHost + ":" + httpPort + ":" + profileIndex);
        }
        else if(connectType == ConnectType.SERVER) {
            bmp = bitmapCache.get(serverHost + ":" + httpPort + "/" + accessURL);
        }
        else
            return bmp;
        return bmp;
    }
    /**
     * A second pause does nothing because of the paused field. The GL view's flag, its onPause
     * call and the field change together.
     */
    public void pauseRendering()
    {
        if(!paused){
            glView.setPaused(true);
            glView.onPause();
            paused = true;
        }
    }
    /**
     * Unconditional, so calling it while already running still triggers onResume.
     */
    public void resumeRendering()
    {
        glView.setPaused(false);
        glView.onResume();
        paused = false;
    }
    public float getIndicatorWidth() {
        return this.glView.getIndicatorWidth();
    }
    public float getIndicatorX() {
        return this.glView.getIndicatorX();
    }
    public int getMountType() {
        return glView.getMountType();
    }
    public StreamingGLSurfaceView.RenderType getRenderType() {return glView.getRanderType();}
    /**
     * Only sets the GL view's flag; the paused field and onPause are left alone.
     */
    public void pause() {
        glView.setPaused(true);
    }

    /**
     * Cloud recordings use their own pause call; other sources use the generic pause with false.
     */
    public void pauseStreaming() {
        if(connectType == ConnectType.CLOUD_RECORDING)
            glView.pauseCloudRecording();
        else
            glView.pauseStreaming(false);
    }

    public void noop() {
    }

    public void resetTranslate() {
        glView.resetTranslate();
    }

    /**
     * Turns the GL view's status codes into UI changes and callbacks. Codes that end in return are
     * plain notifications. The disconnect and error codes (-1, -3, -6, -300, -5) break out of the
     * switch instead, so reportError also informs the status listener.
     */
    public void dispatchMessage(Message msg)
    {
        switch (msg.what) {
            // Connected: every overlay is hidden so the GL surface shows through. The status
            // listener receives timing stats only when a media session exists; otherwise it
            // receives null.
            case 0:
                frameView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                hostNameView.setVisibility(GONE);
                maskView.setVisibility(GONE);
                if(eventListener != null)
                    eventListener.onConnectedEvent(listenerContext);
                if(connectionListener != null)
                    connectionListener.onReady(listenerContext);

                if (statusListener != null) {
                    Map<String, Long> stats = null;
                    if (mediaSession != null) {
                        stats = mediaSession.getTimings();
                    }
                    statusListener.onConnected(cameraID, protocolVersion, streamType, accessPathBase, stats);
                }
                return;
            // The overlay always shows the generic disconnect icon, while listeners get a finer
            // type parsed from the error string. For example, "err[Signal connection refused]"
            // matches the prefix test and gives SIGNALING_CONNECT_FAIL, while a null or unmatched
            // string keeps DISCONNECT.
            case -1:
                showDisconnected(DisconnectType.DISCONNECT);
                DisconnectType detail = DisconnectType.DISCONNECT;
                String errorCode = (String)msg.obj;
                if (errorCode != null) {
                    if ("err[ICE connection failed]".equals(errorCode))
                        detail = DisconnectType.WEBRTC_ICE_CONNECTION_DISCONNECT;
                    else if ("err[WebRTC create failed]".equals(errorCode))
                        detail = DisconnectType.WEBRTC_CREATE_LOCAL_SDP_FAIL;
                    else if ("err[WebRTC set failed]".equals(errorCode))
                        detail = DisconnectType.WEBRTC_SET_REMOTE_SDP_FAIL;
                    else if (errorCode.startsWith("err[Signal connection"))
                        detail = DisconnectType.SIGNALING_CONNECT_FAIL;
                    else if ("err[Signal login failed]".equals(errorCode))
                        detail = DisconnectType.SIGNALING_LOGIN_FAIL;
                    else if ("err[device offline]".equals(errorCode))
                        detail = DisconnectType.UNAVAILABLE;
                    else if ("err[open file failed]".equals(errorCode))
                        detail = DisconnectType.CLOUDRECORD_OPEN_FILE_FAIL;
                }
                if(eventListener != null)
                    eventListener.onDisconnectedEvent(listenerContext, detail);
                if(connectionListener != null)
                    connectionListener.onDisconnected(listenerContext, detail);
                break;
            // An authorization failure shows the authorization icon and calls onAuthorizing
            // instead of onDisconnectedEvent.
            case -3:
                showDisconnected(DisconnectType.AUTHORIZATION_FAIL);
                if(eventListener != null)
                    eventListener.onAuthorizing(listenerContext);
                if(connectionListener != null)
                    connectionListener.onDisconnected(listenerContext, DisconnectType.AUTHORIZATION_FAIL);
                break;
            // Only notifies the event listener; the overlays stay as they are and no error is
            // reported.
            case -7:
                if(eventListener != null)
                    eventListener.onNoPermission(listenerContext);
                return;
            case -6:
                showDisconnected(DisconnectType.NO_PERMISSION);
                if(eventListener != null)
                    eventListener.onDisconnectedEvent(listenerContext, DisconnectType.NO_PERMISSION);
                break;
            // Only asks the listener to retry; the UI is unchanged.
            case -4:
                if(eventListener != null)
                    eventListener.onRetryRequested(listenerContext);
                return;
            // Shown as unavailable; reportError then sends "Rolling" when msg.obj carries no text.
            case -300:
                showDisconnected(DisconnectType.UNAVAILABLE);
                if(eventListener != null)
                    eventListener.onDisconnectedEvent(listenerContext, DisconnectType.UNAVAILABLE);
                break;
            case -5:
                showDisconnected(DisconnectType.CODE_NO_SUPPORT);
                if(eventListener != null)
                    eventListener.onDisconnectedEvent(listenerContext, DisconnectType.CODE_NO_SUPPORT);
                break;
            // msg.arg1 is an int, so the time given to onTimeUpdate is widened to long but limited
            // to the int range.
            case 1:
                if(eventListener != null)
                    eventListener.onTimeUpdate(listenerContext, msg.arg1);
                return;
            case 2:
                if(eventListener != null)
                    eventListener.onRolling(listenerContext);
                return;
            // A snapshot frame from the GL view. It is cached only when fitToView is on, under the
            // same key that connect and showDisconnected read. Only WEBRTC also puts the frame on
            // screen and forwards it to the connection listener.
            case 3:
                if (fitToView) {
                    if (connectType == ConnectType.MVAAS_CAMERA) {
                        if(endsWithN(cameraID)) {
                            String[] words = accessURL.split("&ratelimit");
                            if(words == null) words = accessURL.split("?ratelimit");
                            if(words != null)
                                bitmapCache.put(cameraID + "/" + words[0], (Bitmap) msg.obj);
                            else
                                bitmapCache.put(cameraID + "/" + accessURL, (Bitmap) msg.obj);
                        } else {
                            bitmapCache.put(cameraID, (Bitmap) msg.obj);
                        }
                    }
                    else if(connectType == StreamingController.ConnectType.MVAAS_CAMERA_V2) {
                        bitmapCache.put(cameraID, (Bitmap)msg.obj);
                    }
                    else if(connectType == StreamingController.ConnectType.MVAAS_CAMERA_WEBRTC) {
                        bitmapCache.put(
                                cameraID + "/" + accessPathBase,
                                (Bitmap)msg.obj
                        );
                    }
                    else if(connectType == StreamingController.ConnectType.WEBRTC) {
                        bitmapCache.put(cameraID + "/" + accessPathBase, (Bitmap)msg.obj);
                        frameView.setImageBitmap((Bitmap)msg.obj);
                        if(connectionListener != null)
                            connectionListener.onFrame(listenerContext, (Bitmap)msg.obj);
                    }
                    else if(connectType == StreamingController.ConnectType.CAMERA) {
                        bitmapCache.put(serverHost + ":" + httpPort + ":" + profileIndex, (Bitmap)msg.obj);
                    }
                    else if(connectType == StreamingController.ConnectType.SERVER) {
                        bitmapCache.put(serverHost + ":" + httpPort + "/" + accessURL, (Bitmap)msg.obj);
                    }
                }
                return;
            case 4:
                if(eventListener != null)
                    eventListener.onSpeedChanged(listenerContext, msg.arg1);
                return;
            case 5:
                if(eventListener != null)
                    eventListener.onResolutionChanged(listenerContext, msg.arg1, msg.arg2);
                return;
            case 6:
                if(eventListener != null)
                    eventListener.onMountChanged(listenerContext, msg.arg1);
                return;
            // Stores the type string that getWebRTCType returns.
            case 7:
                webRTCType = (String)msg.obj;
                return;
            // msg.obj holds a key prefix and a bitmap. The bitmap is cached under prefix + "/" +
            // accessPathBase whether or not fitToView is set, and is shown at once.
            case 8: {
                Object[] data = (Object[]) msg.obj;
                bitmapCache.put((String) data[0] + "/" + accessPathBase, (Bitmap)data[1]);
                frameView.setImageBitmap((Bitmap)data[1]);
                return;
            }
            // Forwards an indexed text message from the GL view to the event listener.
            case 101:
                if(eventListener != null)
                    eventListener.onMessageEvent(listenerContext, msg.arg1, (String)msg.obj);
                return;
            // Unknown codes are ignored and never reach reportError.
            default:
                return;
        }

        // only disconnect and error messages reach here
        reportError(msg);
    }


}
