package com.telvelia.app;

import android.content.Context;

import com.androidquery.util.AQUtility;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import telvelia.ivewer.app.TutkManager;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.MvaasSession;
import telvelia.mvaas.app.webrtc.WebRtcSessionManager;

/**
 * Builds playback stream requests for a layout, tracks the playback clock and speed, and publishes
 * date, time and speed text through timeState.
 */
public class PlaybackController
{
    private Context context;
    private StreamingController streamer;
    private boolean seamlessMode = false;
    private Date currentTime = new Date();
    private float playbackSpeed = 1.0f;
    public PlaybackTimeState timeState = new PlaybackTimeState();

    public PlaybackController(Context context, StreamingController streamingController)
    {
        this.context = context;
        this.streamer = streamingController;
    }

    // Playback range timezone conversion
    public static String timeZoneId;
    public static int utcOffsetMinutes;
    public static long rangeStart;
    public static long rangeEnd;
    public static long startWallTime;
    public static long playedOffset;
    public static boolean retryPending;

    /**
     * Posted after a failed WebRTC playback start. It drops the current stream, tries again with
     * the same layout, then clears retryPending.
     */
    private class RetryPlaybackTask implements Runnable
    {
        private LayoutInfo info;

        RetryPlaybackTask(LayoutInfo info)
        {
            this.info = info;
        }

        @Override
        public void run()
        {
            if (info == null)
                return;
            streamer.disconnect();
            startPlayback(info);
            retryPending = false;
        }
    }

    /**
     * Converts a wall-clock time into the camera's GMT timestamp by subtracting the zone's raw
     * offset plus utcOffsetMinutes. The extra minutes apply only inside [rangeStart, rangeEnd) and
     * outside seamless mode. Example: raw offset +8h, 60 extra minutes, 12:00 becomes 03:00.
     */
    private String formatTimestamp(long epochMillis)
    {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        long offsetMin = utcOffsetMinutes;
        // A non-positive offset is kept as is. A positive one is dropped outside the range so that
        // times beyond the window are not shifted twice.
        if (offsetMin > 0 && (epochMillis < rangeStart || epochMillis >= rangeEnd || seamlessMode))
        {
            offsetMin = 0;
        }
        long adjusted = epochMillis - (tz.getRawOffset() + offsetMin * 60000L);
        return fmt.format(new Date(adjusted));
    }

