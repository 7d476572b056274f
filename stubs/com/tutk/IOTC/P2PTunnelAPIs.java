/*
 * Replacement for the TUTK P2P SDK's tunnel agent (com.tutk.IOTC.P2PTunnelAPIs), which the app
 * uses to reach a device by its UID instead of its address. Here a device UID stands for a TCP
 * address taken from the system property "tutk.devices", a list "UID=host:port,UID2=host:port"
 * (a value without ":port" keeps the device port the app asks for). Connecting succeeds for a
 * listed, reachable UID and reports the session through the callback; port mapping listens on a
 * local loopback port and forwards each connection to the device's address.
 * Error codes are this replacement's own, apart from -30002 (local port in use), which the app
 * reads.
 */
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PTunnelAPIs {
	public interface IP2PTunnelCallback {
		void onTunnelStatusChanged(int errorCode, int sid);

		int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sessionInfo);
	}

	/** System property that maps device UIDs to host:port. */
	public static final String DEVICES_PROPERTY = "tutk.devices";

	public static final int ER_NOT_INITIALIZED = -30001;
	public static final int ER_BIND_LOCAL_PORT = -30002;
	public static final int ER_INVALID_SID = -30003;
	public static final int ER_UNKNOWN_UID = -30004;
	public static final int ER_DEVICE_UNREACHABLE = -30005;
	public static final int ER_TOO_MANY_SESSIONS = -30006;

	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int DEFAULT_BUF_SIZE = 64 * 1024;

	private final IP2PTunnelCallback callback;
	private volatile boolean initialized = false;
	private int maxSessions = 0;
	private final AtomicInteger nextSid = new AtomicInteger(0);
	private final AtomicInteger nextIndex = new AtomicInteger(0);
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
	private final Map<Integer, Mapping> mappings = new ConcurrentHashMap<>();

	public P2PTunnelAPIs(IP2PTunnelCallback callback) {
		this.callback = callback;
	}

	public int P2PTunnelAgentInitialize(int maxSessions) {
		this.maxSessions = maxSessions;
		initialized = true;
		return 0;
	}

	public int P2PTunnelAgentDeInitialize() {
		initialized = false;
		for (Integer sid : new ArrayList<>(sessions.keySet()))
			P2PTunnelAgent_Disconnect(sid);
		return 0;
	}

	/**
	 * Returns the new session id (0 or more), or a negative error code, which also goes into
	 * errorFromDevice[0].
	 */
	public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authLength, int[] errorFromDevice) {
		int result = connect(uid);
		if (errorFromDevice != null && errorFromDevice.length > 0)
			errorFromDevice[0] = result < 0 ? result : 0;
		if (result >= 0 && callback != null) {
			final int sid = result;
			Thread notifier = new Thread(new Runnable() {
				@Override
				public void run() {
					if (sessions.containsKey(sid))
						callback.onTunnelSessionInfoChanged(new sP2PTunnelSessionInfo(sid, sP2PTunnelSessionInfo.MODE_DIRECT));
				}
			}, "tunnel-info-" + sid);
			notifier.setDaemon(true);
			notifier.start();
		}
		return result;
	}

	private int connect(String uid) {
		if (!initialized)
			return ER_NOT_INITIALIZED;
		InetSocketAddress device = lookup(uid);
		if (device == null)
			return ER_UNKNOWN_UID;
		if (device.getPort() > 0) {
			try (Socket probe = new Socket()) {
				probe.connect(new InetSocketAddress(device.getHostString(), device.getPort()), CONNECT_TIMEOUT_MS);
			} catch (IOException e) {
				return ER_DEVICE_UNREACHABLE;
			}
		}
		if (maxSessions > 0 && sessions.size() >= maxSessions)
			return ER_TOO_MANY_SESSIONS;
		int sid = nextSid.getAndIncrement();
		sessions.put(sid, new Session(device));
		return sid;
	}

	/** Finds the uid in the DEVICES_PROPERTY list; port 0 when the entry gives none. */
	static InetSocketAddress lookup(String uid) {
		String list = System.getProperty(DEVICES_PROPERTY, "");
		if (uid == null)
			return null;
		for (String entry : list.split("[,;]")) {
			int eq = entry.indexOf('=');
			if (eq <= 0 || !entry.substring(0, eq).trim().equals(uid.trim()))
				continue;
			String address = entry.substring(eq + 1).trim();
			int colon = address.lastIndexOf(':');
			try {
				if (colon > 0)
					return InetSocketAddress.createUnresolved(address.substring(0, colon),
							Integer.parseInt(address.substring(colon + 1)));
				return InetSocketAddress.createUnresolved(address, 0);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public int P2PTunnel_SetBufSize(int sid, int size) {
		Session session = sessions.get(sid);
		if (session == null)
			return ER_INVALID_SID;
		if (size > 0)
			session.bufSize = size;
		return 0;
	}

	/** Drops the session's open forwarded connections; its mappings keep listening. */
	public int P2PTunnelAgent_Abort(int sid) {
		Session session = sessions.get(sid);
		if (session == null)
			return ER_INVALID_SID;
		for (Mapping mapping : mappings.values()) {
			if (mapping.session == session)
				mapping.closeConnections();
		}
		return 0;
	}

	public int P2PTunnelAgent_Disconnect(int sid) {
		Session session = sessions.remove(sid);
		if (session == null)
			return ER_INVALID_SID;
		for (Mapping mapping : new ArrayList<>(mappings.values())) {
			if (mapping.session == session) {
				mappings.remove(mapping.index);
				mapping.close();
			}
		}
		return 0;
	}

	/**
	 * Listens on 127.0.0.1:localPort and forwards every connection to the session's device.
	 * Returns the mapping index (0 or more) or a negative error code.
	 */
	public int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
		Session session = sessions.get(sid);
		if (session == null)
			return ER_INVALID_SID;
		int port = session.device.getPort() > 0 ? session.device.getPort() : remotePort;
		ServerSocket server = null;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), localPort));
		} catch (IOException e) {
			closeQuietly(server);
			return ER_BIND_LOCAL_PORT;
		}
		int index = nextIndex.getAndIncrement();
		Mapping mapping = new Mapping(index, session, server, session.device.getHostString(), port);
		mappings.put(index, mapping);
		mapping.start();
		return index;
	}

	public int P2PTunnelAgent_StopPortMapping_byIndexArray(int[] indices, int count) {
		if (indices == null)
			return 0;
		for (int i = 0; i < count && i < indices.length; i++) {
			Mapping mapping = mappings.remove(indices[i]);
			if (mapping != null)
				mapping.close();
		}
		return 0;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static class Session {
		final InetSocketAddress device;
		volatile int bufSize = DEFAULT_BUF_SIZE;

		Session(InetSocketAddress device) {
			this.device = device;
		}
	}

	/** One local listening port whose connections are forwarded to host:port. */
	private static class Mapping extends Thread {
		final int index;
		final Session session;
		private final ServerSocket server;
		private final String host;
		private final int port;
		private final List<Socket> open = new ArrayList<>();

		Mapping(int index, Session session, ServerSocket server, String host, int port) {
			super("tunnel-map-" + server.getLocalPort());
			setDaemon(true);
			this.index = index;
			this.session = session;
			this.server = server;
			this.host = host;
			this.port = port;
		}

		@Override
		public void run() {
			while (!server.isClosed()) {
				Socket client;
				try {
					client = server.accept();
				} catch (IOException e) {
					break;
				}
				Socket remote = new Socket();
				try {
					remote.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
				} catch (IOException e) {
					closeQuietly(client);
					closeQuietly(remote);
					continue;
				}
				synchronized (open) {
					open.add(client);
					open.add(remote);
				}
				AtomicInteger running = new AtomicInteger(2);
				pump(client, remote, running);
				pump(remote, client, running);
			}
		}

		/** Copies from one socket to the other; the pair is closed once both directions end. */
		private void pump(final Socket from, final Socket to, final AtomicInteger running) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buf = new byte[session.bufSize];
					try {
						InputStream in = from.getInputStream();
						OutputStream out = to.getOutputStream();
						int n;
						while ((n = in.read(buf)) >= 0) {
							out.write(buf, 0, n);
							out.flush();
						}
						to.shutdownOutput();
					} catch (IOException e) {
						closeQuietly(from);
						closeQuietly(to);
					} finally {
						if (running.decrementAndGet() == 0) {
							closeQuietly(from);
							closeQuietly(to);
							synchronized (open) {
								open.remove(from);
								open.remove(to);
							}
						}
					}
				}
			}, getName() + "-pump");
			t.setDaemon(true);
			t.start();
		}

		void closeConnections() {
			synchronized (open) {
				for (Socket s : open)
					closeQuietly(s);
				open.clear();
			}
		}

		void close() {
			closeQuietly(server);
			closeConnections();
		}
	}
}
