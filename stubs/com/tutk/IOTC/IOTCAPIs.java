/*
 * Stand-in for the TUTK P2P SDK's IOTC platform layer (com.tutk.IOTC.IOTCAPIs). The replacement
 * tunnel (P2PTunnelAPIs) reaches devices over plain TCP, so this layer only keeps its
 * initialised state and the per-session encryption flag the app sets.
 */
package com.tutk.IOTC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IOTCAPIs {
	/** Returned when the layer is used before IOTC_Initialize2. */
	public static final int ERR_NOT_INITIALIZED = -1;

	private static volatile boolean initialized = false;
	private static final Map<Integer, Integer> partialEncryption = new ConcurrentHashMap<>();

	public IOTCAPIs() {
	}

	/** udpPort 0 lets the layer pick its own port; no UDP is used here. */
	public static int IOTC_Initialize2(int udpPort) {
		initialized = true;
		return 0;
	}

	public static int IOTC_DeInitialize() {
		initialized = false;
		partialEncryption.clear();
		return 0;
	}

	public static int IOTC_Set_Partial_Encryption(int sid, int enable) {
		if (!initialized)
			return ERR_NOT_INITIALIZED;
		partialEncryption.put(sid, enable);
		return 0;
	}
}
