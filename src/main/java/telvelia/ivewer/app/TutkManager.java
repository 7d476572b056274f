/*
 * Keeps one shared wrapper around TunnelManager that connects to devices by UID and hands out
 * tunnel-routed requesters. pendingUids holds the UIDs whose connect is in progress, so
 * connectAsync and connectOnce both skip a UID that is already connecting. Each one removes the
 * UID once its own connect returns.
 */
package telvelia.ivewer.app;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.tunnel.TunnelManager;

import java.util.HashSet;
import java.util.Set;

public class TutkManager {
    private TunnelManager connector;
    private Set<String> pendingUids;

    private static TutkManager instance = null;

    private TutkManager(Context context) {
        connector = TunnelManager.getInstance(context);
        pendingUids = new HashSet<String>();
    }

    /**
     * Created lazily on the first call. The context passed to later calls is ignored.
     */
    public static TutkManager getInstance(Context context) {
        if (instance == null)
            instance = new TutkManager(context);
        return instance;
    }

    public void connectAsync(String uid) {
        if (!pendingUids.contains(uid)) {
            pendingUids.add(uid);
            new ConnectTask(uid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private boolean connect(String uid) {
        Log.d("TUTK", "connectInternal: " + uid);
        return connector.connect(uid, "Tutk.com", "P2P Platform");
    }

    public boolean connectOnce(String uid) {
        // Returns false at once, without waiting, if a connect for this UID is already pending.
        if (!pendingUids.contains(uid)) {
            pendingUids.add(uid);
            boolean result = connect(uid);
            Log.d("TUTK", "remove: " + uid);
            pendingUids.remove(uid);
            return result;
        }
        return false;
    }

    public boolean isOnline(String uid) {
        return connector.getStatus(uid) == 102;
    }

    public void reset() {
        // Clearing pendingUids lets later calls connect again, even while a background connect is
        // still running.
        pendingUids.clear();
        connector.release();
    }

    class ConnectTask extends AsyncTask<Void, Void, Void> {
        private String uid;

        ConnectTask(String uid) {
            this.uid = uid;
        }

        @Override
        public Void doInBackground(Void... params) {
            connect(uid);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Log.d("TUTK", "remove: " + uid);
            // The UID is freed only after the connect finishes, so any connectAsync call for it
            // made in the meantime is dropped.
            pendingUids.remove(uid);
        }
    }

    public boolean startStreaming(StreamingController controller,
                                  String uid,
                                  int remotePort,
                                  String userName,
                                  String userPassword,
                                  String rtspName) {

        return connector.sendCommand(controller, uid, remotePort, rtspName, userName, userPassword);
    }

    // Connects to the device and routes the requester through its tunnel.
    public boolean connectAndGetStatus(HttpRequester httpRequester, String uid, int remotePort) {
        // The requester is switched to the tunnel's CGI requester for remotePort only on success;
        // on false it is left unchanged.
        boolean success = connectOnce(uid);
        if (success) {
            httpRequester.setCgiRequester(connector.getCgiRequester(uid, remotePort));
        }
        return success;
    }
}
