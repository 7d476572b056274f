/*
 * Tracks proxy connections by device id and the local port mappings opened for each through
 * P2PProxyAPIs. start initializes the proxy and a background HandlerThread, and connectDevice
 * registers an id and asks the proxy to connect. setConnection records the session once it is
 * known, and getMappedPort reuses or allocates a mapping. stop posts a teardown message that, on
 * the background thread, stops every mapping, disconnects every session and resets the port
 * counter. Unless start ran again in between, it then shuts the thread and deinitializes the
 * proxy.
 */
package telvelia.mvaas.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.telvelia.app.AppConstants;
import com.telvelia.camkeeper.P2PProxyAPIs;

import java.util.Collection;
import java.util.HashMap;

public class PortMappingManager {
        /**
         * Static, so the counter is shared by all instances and reset only by teardown; local
         * ports are 40000 plus its value.
         */
        private static int portIndex = 0;
        private final HashMap<String, ConnectionState> connections = new HashMap<String, ConnectionState>();
        private MessageHandler handler = null;
        private boolean running = false;
        private P2PProxyAPIs proxy;

        public PortMappingManager(P2PProxyAPIs proxy) {
            this.proxy = proxy;
        }

        /**
         * Checks running under the lock, so a start made after stop but before teardown keeps the
         * thread and the proxy alive.
         */
        private void releaseHandler() {
            synchronized(this) {
                if (!running) {
                    handler.removeCallbacksAndMessages(null);
                    Looper looper = handler.getLooper();
                    if (looper != null) looper.quit();
                    handler = null;
                    proxy.P2PProxy_DeInitialize();
                }
            }
        }

        /**
         * Each attempt advances portIndex and tries the next local port, repeating while the proxy
         * returns that retry code. A result from 0 to 255 is kept, with the local port, under a
         * key like t554; any other result returns 0. Example: with portIndex at 2, if 40003 gets
         * the retry code and 40004 yields 5, t554 maps to (5, 40004) and 40004 is returned.
         */
        private int allocatePort(ConnectionState camera, int port, boolean tcp) {
            if (camera == null || camera.sessionId < 0) return 0;

            int localPort = 0;
            // retry with the next port while the proxy reports this result code
            do {
                localPort = 40000 + (++portIndex);
                localPort = proxy.P2PProxy_StartPortMapping(camera.sessionId,
                    localPort, port, tcp);
            } while (localPort == -2147483646);

            int remotePort = 0;
            if (localPort >= 0 && localPort < 256) {
                remotePort = 40000 + portIndex;
                String type = (tcp ? "t" : "u") + port;
                camera.portMappings.put(type, new Pair<>(localPort, remotePort));
            }
            return remotePort;
        }

        private void clearPortMappings(@NonNull ConnectionState device) {
            // The map is null until setConnection, so a device without a session has nothing to
            // stop.
            if (device.portMappings != null) {
                for (Pair<Integer, Integer> pair : device.portMappings.values()) {
                    if (pair.first != null) {
                        proxy.P2PProxy_StopPortMapping(pair.first);
                    }
                }
                device.portMappings.clear();
            }
        }

        /**
         * Only the first call for an id contacts the proxy, and true means the proxy returned that
         * one code. Later calls return false until the entry is removed, even if the first attempt
         * failed.
         */
        public boolean connectDevice(String id) {
            ConnectionState device = connections.get(id);
            if (device == null) {
                device = new ConnectionState();
                connections.put(id, device);
                return proxy.P2PProxy_Connect(id) == -1879048191;
            }
            return false;
        }

        public void disconnect(String id) {
            ConnectionState device = connections.remove(id);
            if (device != null) {
                clearPortMappings(device);
                if (device.sessionId >= 0) {
                    proxy.P2PProxy_Disconnect(device.sessionId);
                }
            }
        }

        public int getMappedPort(String id, int port, boolean tcp) {
            // search the port map
            ConnectionState camera = connections.get(id);
            if (camera != null && camera.sessionId >= 0) {
                String type = (tcp ? "t" : "u") + port;
                Pair<Integer, Integer> pair = camera.portMappings.get(type);
                if (pair != null) {
                    // A UDP mapping is stopped and restarted on the same local port, and the new
                    // handle is kept only if it is from 0 to 255. A TCP mapping is reused as is.
                    // Either way the stored local port is returned.
                    if (!tcp) {
                        proxy.P2PProxy_StopPortMapping(pair.first);
                        int handle = proxy.P2PProxy_StartPortMapping(camera.sessionId,
                                pair.second, port, false);
                        if (handle >= 0 && handle < 256) {
                            camera.portMappings.put(type, new Pair<>(handle, pair.second));
                        }
                    }
                    return pair.second;
                } else {
                    return allocatePort(camera, port, tcp);
                }
            }
            return 0;
        }

        public int getConnectionCount() {
            return connections.size();
        }

        public String getConnectionType(String id) {
            ConnectionState device = connections.get(id);
            if (device != null && device.sessionId >= 0) {
                // Types 1, 2 and 3 map to LAN, P2P and RELAY; any other type, or no session, gives
                // null.
                if (device.connectionType == 1) return "LAN";
                else if (device.connectionType == 2) return "P2P";
                else if (device.connectionType == 3) return "RELAY";
            }
            return null;
        }

        public boolean isConnected(String host) {
            ConnectionState device = connections.get(host);
            return device != null && device.sessionId >= 0;
        }

        public boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        public void setConnection(String id, int session, int type) {
            ConnectionState device = connections.get(id);
            if (device != null) {
                device.sessionId = session;
                device.connectionType = type;
                if (device.portMappings == null) {
                    device.portMappings = new HashMap<>();
                }
            }
        }

        public void removeDevice(String id, int port) {
            // Unlike disconnect, this stops the mappings without disconnecting the session.
            ConnectionState device = connections.remove(id);
            if (device != null) {
                clearPortMappings(device);
            } else {
                Log.w("tester", "device is gone? " + id);
            }
        }

        public void start() {
            synchronized (this) {
                // running is set on every call, but the thread and proxy are set up only when no
                // handler exists.
                running = true;
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("P2PMessageHandler");
                    thread.start();
                    Looper looper = thread.getLooper();
                    handler = new MessageHandler(looper);

                    proxy.P2PProxy_SetDebugMsg(AppConstants.debugMode);
                    proxy.P2PProxy_Initialize(64, AppConstants.registerServerV2, AppConstants.registerPortV2);
                }
            }
        }

        public void stop() {
            synchronized (this) {
                running = false;
                if (handler != null) {
                    // Pending messages are dropped so teardown runs next, later and on the
                    // background thread.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(1001);
                }
            }
        }

        class ConnectionState {
            /**
             * -1 means no session yet; portMappings keys are t or u plus the camera port.
             */
            public int sessionId = -1;
            public int connectionType = -1;
            public HashMap<String, Pair<Integer, Integer>> portMappings = null;
        }

        private class MessageHandler extends Handler {
            private MessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    Collection<ConnectionState> devices = connections.values();
                    for (ConnectionState device : devices) {
                        clearPortMappings(device);
                        if (device.sessionId >= 0) {
                            proxy.P2PProxy_Disconnect(device.sessionId);
                        }
                    }
                    connections.clear();
                    portIndex = 0;
                    releaseHandler();
                }
            }
        }
}
