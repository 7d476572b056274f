package com.telvelia.app;

import android.os.Build;

/**
 * The app's settings and constants, as mutable statics. AppConfig extends this class, so a field
 * read or written through either name is the same storage.
 *
 * Values that name a server come from a setting: the system properties below, with defaults on
 * this machine. The portalDomain, portalPort, registerIP, registerPort, registerV2IP,
 * registerV2Port and signalIP prefs still override them at run time (ServerApi.loadPrefs).
 *   telvelia.portal.url     portal address without port   (default http://127.0.0.1)
 *   telvelia.portal.port    portal port                   (default 8080)
 *   telvelia.signal.server  WebRTC signal domain          (default localhost)
 *   telvelia.register.server / telvelia.register.port     P2P register server (127.0.0.1:8600)
 *   telvelia.register.server2 / telvelia.register.port2   P2P register server V2 (127.0.0.1:8601)
 *   telvelia.log.url        log upload address            (default portal address + /service)
 */
public class AppConstants {

	// ---- servers (from settings) ----
	public static String serverUrl = System.getProperty("telvelia.portal.url", "http://127.0.0.1");
	public static int serverPort = Integer.getInteger("telvelia.portal.port", 8080);
	/** Portal address used for web pages (sign-up, password reset); same address as serverUrl. */
	public static String SERVER_URL = serverUrl + ":" + serverPort;
	public static String signalServer = System.getProperty("telvelia.signal.server", "localhost");
	public static String registerServer = System.getProperty("telvelia.register.server", "127.0.0.1");
	public static int registerPort = Integer.getInteger("telvelia.register.port", 8600);
	public static String registerServerV2 = System.getProperty("telvelia.register.server2", "127.0.0.1");
	public static int registerPortV2 = Integer.getInteger("telvelia.register.port2", 8601);
	public static String logServerUrl = System.getProperty("telvelia.log.url", SERVER_URL + "/service");

	// ---- portal web pages ----
	public static String forgetPasswordPath = "/forgetPassword";
	public static String FORGET_PASSWORD = forgetPasswordPath;
	public static String signupPath = "/signup";
	public static String SIGNUP = signupPath;
	public static String gdprPath = "/gdpr";
	/** Date of the current terms, yyyyMMdd. */
	public static String termsVersion = "20200101";
	public static long secondsPerDay = 24 * 60 * 60;

	// ---- camera CGI ----
	/** Asks a camera for its pairing code (JSON with "pcode"). */
	public static String pairPath = "/cloud/get_pcode.cgi";

	// ---- preference files ----
	/** Encrypted prefs: session, cookie, tokens, portal overrides, passcode, keys. */
	public static String encryptKey = "telvelia_secure";
	/** Prefs: launch_mode, cell_layout, agreements and other settings. */
	public static String nameKey = "telvelia_settings";
	public static String PREFS_NAME = nameKey;
	public static String loginPrefsName = "telvelia_login";
	public static String tipsEnabledKey = "telvelia_tips";
	public static String recentSearchedDeviceKey = "telvelia_recent_search";
	public static String camerasOfChannelsKey = "telvelia_channel_cameras";

	// ---- storage keys and group names ----
	/** Local device list. */
	public static String iViewerDeviceKey = "DeviceList";
	public static String deviceListName = iViewerDeviceKey;
	public static String DEVICE_LIST_NAME = iViewerDeviceKey;
	/** Account device list, stored as key + "@" + account. */
	public static String mvaasDeviceKey = "AccountDeviceList";
	public static String DEVICE_LIST_KEY = mvaasDeviceKey;
	public static String ACCOUNT_DEVICE_LIST_NAME = mvaasDeviceKey;
	public static String deviceListPrefix = mvaasDeviceKey;
	/** Account camera list, stored as key + "@" + account. */
	public static String mvaasCamerasKey = "AccountCameraList";
	public static String CAMERA_LIST_KEY = mvaasCamerasKey;
	/** Group (and device UID and name) of the locally added cameras. */
	public static String iViewerCameraKey = "Cameras";
	public static String cameraListName = iViewerCameraKey;
	public static String camerasGroupName = iViewerCameraKey;
	public static String camerasName = iViewerCameraKey;
	public static String defaultDeviceId = iViewerCameraKey;
	public static String localCamerasKey = iViewerCameraKey;
	public static String instantGroupName = iViewerCameraKey;
	public static String layoutGroupKey = iViewerCameraKey;
	public static String layoutSource = iViewerCameraKey;
	/** Favourites group: UID and group name, and the name shown. */
	public static String myFavoriteName = "MyFavorite";
	public static String myFavoriteCamerasName = "My favorite cameras";
	/** The account's cameras, shared ones among them, as the live view names their group (name + "@" + account). */
	public static String sharedGroupName = mvaasCamerasKey;
	/** The device that cannot be deleted from the list. */
	public static String PROTECTED_DEVICE_NAME = myFavoriteCamerasName;
	/** The device left out of search results. */
	public static String hiddenDeviceUid = myFavoriteName;

