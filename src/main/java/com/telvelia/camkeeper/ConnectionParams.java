package com.telvelia.camkeeper;

/**
 * Where a talk session calls: the camera's address and SIP port, its account, and the camera id
 * (or MAC) that names it.
 */
public class ConnectionParams {
    public final String host;
    public final int port;
    public final String userName;
    public final String password;
    public final String cameraId;

    public ConnectionParams(String host, int port, String userName, String password, String cameraId) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.cameraId = cameraId;
    }
}
