package telvelia.mvaas.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvelia.camkeeper.P2PProxyAPIs;
import com.telvelia.camkeeper.P2PServerInfo;

/**
 * CameraConnection over P2P port mapping. Each device is connected through P2PProxyAPIs; when the
 * result arrives the session is handed to the PortMappingManager, a "session.update.notification"
 * broadcast carries the device id and the StreamReporter gets the connection report.
 */
public class P2PConnectionHelper implements CameraConnection, P2PProxyAPIs.P2PProxyCallback {
    private final Context context;
    private final PortMappingManager portMapping;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StreamReporter listener;

    public P2PConnectionHelper(Context context) {
        this.context = context;
        P2PProxyAPIs proxy = new P2PProxyAPIs();
        proxy.P2PProxy_SetCallback(this);
        portMapping = new PortMappingManager(proxy);
    }

    @Override
    public boolean connectDevice(String deviceId) {
        if (!portMapping.isRunning()) portMapping.start();
        boolean started = portMapping.connectDevice(deviceId);
        if (started && listener != null) listener.onConnecting(deviceId, "v2");
        return started;
    }

    @Override
    public void disconnect(String deviceId) {
        portMapping.disconnect(deviceId);
    }

    @Override
    public void stop() {
        portMapping.stop();
    }

    @Override
    public void addListener(StreamReporter listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReachable(String deviceId) {
        return portMapping.isConnected(deviceId);
    }

    /**
     * The connection type of the device's session ("LAN", "P2P" or "RELAY"), or null without one.
     */
    @Override
    public String getConnectionType(String deviceId) {
        return portMapping.getConnectionType(deviceId);
    }

    @Override
    public int startPortMapping(String deviceId, int port, boolean tcp) {
        return portMapping.getMappedPort(deviceId, port, tcp);
    }

    /**
     * The device's HTTPS port as mapped on this host. A relayed session names the app's session
     * id in the extra parameters.
     */
    @Override
    public MvaasSession getConnectionInfo(String deviceId, String sessionId) {
        String type = portMapping.getConnectionType(deviceId);
        if (type == null) return null;
        int port = portMapping.getMappedPort(deviceId, 443, true);
        if (port <= 0) return null;

        MvaasSession session = new MvaasSession();
        session.host = "127.0.0.1";
        session.port = port;
        session.type = type;
        if ("RELAY".equals(type)) session.extraParams = "sessionID=" + sessionId;
        return session;
    }

    /**
     * Connects a device; the credentials, session id and P2P servers are not needed by the proxy.
     */
    @Override
    public void initialize(String deviceId, String user, String password, String sessionId, P2PServerInfo[] servers) {
        connectDevice(deviceId);
    }

    @Override
    public void onConnectResult(final String id, final int session, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String error = "";
                if (session >= 0) {
                    portMapping.setConnection(id, session, type);
                } else {
                    // Dropped so that a later connectDevice tries again.
                    portMapping.disconnect(id);
                    error = "unreachable";
                }
                String connectionType = portMapping.getConnectionType(id);

                Intent intent = new Intent("session.update.notification");
                intent.putExtra("deviceID", id);
                intent.putExtra("status", session >= 0 ? 2 : 0);
                intent.putExtra("error", error);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                if (listener != null) {
                    listener.onStreamReport(id, "v2", connectionType != null ? connectionType : "Failed", error, null);
                }
            }
        });
    }
}