    /**
     * Returns "stime=..&etime=..&loctime=N". loctime is 0 only when the time went through
     * formatTimestamp, meaning it is already shifted to the camera's time.
     */
    private String buildTimeQuery(LayoutInfo info)
    {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String startStr;
        boolean useRawTime = true;
        if (info.SupportCameraPlaybackRecords && timeZoneId != null)
        {
            startStr = formatTimestamp(currentTime.getTime());
            useRawTime = false;
        }
        else
        {
            startStr = fmt.format(currentTime);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        // A layoutTypeServer WebRTC layout gets a 3-hour end window. Every other layout asks for a year
        // past the start.
        if (info.LayoutType == AppConstants.layoutTypeServer
            && info.supportsProtocol("webrtc"))
        {
            cal.add(Calendar.HOUR, 3);
        }
        else
        {
            cal.add(Calendar.YEAR, 1);
        }

        String endStr;
        if (info.SupportCameraPlaybackRecords && timeZoneId != null)
        {
            endStr = formatTimestamp(cal.getTime().getTime());
        }
        else
        {
            endStr = fmt.format(cal.getTime());
        }

        String query = "stime=" + startStr + ".000"
            + "&etime=" + endStr + ".000"
            + "&loctime=" + (useRawTime ? "1" : "0");
        return query;
    }

    /**
     * Server-side form of the time window: upper-case keys, a one-year span, and the local time
     * sent unconverted.
     */
    private String buildTimeParams()
    {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String startStr = fmt.format(currentTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        cal.add(Calendar.YEAR, 1);
        String endStr = fmt.format(cal.getTime());
        return "&STIME=" + startStr + "&ETIME=" + endStr + "&LOCTIME=true";
    }

    private void applyWebrtcStream(String cameraId, boolean isSignInUser)
    {
        WebRtcSessionManager ws = MvaasManager.getInstance(context).getWebRtc();
        int status = ws.getState(cameraId);
        // Connects only when the state is 0. Any other state leaves the existing session alone.
        if (status == 0)
        {
            ws.connect(cameraId, isSignInUser, AppConstants.signalServer, streamer);
        }
    }

    private boolean canPlayLocal()
    {
        return true;
    }

    /**
     * Chooses the route by layout type: the recording server (through TUTK or direct), an MVaaS
     * relay, WebRTC, a tunnel on a local port, or a direct camera. The result is true when the
     * stream was configured, or, for WebRTC in a non-2 state, when a connection was requested.
     * Audio is toggled on every path.
     */
    private boolean startPlayback(LayoutInfo info)
    {
        boolean playStarted = false;
        // Resets the pause flag on every start, so the UI shows the stream as playing.
        timeState.playState.set(false);

        if (info.LayoutType == AppConstants.kindServer)
        {
            String extraParam = buildTimeParams();
            String streamUrl = info.RtspName[1];
            streamUrl = streamUrl + extraParam;
            if (info.sProtocol != null)
            {
                TutkManager tutk = TutkManager.getInstance(context);
                // When the TUTK peer is offline, this only starts an async connect and shows the
                // connecting UI. playStarted stays false.
                if (tutk.isOnline(info.CameraID))
                {
                    playStarted = tutk.startStreaming(streamer, info.CameraID, info.ServerPort, info.ServerUserName, info.ServerUserPassword, streamUrl);
                    streamer.setStreamType(StreamingController.StreamType.SERVER_PLAYBACK);
                }
                else
                {
                    tutk.connectAsync(info.CameraID);
                    streamer.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                    streamer.showConnecting();
                }
            }
            else
            {
                int targetPort;
                if (AppConstants.httpsEnabled && info.bUseHTTPS)
                {
                    streamer.setPlaybackMode(true);
                    streamer.setFastMode();
                    targetPort = info.ServerHTTPSPort;
                }
                else
                {
                    streamer.setPlaybackMode(false);
                    streamer.updateStreamMode();
                    targetPort = info.ServerPort;
                }
                streamer.setServer(info.ServerIP, info.ServerUserName, info.ServerUserPassword, targetPort, streamUrl, info.bADAuth);
                streamer.setStreamType(StreamingController.StreamType.SERVER_PLAYBACK);
                playStarted = true;
            }
        }
        else if (info.LayoutType != AppConstants.layoutTypeCamera)
        {
            if (info.LayoutType == AppConstants.layoutTypeMvaasTunnel)
            {
                CameraConnection cc = MvaasManager.getInstance(context).getP2p();
                String sessionId = AppUtils.getSessionId(context);
                MvaasSession session = cc.getConnectionInfo(info.CameraID, sessionId);
                if (session != null && info.RtspName != null)
                {
                    String location = "/Media/Database/Normal?LOCATION=Loc";
                    // Takes the text after "camera=C_" up to the next '&' as the location suffix.
                    // This throws if RtspName[0] has no "camera=C_".
                    String locString = info.RtspName[0].split("camera=C_")[1];
                    location = location + locString.split("&")[0];
                    location = location + buildTimeParams();
                    if ("RELAY".equals(session.type))
                    {
                        location = location + "&sessionID=" + sessionId;
                    }
                    streamer.setMvaasCamera(info.CameraID, info.CameraUserName, info.CameraUserPassword, location);
                    streamer.setStreamType(StreamingController.StreamType.SERVER_PLAYBACK);
                    streamer.setFastMode();
                    playStarted = true;
                }
                else
                {
                    streamer.setMvaasCamera(info.CameraID, info.CameraUserName, info.CameraUserPassword, "");
                    streamer.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                    streamer.showConnecting();
                }
            }
            else if (info.supportsProtocol("webrtc"))
            {
                WebRtcSessionManager ws = MvaasManager.getInstance(context).getWebRtc();
                int status = ws.getState(info.CameraID);
                // State 2 is taken as a connected session. Otherwise a connect is requested and
                // the result is reported as started.
                if (status == 2)
                {
                    String sdp = "rtsp://localhost/mod.sdp?";
                    sdp = sdp + buildTimeQuery(info);
                    sdp = sdp + "&seamless=0";
                    playStarted = ws.openLiveView(streamer, info.CameraID, sdp);
                    if (playStarted)
                    {
                        streamer.setStreamType(StreamingController.StreamType.CAMERA_PLAYBACK);
                    }
                    else
                    {
                        streamer.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                        streamer.showConnecting();
                        // A failed start is retried once after 3 s through RetryPlaybackTask.
                        AQUtility.postDelayed(new RetryPlaybackTask(info), 3000);
                    }
                }
                else
                {
                    String uid = info.OwnerID;
                    boolean isSignInUser = uid != null && uid.equalsIgnoreCase(LoginActivity.getLoginUser(TelveliaApplication.getAppContext()));
                    applyWebrtcStream(info.CameraID, isSignInUser);
                    playStarted = true;
                }
            }
            else
            {
                CameraConnection cc = MvaasManager.getInstance(context).getP2p();
                if (cc.isReachable(info.CameraID) && info.RtspName != null)
                {
                    int localPort = cc.startPortMapping(info.CameraID, info.CameraRTSPPort, true);
                    String sdp = "/mod.sdp?seamless=0&";
                    sdp = sdp + buildTimeQuery(info);
                    // The tunnel is reached through loopback on the local port that
                    // CameraConnection maps to the camera's RTSP port.
                    streamer.setServer("127.0.0.1", info.CameraUserName, info.CameraUserPassword, localPort, sdp, false);
                    streamer.setStreamType(StreamingController.StreamType.CAMERA_PLAYBACK);
                    streamer.updateStreamMode();
                    playStarted = true;
                }
                else
                {
                    cc.connectDevice(info.CameraID);
                    streamer.setMvaasCameraV2(info.CameraID, info.CameraUserName, info.CameraUserPassword, 0, "");
                    streamer.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                    streamer.showConnecting();
                }
            }
        }
        else
        {
            int targetPort;
            if (AppConstants.httpsEnabled && info.bUseHTTPS)
            {
                streamer.setPlaybackMode(true);
                streamer.setFastMode();
                targetPort = info.CameraHTTPSPort;
            }
            else if (AppUtils.isLanAddress(info.CameraIP))
            {
                streamer.setPlaybackMode(false);
                streamer.updateStreamMode();
                targetPort = info.CameraRTSPPort;
            }
            else
            {
                streamer.setPlaybackMode(false);
                streamer.setFastMode();
                targetPort = info.CameraPort;
            }
            String sdp = "/mod.sdp?seamless=0&";
            sdp = sdp + buildTimeQuery(info);
            if (info.NVideoIn > 1)
            {
                // UserSetChannel counts from 1, while the channel query counts from 0.
                sdp = sdp + "&channel=" + (info.UserSetChannel - 1);
            }
            streamer.setServer(info.CameraIP, info.CameraUserName, info.CameraUserPassword, targetPort, sdp, info.bADAuth);
            streamer.setStreamType(StreamingController.StreamType.CAMERA_PLAYBACK);
            playStarted = true;
        }

        streamer.toggleAudio();
        return playStarted;
    }

    /**
     * playState true means paused. Flipping it pauses the stream, or resumes it with resumeStreaming.
     */
    public void togglePause()
    {
        timeState.playState.set(!timeState.playState.get());
        if (timeState.playState.get())
            streamer.pauseStreaming();
        else
            streamer.resumeStreaming();
    }

    /**
     * Halves the speed down to a floor of 0.125. Going below 1x is allowed only when canPause is
     * set. The int cast sends 0 for any speed below 1.
     */
    public void slowDown(boolean seekRequest, boolean canPause)
    {
        if (playbackSpeed > 1)
        {
            playbackSpeed /= 2f;
            timeState.speedText.set("x" + playbackSpeed);
            if (seekRequest)
                streamer.setStreamingSpeed((int) playbackSpeed);
            else
                streamer.setBackwardStreaming();
        }
        else if (!canPause || playbackSpeed <= 0.125)
        {
            return;
        }
        else
        {
            playbackSpeed /= 2f;
            timeState.speedText.set("x" + playbackSpeed);
            if (seekRequest)
                streamer.setStreamingSpeed((int) playbackSpeed);
            else
                streamer.setBackwardStreaming();
        }
    }

    /**
     * Doubles the speed while it is below speedLimit, so the final value can reach up to twice the
     * limit minus a step. Example: from 4 with a limit of 8 it goes to 8, then stops.
     */
    public void speedUp(float speedLimit, boolean isWebrtcNonSeamless)
    {
        if (playbackSpeed < speedLimit)
        {
            playbackSpeed *= 2f;
            timeState.speedText.set("x" + playbackSpeed);
            if (isWebrtcNonSeamless)
                streamer.setStreamingSpeed((int) playbackSpeed);
            else
                streamer.setForwardStreaming();
        }
    }

    /**
     * Returns 0 until playedOffset is positive. After that it is the offset plus the wall time
     * elapsed since startWallTime, without taking speed into account.
     */
    public long getPlaybackPosition()
    {
        if (playedOffset > 0)
        {
            return playedOffset + (System.currentTimeMillis() - startWallTime);
        }
        return 0;
    }

    public long getCurrentTime()
    {
        return currentTime.getTime();
    }

    public float getPlaybackSpeed()
    {
        return playbackSpeed;
    }

    public void setCurrentTime(long timeMillis)
    {
        currentTime.setTime(timeMillis);
        timeState.updateDisplay(currentTime);
    }

    public boolean play(LayoutInfo info, boolean localMode)
    {
        boolean started = false;
        if (localMode)
            started = canPlayLocal();
        else
            started = startPlayback(info);
        return started;
    }

    public void setPlaybackSpeed(float speed)
    {
        playbackSpeed = speed;
        timeState.speedText.set("x" + playbackSpeed);
        streamer.setSpeed(playbackSpeed);
    }

    /**
     * forceUpdate sets the flag directly. forceSeamless turns it on only when there is a positive
     * offset. Otherwise the flag stays on only while currentTime is within utcOffsetMinutes before
     * rangeEnd, up to rangeEnd itself.
     */
    public void updateRangeFlag(boolean forceSeamless, boolean forceUpdate)
    {
        if (forceUpdate)
        {
            seamlessMode = forceSeamless;
            return;
        }

        if (forceSeamless)
        {
            if (seamlessMode || utcOffsetMinutes <= 0)
            {
                return;
            }
            else
            {
                seamlessMode = true;
                return;
            }
        }

        long current = currentTime.getTime();
        if (!seamlessMode || current < rangeEnd - utcOffsetMinutes * 60000L || current > rangeEnd)
        {
            seamlessMode = false;
        }
    }
}
