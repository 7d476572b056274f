/*
 * Lazily created singleton holding one SharingService, a PortalWrapper, and one CameraConnection,
 * a P2PConnectionHelper. Each is built on its first request with that call's context, and later
 * contexts are ignored.
 */
package telvelia.mvaas.app;

import android.content.Context;

public class ServiceFactory {
    private static ServiceFactory instance = null;
    private SharingService portal = null;
    private CameraConnection p2p = null;

    public static ServiceFactory getInstance() {
        if (instance == null) instance = new ServiceFactory();
        return instance;
    }

    public CameraConnection getP2pConnection(Context context) {
        if (p2p == null) p2p = new P2PConnectionHelper(context);
        return p2p;
    }

    public SharingService getPortal(Context context) {
        if (portal == null) portal = new PortalWrapper(context);
        return portal;
    }
}
