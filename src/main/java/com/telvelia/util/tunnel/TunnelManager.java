/*
 * Keeps one tunnel session per device ID in a single process-wide instance and routes connection
 * requests, status queries, CGI requesters and stream commands to the matching session. The two
 * native tunnel libraries are initialized lazily when the first session is created. release tears
 * them down and drops every session. Sessions report state changes through onStatus, which sends a
 * local broadcast and, for the connected and disconnected states, calls a listener. Native tunnel
 * callbacks are passed to the session whose session ID matches.
 */
package com.telvelia.util.tunnel;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;
import com.telvelia.camkeeper.StreamingController;

import java.util.HashMap;
import java.util.Map;

import core.device.session.CameraRequestTask;

// Session states: 100 = disconnected, 102 = connected
public class TunnelManager implements CameraRequestTask.StatusCallback, P2PTunnelAPIs.IP2PTunnelCallback {
    public interface TunnelStatusListener {
        void onSessionStatus(String deviceID, String type, String devInfo, String stringExtra);
    }

    private static TunnelManager instance = null;

    private P2PTunnelAPIs tunnelApi = null;
    private IOTCAPIs iotcApi = null;
    private Map<String,CameraRequestTask> sessions =
            new HashMap<>();
    private TunnelStatusListener statusListener = null;
    private Context context = null;

    private TunnelManager(Context context) {
        this.context = context;
    }

    /**
     * The Context from the first call is kept for the life of the instance; later calls ignore
     * their argument.
     */
    public static TunnelManager getInstance(Context context) {
        if (instance == null) instance = new TunnelManager(context);
        return instance;
    }

    public boolean connect(String deviceId, String user, String passwd) {
        // An existing entry is reused even when it is disconnected, so a device whose tunnel a
        // native status callback closed is reconnected here rather than recreated.
        CameraRequestTask session = sessions.get(deviceId);
        if (session == null) {
            if (tunnelApi == null) {
                tunnelApi = new P2PTunnelAPIs(this);
                tunnelApi.P2PTunnelAgentInitialize(64);
            }

            if (iotcApi == null) {
                iotcApi = new IOTCAPIs();
                IOTCAPIs.IOTC_Initialize2(0);
            }

            session = new TutkTunnelSession(tunnelApi, iotcApi);
            session.setListener(this);
            // The session is stored before connecting, so a failed connect leaves it in the map at
            // state 100 for the next attempt.
            sessions.put(deviceId, session);
        }

        // Only a disconnected session is asked to connect; any other state returns true without
        // using the credentials.
        return session.getState() == 100 ?
                session.connect(deviceId, user, passwd) : true;
    }

    public void disconnect(String deviceId) {
        // Removing first means any state report the disconnect triggers reaches onStatus with no
        // map entry, so only the broadcast goes out.
        CameraRequestTask session = sessions.remove(deviceId);
        if (session != null) {
            session.disconnect();
        }
    }

    public int getStatus(String deviceId) {
        CameraRequestTask session = sessions.get(deviceId);
        // Unknown devices read as disconnected (100).
        return session != null ? session.getState() : 100;
    }

    public CgiRequester getCgiRequester(String deviceId, int port) {
        CameraRequestTask session = sessions.get(deviceId);
        // Returns null unless the session is connected (102).
        return session != null && session.getState() == 102 ?
                (CgiRequester) session.getRequester(port) : null;
    }

    public void release() {
        for (CameraRequestTask session : sessions.values()) {
            session.disconnect();
        }
        // Clearing the map and resetting both API fields lets a later connect initialize the
        // libraries again from scratch.
        sessions.clear();

        if (tunnelApi != null) {
            tunnelApi.P2PTunnelAgentDeInitialize();
            tunnelApi = null;
        }

        if (iotcApi != null) {
            IOTCAPIs.IOTC_DeInitialize();
            iotcApi = null;
        }
    }

    public boolean sendCommand(StreamingController controoler, String deviceId, Object... arguments) {
        CameraRequestTask session = sessions.get(deviceId);
        // Returns false for unknown or not-connected devices instead of passing the command on.
        return session != null && session.getState() == 102 ?
                session.sendCommand(controoler, arguments) : false;
    }

    @Override
    public void onStatus(String deviceId, int code, String reason) {
        Intent intent = new Intent("session.update.notification");
        intent.putExtra("deviceID", deviceId);
        intent.putExtra("status", code);
        intent.putExtra("error", reason);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Other codes produce only the broadcast above.
        if (statusListener != null &&
                (code == 102 ||
                code == 100)) {
            CameraRequestTask session = sessions.get(deviceId);
            if (session != null) {
                // On connect the session's label is reported (null for TutkTunnelSession); on
                // disconnect the fixed text "Failed" is reported.
                String devInfo = code == 102 ?
                        session.getLabel() : "Failed";
                statusListener.onSessionStatus(deviceId, session.typeName, devInfo, reason);
            }
        }
    }

    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo p2PTunnelSessionInfo) {
        for (CameraRequestTask session : sessions.values()) {
            // Stops at the first session that claims the session ID, so at most one session
            // handles each event.
            if (session instanceof TutkTunnelSession && ((TutkTunnelSession) session).onSessionInfoChanged(
                    p2PTunnelSessionInfo.getSID(), p2PTunnelSessionInfo.getMode()
            )) {
                break;
            }
        }

        return 0;
    }

    @Override
    public void onTunnelStatusChanged(int errorCode, int sid) {
        for (CameraRequestTask session : sessions.values()) {
            // The matching session tears down its ports and tunnel, and the loop then stops.
            if (session instanceof TutkTunnelSession && ((TutkTunnelSession) session).onStatusChanged(errorCode, sid)) {
                break;
            }
        }
    }
}
