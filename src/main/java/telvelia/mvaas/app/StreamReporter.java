/*
 * Turns streaming callbacks into timed reports sent through the portal, which the report methods
 * cast to PortalWrapper. onConnecting(nvrId, protocol) starts a session keyed "nvrId:protocol".
 * The first onStreamReport after it reports the connection time and network, and the session then
 * keeps the networks that later reports read. A stream request is timed from the four-argument
 * onConnecting to onConnected or onError, and in debug mode from onConnected to onStopped. Every
 * callback returns at once unless both the build flag and the user's data-collection setting allow
 * reporting.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvelia.app.AppConstants;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import telvelia.mvaas.app.webrtc.WebRtcSessionManager;

public class StreamReporter
        implements WebRtcSessionManager.SessionListener, StreamingController.StreamStatusListener {

    private Context context;
    private SharingService portal;
    private final boolean enabled;
    /**
     * When true, onConnected starts a deferred entry and onStopped reports how long the stream
     * stayed open.
     */
    private boolean debugMode = false;

    /**
     * Keyed by "nvrId:protocol" and never removed, so a later callback can still read the network
     * last seen for that camera.
     */
    protected HashMap<String, Session> sessions = new HashMap<>();
    /**
     * Keyed by nvrId + accessUrl; an entry lives only from a stream request until its connected
     * or error callback removes it.
     */
    protected HashMap<String, Session> requests = new HashMap<>();
    /**
     * Keyed like requests; filled by onConnected and emptied by onStopped, both only while
     * debugMode is true.
     */
    protected HashMap<String, Session> deferred = new HashMap<>();

    public StreamReporter(Context context, SharingService service) {

        this.context = context;
        this.portal = service;
        // The build flag is read once here, while the data-collection setting is checked again on
        // each callback.
        this.enabled = AppConstants.streamReportingEnabled;

    }

    /**
     * Groups direct paths under "P2P" and maps "RELAY" to "Relay"; any other value, including
     * "Failed" and null, passes through unchanged. Example: "PUBLIC" gives "P2P".
     */
    private String toNetworkLabel(String network) {

        return ("LAN".equals(network)
               || "PUBLIC".equals(network)
               || "P2P".equals(network)) ? "P2P" :
               "RELAY".equals(network) ? "Relay" :
               network;

    }
    private String streamLabel(StreamingController.StreamType type) {
        return (type == StreamingController.StreamType.LIVE) ? "Live" : "Playback";
    }

    /**
     * Gives "Failed" when no session exists for the key; a session that has had no report yet
     * gives null.
     */
    private String latestNetwork(String sessionKey) {

        Session session = sessions.get(sessionKey);
        if (session != null) {
            return toNetworkLabel(session.latestNetwork);
        }

        return "Failed";

    }
    /**
     * Same "Failed" fallback as latestNetwork, but reads the network from the last report that was
     * not "Failed".
     */
    private String lastWorkingNetwork(String sessionKey) {

        Session session = sessions.get(sessionKey);
        if (session != null) {
            return toNetworkLabel(session.lastWorkingNetwork);
        }

        return "Failed";

    }

    /**
     * Per-key timing and network state. startTime is System.currentTimeMillis() at the last
     * onConnecting, and reported blocks a second connection report for the same attempt.
     */
    public class Session {

        public long startTime;
        public String lastWorkingNetwork;
        public String latestNetwork;
        public boolean reported;

    }

    @Override
    public void onConnecting(String nvrId, String protocol) {

        if (!isReportingEnabled()) {
            return;
        }

        String sessionKey = String.format("%s:%s", nvrId, protocol);
        // An existing session is reused so its network fields survive a reconnect; only the start
        // time and the reported flag are reset.
        Session session = sessions.get(sessionKey);

        if (session == null) {
            session = new Session();
        }

        session.startTime = System.currentTimeMillis();
        session.reported = false;

        sessions.put(sessionKey, session);

    }

    @Override
    public void onStreamReport(String nvrId, String protocol, String network, String error, Map<String, Long> values) {

        if (!isReportingEnabled()) {
            return;
        }

        String sessionKey = String.format("%s:%s", nvrId, protocol);

        // Reports that arrive without an earlier onConnecting for this key are ignored.
        Session session = sessions.get(sessionKey);
        if (session != null) {

            // A failed attempt never overwrites lastWorkingNetwork, so stream-closed reports keep the
            // last network that worked.
            if (!"Failed".equals(network)) {
                session.lastWorkingNetwork = network;
            }

            session.latestNetwork = network;

            // Only the first report after onConnecting is sent; later ones only update the network
            // fields. Example: startTime 1000 and a current time of 1350 report a duration of 350
            // ms.
            if (!session.reported) {

                long endTime = System.currentTimeMillis();
                long duration = endTime - session.startTime;

                String label = toNetworkLabel(network);
                reportConnection(nvrId, duration, session.startTime, endTime, label, protocol, error, values);
                session.reported = true;

            }

        }

    }

    @Override
    public void onConnecting(String nvrId, String protocol, StreamingController.StreamType type, String accessUrl) {

        if (!isReportingEnabled()) {
            return;
        }

        String key = String.format("%s:%s", nvrId, protocol);
        Session session = sessions.get(key);

        // A request is tracked only if onConnecting(nvrId, protocol) already made a session for
        // this key; otherwise onConnected and onError later find no request entry. The new Session
        // is separate from the one held in sessions.
        if (session != null) {

            session = new Session();
            session.startTime = System.currentTimeMillis();

            requests.put(nvrId + accessUrl, session);

        }

    }

    @Override
    public void onConnected(String nvrId, String protocol, StreamingController.StreamType type, String accessUrl, Map<String, Long> values) {

        if (!isReportingEnabled()) {
            return;
        }

        // remove makes each request report at most once, even if both a connected and an error
        // callback arrive.
        Session session = requests.remove(nvrId + accessUrl);
        if (session != null) {

            long endTime = System.currentTimeMillis();
            long duration = endTime - session.startTime;

            String key = String.format("%s:%s", nvrId, protocol);
            String label = streamLabel(type);
            String network = latestNetwork(key);

            reportStream(nvrId, label, duration, session.startTime, endTime, "Success", network, protocol, "", values);

        }


        // Runs whether or not a request entry was found, so in debug mode every connected stream
        // is timed until onStopped.
        if (debugMode) {

            session = new Session();
            session.startTime = System.currentTimeMillis();

            deferred.put(nvrId + accessUrl, session);

        }

    }

    @Override
    public void onError(String nvrId, String protocol, String message, StreamingController.StreamType type, String accessUrl) {

        if (!isReportingEnabled()) {
            return;
        }

        Session request = requests.remove(nvrId + accessUrl);
        String network = latestNetwork(String.format("%s:%s", nvrId, protocol));

        // Nothing is reported when the connection itself failed or no session exists, since
        // latestNetwork then gives "Failed"; the request entry is still removed.
        if (request != null && !"Failed".equals(network)) {

            long endTime = System.currentTimeMillis();
            long duration = endTime - request.startTime;

            reportStream(nvrId, streamLabel(type), duration, request.startTime, endTime, "Failed", network, protocol, message, null);

        }

    }

    @Override
    public void onStopped(String nvrId, String protocol, StreamingController.StreamType type, String accessUrl) {

        if (!isReportingEnabled()) {
            return;
        }

        // Outside debug mode nothing was put in deferred, so there is nothing to report.
        if (debugMode) {

            Session session = deferred.remove(nvrId + accessUrl);
            if (session != null) {

                long endTime = System.currentTimeMillis();
                long duration = endTime - session.startTime;

                String key = String.format("%s:%s", nvrId, protocol);
                String label = streamLabel(type);
                String network = lastWorkingNetwork(key);

                // Uses lastWorkingNetwork, not latestNetwork, so the report shows the last network that
                // succeeded.
                reportStreamClosed(nvrId, label, duration, session.startTime, endTime, network);

            }

        }

    }

    /**
     * These report methods do not check isReportingEnabled themselves; only the listener methods
     * and reportNotifyCenterEvent do. Each throws ClassCastException if portal is not a
     * PortalWrapper.
     */
    public void reportConnection(String nvrId, long duration, long start, long end, String network, String protocol, String error, Map<String, Long> values) {
        ((PortalWrapper) portal).reportHolePunch(nvrId, duration, start, end, network, protocol, error, values);
    }

    public void reportCameraCount(String nvrId, int total, int enabled) {
        ((PortalWrapper) portal).reportNvrChannelNum(nvrId, total, enabled);
    }

    public void reportNotice(String nvrId, String provider) {
        ((PortalWrapper) portal).reportNotifyInfo(nvrId, provider);
    }

    public void reportStream(String nvrId, String type, long duration, long start, long end, String result, String network, String protocol, String reason, Map<String, Long> values) {
        ((PortalWrapper) portal).reportFirstImageTime(nvrId, type, duration, start, end, result, network, protocol, reason, values);
    }

    public void reportStreamClosed(String nvrId, String type, long duration, long start, long end, String network) {
        ((PortalWrapper) portal).reportStreamingTime(nvrId, type, duration, start, end, network);
    }

    protected boolean isReportingEnabled() {
        return enabled && AppUtils.isDataCollectionEnabled(context);
    }

    /**
     * Passes null values. The connection is reported only if onConnecting started the session and
     * it has not reported yet.
     */
    public void recordConnection(String nvrId, String protocol, String network, String error) {
        onStreamReport(nvrId, protocol, network, error, null);
    }

    public void updateCameraCount(String nvrId, String capability) {

        if (capability != null && isReportingEnabled()) {

            // The channel count comes from the "capability_nvideoin=" entry. An empty value counts
            // as zero, and a non-numeric one makes Integer.valueOf throw NumberFormatException.
            String value = AppUtils.extractValue(capability, "capability_nvideoin=");
            int total = !value.isEmpty() ? Integer.valueOf(value) : 0;

            if (total < 0) {
                return;
            }

            // This local shadows the enabled field. Channel i counts as in use unless its
            // "videoin_c<i>_status=" value is "CAM_EMPTY". Example: total 4 with only channel 2
            // empty gives enabled 3 and ratio "3:4".
            int enabled = 0;
            for (int i = 0; i < total; ++i) {
                String status = "videoin_c" + i + "_status=";
                status = AppUtils.extractValue(capability, status);
                if (!"CAM_EMPTY".equals(status)) {
                    ++enabled;
                }
            }

            // Only report when the "enabled:total" ratio changed since last time
            String ratio = String.format("%d:%d", enabled, total);
            SharedPreferences preferences =
                context.getSharedPreferences(AppConstants.camerasOfChannelsKey, Context.MODE_PRIVATE);
            // The stored ratio is kept per nvrId. The empty default never matches, so the first
            // call for a device always reports, and the new ratio is saved before the report is
            // sent.
            if (!ratio.equals(preferences.getString(nvrId, ""))) {
                preferences.edit().putString(nvrId, ratio).apply();
                reportCameraCount(nvrId, total, enabled);
            }

        }

    }

    /**
     * Unlike reportNotice, this applies the reporting check before sending.
     */
    public void reportNotifyCenterEvent(String nvrId) {

        if (!isReportingEnabled()) {
            return;
        }

        reportNotice(nvrId, "NotifyCenter");

    }

    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }

}
