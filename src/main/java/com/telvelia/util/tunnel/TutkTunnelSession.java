package com.telvelia.util.tunnel;

import android.util.Log;
import android.util.Pair;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.telvelia.camkeeper.StreamingController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import core.device.session.CameraRequestTask;

public class TutkTunnelSession extends CameraRequestTask {
    private String deviceUid;
    // state: 100 = disconnected, 102 = connected
    private int sessionId, state;

    /**
     * Static, so local ports keep rising across all sessions in the process; the first mapping
     * ever made uses 50001.
     */
    private static int portCounter = 0;
    /**
     * Maps a remote port to a pair of the library's mapping index (first) and the local port
     * (second); created lazily.
     */
    private Map<Integer, Pair<Integer, Integer>> portMappings = null;

    public final P2PTunnelAPIs tunnelApi;
    private final IOTCAPIs iotcApi;

    {
        typeName = "tutk";
        state = 100;
        sessionId = -1;
    }

    public TutkTunnelSession(P2PTunnelAPIs tunnelApi, IOTCAPIs streamingApi) {
        this.tunnelApi = tunnelApi;
        iotcApi = streamingApi;
    }

    private String buildAuthData(String userName, String password) {
        // Each field is padded with NUL characters up to 64 characters, and longer values are kept
        // whole. A 5-character user becomes 5 characters plus 59 NULs, giving 128 characters in
        // total when both fields are short enough.
        int nameDiff = 64 - userName.length();
        if (nameDiff > 0) {
            for (int i = 0; i < nameDiff; i++) {
                userName += "\0";
            }
        }

        int diff = 64 - password.length();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                password += "\0";
            }
        }

        return userName + password;
    }

    private int getStreamPort(int rtspPort) {
        if (portMappings == null) portMappings = new HashMap<>();

        // Without a valid session ID no mapping can be made and 0 is returned; otherwise an
        // existing mapping for the same remote port is reused.
        if (sessionId >= 0) {
            Pair<Integer, Integer> ports = portMappings.get(rtspPort);
            return ports != null ? ports.second : mapPort(rtspPort);
        } else {
            return 0;
        }
    }

    private void setState(int st) {
        if (state != st) {
            Log.d("TUTK", "setState: " + sessionId + ", " + st);
            state = st;
            // Fires only on an actual change, so setting the same state twice notifies once.
            if (listener != null) listener.onStatus(deviceUid, st, "");
        }
    }

    private int mapPort(int rtspPort) {
        int result, mapped;

        do {
            // Retries with the next local port as long as the library returns -30002. If 50001
            // yields -30002 and 50002 succeeds, the mapping uses 50002.
            result = tunnelApi.P2PTunnelAgent_PortMapping(sessionId, 50000 + ++portCounter, rtspPort);
        } while (result == -30002);

        // Failures are not cached, so a later call for the same port tries again.
        if (result >= 0) {
            mapped = 50000 + portCounter;
            portMappings.put(rtspPort, new Pair<>(result, mapped));
        } else {
            mapped = 0;
        }

        return mapped;
    }

    private void unmapAllPorts() {
        if (portMappings != null) {
            int count = portMappings.size();
            if (count > 0) {
                int[] indices = new int[count];
                int i = 0;
                for (Iterator<Pair<Integer, Integer>> iterator = portMappings.values().iterator(); iterator.hasNext(); ++i) {
                    indices[i] = iterator.next().first;
                }

                // Stops every mapping of this session in one call, using the stored indices.
                tunnelApi.P2PTunnelAgent_StopPortMapping_byIndexArray(indices, count);
            }

            portMappings.clear();
        }
    }

    @Override
    public boolean connect(String deviceUid, Object... arguments) {
        String user, passwd;
        // Exactly two arguments, user and password, are required; they are cast to String, so
        // other types throw ClassCastException.
        if (arguments == null || arguments.length != 2) {
            throw new IllegalArgumentException("invalid arguments");
        } else {
            user = (String) arguments[0];
            passwd = (String) arguments[1];
        }

        this.deviceUid = deviceUid;
        byte[] auth_data = buildAuthData(user, passwd).getBytes();
        int[] errorOrResult = new int[1];
        // A negative result means failure: the session ID stays negative and the state is left
        // unchanged.
        sessionId = tunnelApi.P2PTunnelAgent_Connect(deviceUid, auth_data, auth_data.length, errorOrResult);
        Log.d("TUTK", "connect: " + sessionId + ", " + errorOrResult[0]);

        if (sessionId >= 0) {
            // 500 * 1024 gives a 512000-byte buffer; onSessionInfoChanged applies the same size
            // again.
            tunnelApi.P2PTunnel_SetBufSize(sessionId, 500 * 1024);
            IOTCAPIs.IOTC_Set_Partial_Encryption(sessionId, 1);
            setState(102);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void disconnect() {
        // Does nothing if connect never produced a valid session ID; mappings are stopped after
        // aborting and before the tunnel is closed.
        if (sessionId >= 0) {
            tunnelApi.P2PTunnelAgent_Abort(sessionId);
            unmapAllPorts();
            tunnelApi.P2PTunnelAgent_Disconnect(sessionId);
            setState(100);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean sendCommand(StreamingController controller, Object... arguments) {
        int rtspPort = 0;
        String path, user, passwd;

        // Expects four arguments in order: the remote RTSP port (Integer), the stream path, the
        // user and the password.
        if (arguments == null || arguments.length != 4) {
            throw new IllegalArgumentException("invalid arguments");
        } else {
            rtspPort = (int)arguments[0];
            path = (String)arguments[1];
            user = (String)arguments[2];
            passwd = (String)arguments[3];
        }

        controller.setPlaybackMode(true);
        controller.updateStreamMode();
        // Points the controller at the local end of the tunnel; if no mapping could be made, the
        // port passed is 0.
        controller.setServer("127.0.0.1", path, user, getStreamPort(rtspPort), passwd, false);

        return true;
    }

    @Override
    public CgiRequester getRequester(int rtspPort) {
        String requestUrl = "https://127.0.0.1:" + getStreamPort(rtspPort);
        return new CgiRequester(requestUrl);
    }

    public boolean onSessionInfoChanged(int sid, int mode) {
        // Returns true only for this session's ID so TunnelManager stops dispatching; the buffer
        // size is applied again and the state marked connected.
        if (sessionId == sid) {
            tunnelApi.P2PTunnel_SetBufSize(sid, 500 * 1024);
            setState(102);

            return true;
        }

        return false;
    }

    public boolean onStatusChanged(int errorCode, int sid) {
        if (sessionId == sid) {
            disconnect();
            return true;
        }

        return false;
    }
}