	// ---- layout types (LayoutInfo.LayoutType) ----
	/** Server (NVR). */
	public static int kindServer = 2;
	public static int serverLayoutType = kindServer;
	/** IP camera. */
	public static int LAYOUT_IP = 1;
	public static int LAYOUT_SERVER = kindServer;
	/** Account camera (P2P / WebRTC). */
	public static int LAYOUT_P2P = 3;
	public static int LAYOUT_CLOUD = 4;
	public static int layoutTypeCamera = LAYOUT_IP;
	public static int layoutTypeServer = kindServer;
	public static int layoutTypeMvaasLocal = LAYOUT_P2P;
	/** Server reached through the account tunnel. */
	public static int layoutTypeMvaasTunnel = 0;

	// ---- device types (DeviceInfo.Type) ----
	/** The favourites entry of the list, which is no device. */
	public static int typeFavorite = 0;
	public static int typeCamera = 1;
	public static int typeServer = 2;
	public static int typeCameraV2 = 3;
	public static int typeServerV2 = 4;
	public static int stationDeviceType = typeServer;
	public static int TYPE_LC = typeCamera;
	public static int TYPE_SERVER = typeServer;
	public static int TYPE_PUBLIC_MVAAS = 5;
	public static int TYPE_MVAAS = typeServerV2;
	/** The account's camera group (PortalWrapper gives it typeCameraV2). */
	public static int TYPE_SHARE = typeCameraV2;
	public static int TYPE_EDITABLE_PRIMARY = typeCamera;
	public static int TYPE_EDITABLE_SECONDARY = typeCameraV2;

	// ---- launch modes ("launch_mode") ----
	public static int invalidIndex = -1;
	public static int LAUNCH_MODE_DEFAULT = 0;
	public static int DEFAULT_LAUNCH_MODE = LAUNCH_MODE_DEFAULT;
	public static int LAUNCH_MODE_ACCOUNT = 1;
	public static int LAUNCH_MODE_CLOUD = LAUNCH_MODE_ACCOUNT;
	public static int LAUNCH_MODE_CLOUD_ALT = 2;

	// ---- live view grid (cell_layout 1: 3 x 2) ----
	public static int cellColumns = 3;
	public static int cellRows = 2;
	public static int cellsPerPage = cellColumns * cellRows;

	// ---- notifications ----
	/** Notification ids. */
	public static int eventNotificationId = 1001;
	public static int badgeNotificationId = 1002;
	public static String badgeChannelId = "badge";
	public static String telveliaChannelId = "events";

	// ---- features and debugging ----
	public static boolean httpsEnabled = true;
	public static boolean httpsSupported = true;
	/** Retry with the device's own account on 401. */
	public static boolean authRetryEnabled = true;
	public static boolean stationTopologyEnabled = true;
	public static boolean ringEventsEnabled = false;
	public static boolean streamReportingEnabled = true;
	public static boolean addAllEnabled = true;
	public static boolean snapshotSwitchEnabled = false;
	public static boolean relayoutEnabled = true;
	public static boolean marshmallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	public static boolean fishEyeMode = false;
	public static boolean debugMode = false;
	public static boolean DEBUG = false;
	public static boolean debugEnabled = DEBUG;
	public static boolean debugLog = DEBUG;

	// ---- single view features ----
	public static boolean SUPPORT_HSV = true;
	public static boolean SUPPORT_TALK = true;
	public static boolean SUPPORT_DI_DO = true;
	public static boolean SUPPORT_PLAYBACK_ON_MOBILE = true;
	/** Counting overlay and tracking list (cameras with SupportCounting). */
	public static boolean SUPPORT_BACKGROUND_REMOVER = true;
}
