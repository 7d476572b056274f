/*
 * Replacement for the P2P proxy SDK's Java binding (a native library in the original). Instead of
 * reaching a device through P2P servers, it maps each device UID to an address from a setting,
 * the System property "p2p.devices": a list "UID=host:port,UID2=host:port" in the format of the
 * TUTK replacement's "tutk.devices". With host:port every mapped port of that device goes to
 * host:port; with a bare host a mapped port goes to the same port on that host. A session opens
 * when the address is reachable; a port mapping listens on a local TCP port of 127.0.0.1 and
 * forwards each connection there. UDP mappings are not forwarded.
 */
package com.telvelia.camkeeper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PProxyAPIs {
    /** P2PProxy_Connect: the connection is under way and its result comes to the callback. */
    public static final int CONNECT_PENDING = 0x90000001;
    /** P2PProxy_StartPortMapping: the local port is taken, try another. */
    public static final int PORT_IN_USE = 0x80000002;
    public static final int ERROR = -1;

    /** Connection types given to the callback: 1 LAN, 2 P2P, 3 relay. */
    public static final int TYPE_LAN = 1;

    public interface P2PProxyCallback {
        /**
         * session is -1 when the device could not be reached.
         */
        void onConnectResult(String id, int session, int type);
    }

    private static class Session {
        String host;
        int port;
    }

    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, ServerSocket> mappings = new HashMap<>();
    private P2PProxyCallback callback;
    private boolean debug = false;
    private boolean initialized = false;
    private int nextSession = 0;

    public void P2PProxy_SetCallback(P2PProxyCallback callback) {
        this.callback = callback;
    }

    public void P2PProxy_SetDebugMsg(boolean enabled) {
        debug = enabled;
    }

    public synchronized int P2PProxy_Initialize(int maxSessions, String server, int port) {
        initialized = true;
        return 0;
    }

    public synchronized void P2PProxy_DeInitialize() {
        for (ServerSocket socket : mappings.values()) {
            closeQuietly(socket);
        }
        mappings.clear();
        sessions.clear();
        initialized = false;
    }

    public int P2PProxy_Connect(final String id) {
        final String address = lookup(id);
        if (!initialized || address == null) {
            log(initialized ? "no address for " + id : "not initialized");
            return ERROR;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int session = -1;
                Session target = parse(address);
                try (Socket probe = new Socket()) {
                    if (target.port > 0) {
                        probe.connect(new InetSocketAddress(target.host, target.port), 5000);
                    } else {
                        InetAddress.getByName(target.host);
                    }
                    synchronized (P2PProxyAPIs.this) {
                        session = nextSession++;
                        sessions.put(session, target);
                    }
                } catch (IOException e) {
                    log("cannot reach " + id + " at " + address + ": " + e);
                }
                P2PProxyCallback cb = callback;
                if (cb != null) {
                    cb.onConnectResult(id, session, TYPE_LAN);
                }
            }
        }, "P2PProxyConnect");
        thread.setDaemon(true);
        thread.start();
        return CONNECT_PENDING;
    }

    public synchronized void P2PProxy_Disconnect(int session) {
        sessions.remove(session);
    }

    /**
     * Returns the index of the new mapping (0 to 255), PORT_IN_USE or ERROR.
     */
    public synchronized int P2PProxy_StartPortMapping(int session, int localPort, int remotePort, boolean tcp) {
        Session target = sessions.get(session);
        if (target == null || !tcp) {
            return ERROR;
        }
        int index = -1;
        for (int i = 0; i < 256; ++i) {
            if (!mappings.containsKey(i)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return ERROR;
        }
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), localPort));
        } catch (BindException e) {
            return PORT_IN_USE;
        } catch (IOException e) {
            log("cannot listen on " + localPort + ": " + e);
            return ERROR;
        }
        final String host = target.host;
        final int port = target.port > 0 ? target.port : remotePort;
        mappings.put(index, server);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket local = server.accept();
                        forward(local, host, port);
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "P2PProxyMapping-" + localPort);
        acceptor.setDaemon(true);
        acceptor.start();
        return index;
    }

    public synchronized void P2PProxy_StopPortMapping(int index) {
        ServerSocket server = mappings.remove(index);
        if (server != null) {
            closeQuietly(server);
        }
    }

    private void forward(final Socket local, final String host, final int port) {
        Thread opener = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket remote = new Socket();
                try {
                    remote.connect(new InetSocketAddress(host, port), 5000);
                } catch (IOException e) {
                    log("cannot forward to " + host + ":" + port + ": " + e);
                    closeQuietly(remote);
                    closeQuietly(local);
                    return;
                }
                AtomicInteger open = new AtomicInteger(2);
                pipe(local, remote, open);
                pipe(remote, local, open);
            }
        }, "P2PProxyForward");
        opener.setDaemon(true);
        opener.start();
    }

    /**
     * Copies one direction; the last of the two directions to end closes both sockets.
     */
    private void pipe(final Socket from, final Socket to, final AtomicInteger open) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[16384];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    closeQuietly(from);
                    closeQuietly(to);
                }
                if (open.decrementAndGet() == 0) {
                    closeQuietly(from);
                    closeQuietly(to);
                }
            }
        }, "P2PProxyPipe");
        thread.setDaemon(true);
        thread.start();
    }

    private static String lookup(String id) {
        String setting = System.getProperty("p2p.devices", "");
        for (String entry : setting.split("[,;]")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equals(id)) {
                return entry.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static Session parse(String address) {
        Session target = new Session();
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            target.host = address.substring(0, colon);
            target.port = Integer.parseInt(address.substring(colon + 1));
        } else {
            target.host = address;
            target.port = 0;
        }
        return target;
    }

    private void log(String text) {
        if (debug) {
            System.err.println("P2PProxy: " + text);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
