/*
 * Stand-in for the TUTK P2P SDK's session info record (com.tutk.IOTC.sP2PTunnelSessionInfo), which
 * the SDK hands to IP2PTunnelCallback.onTunnelSessionInfoChanged once a tunnel session is up.
 * Part of the replacement in stubs/com/tutk/IOTC (see P2PTunnelAPIs).
 */
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo {
	/** The session reaches the device over a direct TCP connection (the only mode here). */
	public static final int MODE_DIRECT = 2;

	private final int sid;
	private final int mode;

	public sP2PTunnelSessionInfo(int sid, int mode) {
		this.sid = sid;
		this.mode = mode;
	}

	public int getSID() {
		return sid;
	}

	public int getMode() {
		return mode;
	}
}
