package core.device.session;

import com.telvelia.camkeeper.StreamingController;

/**
 * One connection session to a remote device (for example a P2P tunnel). A session reports its
 * state changes (100 = disconnected, 102 = connected) to its StatusCallback.
 */
public abstract class CameraRequestTask {
    public interface StatusCallback {
        void onStatus(String deviceId, int code, String reason);
    }

    public String typeName;
    protected StatusCallback listener;

    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    public abstract boolean connect(String deviceId, Object... arguments);

    public abstract void disconnect();

    public abstract int getState();

    public abstract String getLabel();

    public abstract boolean sendCommand(StreamingController controller, Object... arguments);

    public abstract Object getRequester(int port);
}
