/*
 * Contract for per-device camera connections: connect and disconnect by device id, map a camera
 * port to a local one, report reachability and connection type, and feed a StreamReporter.
 */
package telvelia.mvaas.app;

import com.telvelia.camkeeper.P2PServerInfo;

public interface CameraConnection {
    boolean connectDevice(String deviceId);
    void disconnect(String deviceId);
    void stop();
    void addListener(StreamReporter listener);
    boolean isReachable(String deviceId);
    String getConnectionType(String deviceId);
    int startPortMapping(String deviceId, int port, boolean tcp);
    MvaasSession getConnectionInfo(String deviceId, String sessionId);
    void initialize(String deviceId, String user, String password, String sessionId, P2PServerInfo[] servers);
}
