/*
 * Wraps the account portal's web API: each public request method turns into an action number
 * passed to runTask, which records it as the pending task and dispatches it in executeTask to a
 * ServerApi call paired with a Retrofit callback. Each callback turns the HTTP answer into an
 * (action, status, result) message that sendResult posts to the registered callback handler, with
 * 2000 standing for a failed request or non-200 answer. A status of 11 makes forceRelogin log in
 * again with the stored credentials; on success loginCallback replays the last task after 1.5 s
 * and resends waiting log records. Successful logins persist cookie, tokens and credentials in
 * encrypted preferences, and device queries rebuild the stored server list and camera layouts.
 * Shared flags such as isSingleCamera and isSharedQuery are set when a request starts and read
 * when its answer arrives.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.OldLayoutInfo;
import com.telvelia.camkeeper.P2PServerInfo;
import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.AppUtils;
import com.telvelia.util.CaseInsensitiveComparator;
import com.telvelia.util.prefs.PreferenceHelper;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;
import telvelia.mvaas.app.api.ServerApi;
import telvelia.mvaas.app.retrofit.response.ApiResponse;
import telvelia.mvaas.app.retrofit.response.BaseResponse;
import telvelia.mvaas.app.retrofit.response.CountResponse;
import telvelia.mvaas.app.retrofit.response.DeviceListResponse;
import telvelia.mvaas.app.retrofit.response.DevicesResponse;
import telvelia.mvaas.app.retrofit.response.GrantTokenResponse;
import telvelia.mvaas.app.retrofit.response.LoginResponse;
import telvelia.mvaas.app.retrofit.response.MuteNotificationResponse;
import telvelia.mvaas.app.retrofit.response.NicknameResponse;
import telvelia.mvaas.app.retrofit.response.NotificationBaseResponse;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;
import telvelia.mvaas.app.retrofit.response.PCodeListResponse;
import telvelia.mvaas.app.retrofit.response.PrivacyPolicyResponse;
import telvelia.mvaas.app.retrofit.response.QueryAllDeviceResponse;
import telvelia.mvaas.app.retrofit.response.RelationResponse;
import telvelia.mvaas.app.retrofit.response.SharedStatusResponse;
import telvelia.mvaas.app.retrofit.response.TypeListResponse;
import telvelia.mvaas.app.retrofit.response.TypeResponse;
import telvelia.mvaas.app.retrofit.response.UpgradeInfoResponse;
import telvelia.mvaas.app.retrofit.response.UpgradeOptionResponse;
import telvelia.mvaas.app.retrofit.response.User;
import telvelia.mvaas.app.retrofit.response.UserListResponse;
import telvelia.mvaas.app.retrofit.response.pcode.PCodeEntry;
import telvelia.mvaas.app.upgradefirmware.DeviceUpgrade;
import telvelia.mvaas.app.upgradefirmware.FirmwareUpgradeManager;

/**
 * Implements SharingService, so most public methods are its overrides; every request method
 * returns before the server answers, and the outcome arrives later as a Handler message whose what
 * is the action number, arg1 the status and obj the result.
 */
public class PortalWrapper implements SharingService {
    /**
     * Rebuilt from the device query response each time updateDeviceList succeeds; getP2PServers
     * hands out a copy rather than this list.
     */
    private ArrayList<P2PServerInfo> p2pServers = new ArrayList<P2PServerInfo>();
    private ArrayList<SharedUserInfo> sharedUsers = new ArrayList<SharedUserInfo>();
    /**
     * Devices that carry a confirm token, that is shares still waiting for this user's answer;
     * cleared and refilled together with pendingOwnerIds on each device list update.
     */
    private ArrayList<DeviceInfo> pendingDevices = new ArrayList<DeviceInfo>();
    private HashSet<String> pendingOwnerIds = new HashSet<String>();

    /**
     * Set by queryAllCamera and read when its response arrives, so the result is reported as
     * action 20 instead of 0; it keeps its value until the next queryAllCamera call.
     */
    private boolean isSharedQuery = false;
    /**
     * Set by executeTask for the status, add and remove actions and read by their callbacks when
     * the answer comes back, so it reflects the most recent of those tasks started, not
     * necessarily the one being answered.
     */
    private boolean isSingleCamera = false;

    /**
     * Holds the camera ID and new name of the last rename, read by updateDeviceNameCallback to
     * update local storage once the server accepts the change.
     */
    private PendingTask pendingRenameTask;
    /**
     * The most recent task passed to runTask; after a forced relogin succeeds it is executed
     * again, so a request rejected with status 11 is repeated once the session is back.
     */
    protected PendingTask pendingTask;
    /**
     * True only between forceRelogin and the login answer, steering loginCallback away from
     * reporting action 8 and towards replay or clearLoginState.
     */
    protected boolean needRelogin = false;

    protected ServerApi portalClient;
    private ConnectivityManager connectivityManager = null;
    protected Handler handler;
    protected String userName;
    protected String password;
    protected Context context;
    /**
     * Receiver of every result; while it is null, sendResult drops results without any error.
     */
    private Handler callbackHandler;
    /**
     * Maps server status and substatus codes, plus the local codes 2000 and 2001, to user-facing
     * strings; filled once in initErrorMessages and read by getErrorMessage.
     */
    private HashMap<Integer, String> errorMessages;
    /**
     * Public and refilled in place by queryRelationsCallback; the same list object is also sent as
     * the message result, so a holder of that result sees it cleared on the next response.
     */
    public ArrayList<SharedDeviceInfo> sharedDevices = new ArrayList<SharedDeviceInfo>();
    /**
     * Same pattern as sharedDevices, cleared and refilled by querySharedStatusCallback and sent as
     * its result.
     */
    public ArrayList<SharedDeviceStatus> sharedDeviceStatuses = new ArrayList<SharedDeviceStatus>();
    private GrantTokenCallback grantTokenCallback;

    /**
     * Log records waiting for a server answer; each report adds one, a non-4000 answer clears all
     * of them, and a successful forced relogin resends a copy of them.
     */
    protected List<HashMap<String, Object>> pendingLogs = new ArrayList<>();

    /**
     * Loads saved credentials and creates the API client in init before building the error text
     * table, so requests can be made as soon as construction returns.
     */
    public PortalWrapper(Context context) {
        this.context = context;
        init(context);
        initErrorMessages(context);
    }

    private long ipToLong(String ipAddress) {
        long result = 0;
        try {
            // A literal address is parsed directly by getByName; a host name would be resolved
            // through the system resolver first.
            InetAddress inetAddress = InetAddress.getByName(ipAddress);
            byte[] addrBytes;
            long addr;
            addrBytes = inetAddress.getAddress();
            addr = ((addrBytes[3] & 0xff) << 24)
                    | ((addrBytes[2] & 0xff) << 16)
                    | ((addrBytes[1] & 0xff) << 8)
                    | (addrBytes[0] & 0xff);
            result = addr;
        } catch (Exception e) {
            Log.e("PortalWrapper", "error to convert " + ipAddress);
        }

        return result;
    }

    /**
     * Builds the table only once; keys are the status and substatus values callbacks pass through
     * sendResult, and several share one text, such as 315, 319 and 320, or 314 and 316.
     */
    private void initErrorMessages(Context context)
    {
        if (errorMessages == null)
        {
            errorMessages = new HashMap<Integer, String>();

            errorMessages.put(11, context.getString(R.string.Authentication_fail));
            errorMessages.put(132, context.getString(R.string.Certain_special_characters_are_not_allowed_in_nick_name_or_device_name));
            errorMessages.put(211, context.getString(R.string.Email_account_or_password_is_incorrect));
            errorMessages.put(212, context.getString(R.string.Email_account_does_not_exist));

            errorMessages.put(214, context.getString(R.string.You_exceeded_the_maximum_allowed_number_of_adding_device_ID_Try_logging_in_again_in_24_hours));
            errorMessages.put(215, context.getString(R.string.You_exceeded_the_maximum_allowed_number_of_adding_device_ID_Try_logging_in_again_in_30_minutes));
            errorMessages.put(216, context.getString(R.string.You_exceeded_the_maximum_allowed_number_of_login_attempts_Try_logging_in_again_in_30_minutes));

            errorMessages.put(312, context.getString(R.string.Failed_to_connect_to_device));
            errorMessages.put(313, context.getString(R.string.Failed_to_connect_to_server));
            errorMessages.put(314, context.getString(R.string.Device_ID_cannot_be_added_twice));
            errorMessages.put(315, context.getString(R.string.Check_network_settings_or_update_firmware_of_your_camera_server_and_try_again));
            errorMessages.put(316, context.getString(R.string.Device_ID_cannot_be_added_twice));
            errorMessages.put(318, context.getString(R.string.Reset_camera_server_and_try_again));
            errorMessages.put(319, context.getString(R.string.Check_network_settings_or_update_firmware_of_your_camera_server_and_try_again));
            errorMessages.put(320, context.getString(R.string.Check_network_settings_or_update_firmware_of_your_camera_server_and_try_again));
            errorMessages.put(321, context.getString(R.string.Request_timeout_please_check_your_device_and_try_again));

            errorMessages.put(501, context.getString(R.string.No_more_than_16_devices_are_allowed_to_be_added_for_one_account));

            errorMessages.put(610, context.getString(R.string.Share_device_error_like_invalid_cameraID_username_is_owner));
            errorMessages.put(611, context.getString(R.string.This_share_account_has_been_deleted));

            // 2000 is the code every callback in this class substitutes when the request fails
            // outright or the HTTP code is not 200.
            errorMessages.put(2000, context.getString(R.string.Failed_to_connect_to_server_));
            errorMessages.put(2001, context.getString(R.string.Unknown_error_null));
        }
    }

    /**
     * Persists a successful login: returns at once unless status is 0, then pulls the session
     * cookie and CORS/CSRF tokens from the headers, updates the log server URL, and pushes the
     * session data into both portalClient and encrypted preferences.
     */
    private void saveLoginInfo(Headers headers, LoginResponse loginResp) {
        if(loginResp.status != 0) {
            return;
        }

        String cookie = "";
        String sessionID = "";

        String xCorsToken = "";
        String xCsrfToken = "";
        // Walks every header because a response may carry several Set-Cookie lines; header names
        // are matched ignoring case, as HTTP header names are case-insensitive.
        for(int idx = 0; idx < headers.size(); idx++){
            if(headers.name(idx).equalsIgnoreCase("Set-Cookie")){
                String str_cookie = headers.value(idx);
                // Keeps only the text from "connect.sid" up to the header's first semicolon; e.g.
                // "connect.sid=abc; Path=/" adds "connect.sid=abc", and further matching headers
                // are appended after a ";".
                int idx_cookie = str_cookie.indexOf("connect.sid");
                int idx_end = str_cookie.indexOf(";");
                if(idx_cookie > -1 && idx_end > -1){
                    if(!cookie.isEmpty()){
                        cookie += ";";
                    }
                    cookie += str_cookie.substring(idx_cookie, idx_end);
                }

                // The session ID is the text between the first and second "=" of the accumulated
                // cookie, so the example above gives "abc"; with no "=" at all the previous value
                // is kept.
                String[] splits =  cookie.split("=");
                if(splits != null && splits.length > 1){
                    sessionID = splits[1];
                }
            }else if(headers.name(idx).equalsIgnoreCase("X-Cors-Token")){
                xCorsToken = headers.value(idx);
            }else if(headers.name(idx).equalsIgnoreCase("X-Csrf-Token")){
                xCsrfToken = headers.value(idx);
                Log.i("loginCallback", "xCsrfToken received");
            }
        }
        String url = String.format("https://%s/service", loginResp.logServer.host);
        if(!AppConstants.logServerUrl.equals(url)){
            AppConstants.logServerUrl = url;
            portalClient.createLogApi();
        }

        // save cookie
        long serverTime = loginResp.serverTime;
        // portalClient receives the new cookie, CORS token and server time before they are written
        // to preferences, so requests started right after this call already use them.
        portalClient.setCookie(cookie);
        portalClient.setCorsToken(xCorsToken);
        portalClient.setServerTime(serverTime);
        // userName and password come from the fields set by login or loginWithToken just before
        // the request, so they are only stored after the server accepted them.
        PreferenceHelper.putString(context, AppConstants.encryptKey, "user", AppUtils.encryptWithStoredKey(context, this.userName));
        PreferenceHelper.putString(context, AppConstants.encryptKey, "password", AppUtils.encryptWithStoredKey(context, this.password));
        PreferenceHelper.putString(context, AppConstants.encryptKey, "cookie", AppUtils.encryptWithStoredKey(context, cookie));
        PreferenceHelper.putString(context, AppConstants.encryptKey, "session", AppUtils.encryptWithStoredKey(context, sessionID));
        PreferenceHelper.putString(context, AppConstants.encryptKey, "xCorsToken", AppUtils.encryptWithStoredKey(context, xCorsToken));
        // The log server URL and server time are saved without the stored-key encryption used for
        // the credentials and tokens above.
        PreferenceHelper.putString(context, AppConstants.encryptKey, "logServerUrl", AppConstants.logServerUrl);
        PreferenceHelper.putLong(context, AppConstants.encryptKey, "serverTime", serverTime);
        // A login answer without an X-Csrf-Token header leaves the previously set and stored CSRF
        // token in place.
        if(!xCsrfToken.isEmpty()){
            portalClient.setCsrfToken(xCsrfToken);
            PreferenceHelper.putString(context, AppConstants.encryptKey, "xCsrfToken", AppUtils.encryptWithStoredKey(context, xCsrfToken));
        }
    }

    /**
     * Turns a device query into local state and returns the sorted IDs kept in the device list
     * (server IDs plus the camera group key), or null when status is non-zero. Servers become
     * DeviceInfo entries, ordinary cameras are saved as layouts under one group entry, and
     * unconfirmed shares go to pendingDevices instead.
     */
    private List<String> updateDeviceList(QueryAllDeviceResponse queryAllDeviceResp) {
        if(queryAllDeviceResp.status != 0)
            return null;

        // Both storage keys are scoped by user name, so each account keeps separate lists; the
        // cameras key also serves as the UID of the group entry and as the layout list key.
        String cameras_tag = AppConstants.mvaasCamerasKey + "@" + this.userName;
        String deviceList_tag = AppConstants.mvaasDeviceKey + "@" + this.userName;
        // Starts from the stored list so existing servers are updated in place rather than
        // recreated with blank fields.
        DeviceInfoList deviceInfoList = DeviceInfoList.loadFromStorage(context, deviceList_tag);

        // P2P Server List
        p2pServers.clear();
        List<QueryAllDeviceResponse.P2PServer> p2pList = queryAllDeviceResp.p2pServers;
        if(p2pList != null) {
            for(QueryAllDeviceResponse.P2PServer server : p2pList) {
                // Each P2P server's address text goes through ipToLong; one that cannot be
                // converted is stored as 0 rather than skipped.
                p2pServers.add(new P2PServerInfo(ipToLong(server.address), server.port));
            }
        }

        // sortCameraList holds unique display keys, sortCameraMap maps them back to registrations,
        // camerasSet collects the camera IDs to keep and deviceIdSet the device list IDs to keep;
        // the TreeSets keep their entries ordered.
        ArrayList<String> sortCameraList = new ArrayList<String>();
        HashMap<String, QueryAllDeviceResponse.CameraRegistration> sortCameraMap = new HashMap<String, QueryAllDeviceResponse.CameraRegistration>();
        Set<String> camerasSet = new TreeSet<String>();
        Set<String> deviceIdSet = new TreeSet<String>();
        pendingDevices.clear();
        pendingOwnerIds.clear();

        List<QueryAllDeviceResponse.CameraRegistration> cameras = queryAllDeviceResp.cameras;
        if(cameras != null && !cameras.isEmpty()) {
            // Shared counter for renaming duplicate camera names, starting at 1 and increased
            // after every duplicate, whatever its name.
            int serialNumber = 1;
            for (QueryAllDeviceResponse.CameraRegistration camera : queryAllDeviceResp.cameras) {
                String cameraId = camera.id;
                String cameraName = camera.name;
                String cameraUsername = camera.username;
                String cameraPassword = camera.password;
                String ownerId = camera.ownerId;
                String token = camera.confirmToken;

                // An ID made only of digits and dots marks a server; anything else is treated as a
                // camera. This test decides every branch below and is repeated by the rename and
                // relation callbacks.
                boolean isServer  = AppUtils.isDigitsOrDots(cameraId);
                // Without a confirm token the device belongs to the account or to an accepted
                // share; with one it is an invitation still waiting for an answer.
                if(token == null || token.isEmpty()) {
                    if(isServer){
                        // Reuses the stored entry with the same UID so fields not set here
                        // survive; a new entry is added only when none matches.
                        DeviceInfo server = deviceInfoList.findDeviceByUid(cameraId);
                        if(server == null){
                            server = new DeviceInfo();
                            deviceInfoList.addDevice(server);
                        }
                        server.UID = cameraId;
                        // The server's IP is its ID itself, and an empty name falls back to
                        // "Server".
                        server.Name = cameraName.isEmpty() ? "Server" : cameraName;
                        server.IP = cameraId;
                        server.UserName = cameraUsername;
                        server.UserPassword = cameraPassword;
                        server.Type = AppConstants.typeServerV2;
                        server.Protocol = 1;
                        server.OwnerID = ownerId;
                        server.sProtocol = camera.protocols;

                        String signal = camera.signal;
                        if(signal != null && !signal.isEmpty()) {
                            // A non-empty signal value becomes a prefix of the shared signal
                            // server name; otherwise signalServer keeps whatever the stored entry
                            // had.
                            server.signalServer = camera.signal + "." + AppConstants.signalServer;
                        }
                        QueryAllDeviceResponse.FirmwareVersion fwVerion = camera.firmware;
                        if (fwVerion != null && fwVerion.version != null) {
                            // Splits the firmware string on dashes: "ABC-12-1.0.3" gives model
                            // "ABC-12" and version "1.0.3", "ABC-1.0" gives model "ABC" and
                            // version "1.0"; a string with no dash leaves both fields untouched.
                            String[] parts = fwVerion.version.split("-");
                            if (parts != null && parts.length > 1){
                                server.ServerModel = parts.length > 2 ? parts[0] + "-" + parts[1] : parts[0];
                                server.ServerVersion = parts[parts.length - 1];
                            }
                        }
                        deviceInfoList.sortDevices();

                        // Only servers enter deviceIdSet one by one; cameras are represented by
                        // the single group key added after the sort.
                        deviceIdSet.add(cameraId);
                    }
                    else{
                        // All ordinary cameras hang under one group entry whose UID is the cameras
                        // key; it is created once with empty connection fields and reused on later
                        // updates.
                        DeviceInfo cameras_tag_device = deviceInfoList.findDeviceByUid(cameras_tag);
                        if(cameras_tag_device == null){
                            cameras_tag_device = new DeviceInfo();
                            cameras_tag_device.UID = cameras_tag;
                            cameras_tag_device.Name = "Cameras";
                            cameras_tag_device.IP = "";
                            cameras_tag_device.UserName = "";
                            cameras_tag_device.UserPassword = "";
                            cameras_tag_device.Port = 0;
                            cameras_tag_device.Type = AppConstants.typeCameraV2;
                            cameras_tag_device.Protocol = 2;
                            deviceInfoList.addDevice(cameras_tag_device);
                        }

                        QueryAllDeviceResponse.ExtraInfo extraInfo = camera.extraInfo;
                        if(extraInfo != null && extraInfo.encodedConfig != null) {
                            // The config arrives Base64-encoded; the decoded text gets a firmware
                            // line appended in the same key='value' form ending in CRLF, so the
                            // version travels with the rest of the config into
                            // CameraListManager.addCamera.
                            byte[] decodedValue = Base64.decode(extraInfo.encodedConfig, Base64.DEFAULT);
                            camera.config = new String(decodedValue);
                            if(camera.extraInfo.firmwareVersion != null) {
                                camera.config += "system_info_firmwareversion='" + camera.extraInfo.firmwareVersion + "'\r\n";
                            }
                        }
                        else{
                            // An empty config makes the port checks below skip this camera,
                            // leaving the defaults 80 and 554.
                            camera.config = "";
                        }

                        // Duplicate names get the running counter appended so each registration
                        // keeps its own map key: names A, A, B, B become A, A1, B, B2.
                        if(!sortCameraList.contains(camera.name)) {
                            sortCameraList.add(camera.name);
                            sortCameraMap.put(camera.name, camera);
                        }
                        else {
                            sortCameraList.add(camera.name + serialNumber);
                            sortCameraMap.put(camera.name + serialNumber, camera);
                            ++serialNumber;
                        }
                    }
                }
                else {
                    // device waiting for share confirmation
                    pendingOwnerIds.add(ownerId);

                    // Pending devices are built fresh on every update and not written to the
                    // stored device list here; they are exposed only through getPendingDevices.
                    DeviceInfo device = new DeviceInfo();
                    device.UID = cameraId;
                    if(isServer && cameraName.isEmpty())
                        cameraName = "Server";
                    device.Name = cameraName;
                    device.UserName = cameraUsername;
                    device.UserPassword = cameraPassword;
                    // Type and protocol follow the same server/camera split as confirmed devices:
                    // server type with protocol 1, camera type with protocol 2.
                    device.Type = isServer ? AppConstants.typeServerV2 : AppConstants.typeCameraV2;
                    device.Protocol = isServer ? 1 : 2;
                    device.OwnerID = ownerId;
                    device.ConfirmToken = token;

                    String signal = camera.signal;
                    if(signal != null && !signal.isEmpty()) {
                        device.signalServer = camera.signal + "." + AppConstants.signalServer;
                    }
                    pendingDevices.add(device);
                }
            }
            // sort
            if(sortCameraList.size() != 0) {
                // Orders cameras by display key ignoring case, so "alpha" sorts before "Beta"
                // although plain compareTo would put "Beta" first.
                Collections.sort(sortCameraList, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.toLowerCase().compareTo(rhs.toLowerCase());
                    }
                });

                for(String sortCameraName : sortCameraList) {
                    QueryAllDeviceResponse.CameraRegistration camera = sortCameraMap.get(sortCameraName);
                    // Every listed camera is recorded here, so removeMissingCameras below deletes
                    // only layouts whose IDs the server no longer returned.
                    camerasSet.add(camera.id);

                    // Defaults used when the config gives no ports; they also feed the change
                    // check below.
                    int httpPort = 80;
                    int rtspPort =554;

                    if(!camera.config.isEmpty()) {
                        // Tries two spellings of the HTTP port key; if neither matches, the config
                        // is dropped entirely so the port comparison is skipped and an empty
                        // config is saved.
                        String camHttpPort = AppUtils.extractValue(camera.config, "network_http_port=");
                        if(camHttpPort.isEmpty())
                            camHttpPort = AppUtils.extractValue(camera.config, "system.network_http_port = ");
                        if(camHttpPort.isEmpty()) {
                            camera.config = "";
                        }
                        else {
                            httpPort = Integer.parseInt(camHttpPort);
                            // The RTSP port is read only when an HTTP port was found, and only in
                            // the "network_rtsp_port=" spelling.
                            String camRtspPort = AppUtils.extractValue(camera.config, "network_rtsp_port=");
                            if(!camRtspPort.isEmpty()) {
                                rtspPort = Integer.parseInt(camRtspPort);
                            }
                        }
                    }

                    // Rewrites the stored layout only when something differs: no layout yet, a new
                    // password, changed ports (checked only when a config is present), a new name,
                    // or different protocols; otherwise the saved layout stays as is.
                    LayoutInfo layoutInfo = CameraListManager.findCamera(context, camera.id, cameras_tag);
                    boolean needUpdate = layoutInfo == null;
                    if(!needUpdate) {
                        needUpdate = !layoutInfo.CameraUserPassword.equals(camera.password);
                    }
                    if(!needUpdate && !camera.config.isEmpty()) {
                        needUpdate = layoutInfo.CameraPort != httpPort || layoutInfo.CameraRTSPPort != rtspPort;
                    }
                    if(!needUpdate) {
                        needUpdate = !layoutInfo.HostName.equals(camera.name);
                    }

                    if(!needUpdate) {
                        needUpdate = !Arrays.equals(layoutInfo.sProtocol, camera.protocols);
                    }

                    if(needUpdate) {
                        // supportStreams stays null without capability data; otherwise it has
                        // streamCount slots, filled with "/" plus the access name for at most the
                        // first four streams, e.g. count 2 fills only slots 0 and 1.
                        String[] supportStreams = null;
                        QueryAllDeviceResponse.CapabilityInfo capabilityInfo = camera.capability;
                        if (capabilityInfo != null && capabilityInfo.streamInfo != null) {
                            // media stream
                            final int STREAM_ONE = 1;
                            final int STREAM_TWO = 2;
                            final int STREAM_THREE = 3;
                            int streamCount = capabilityInfo.streamInfo.count;
                            supportStreams = new String[streamCount];
                            if (streamCount > 0)
                                supportStreams[0] = "/" + capabilityInfo.media.streams.stream1.accessName;
                            if (STREAM_ONE < camera.capability.streamInfo.count)
                                supportStreams[STREAM_ONE] = "/" + capabilityInfo.media.streams.stream2.accessName;
                            if (STREAM_TWO < camera.capability.streamInfo.count)
                                supportStreams[STREAM_TWO] = "/" + capabilityInfo.media.streams.stream3.accessName;
                            if (STREAM_THREE < camera.capability.streamInfo.count)
                                supportStreams[STREAM_THREE] = "/" + capabilityInfo.media.streams.stream4.accessName;
                        }

                        String signal = camera.signal;
                        // The camera's signal prefix, when present, is put in front of the shared
                        // signal server name; otherwise the shared name is used alone.
                        String signalServerName = AppConstants.signalServer;
                        if(signal != null && !signal.isEmpty()) {
                            signalServerName = camera.signal + "." + AppConstants.signalServer;
                        }

                        CameraListManager.addCamera(context, camera.name, camera.id, camera.username, camera.password, camera.config, cameras_tag, camera.ownerId, camera.protocols, supportStreams, signalServerName);
                    }

                    // update signal server for camera
                    if(camera.signal != null && !camera.signal.isEmpty()) {
                        OldLayoutInfo layout = CameraListManager.findCamera(context, camera.id, cameras_tag);
                        CameraListManager.addCamera(context, camera.name, camera.id, camera.username, camera.password, camera.config, cameras_tag, camera.ownerId, camera.protocols, layout.RtspName, camera.signal + "." + AppConstants.signalServer);
                    }
                }
                // Runs only when at least one ordinary camera was listed; with none, stored camera
                // layouts are left as they were.
                CameraListManager.removeMissingCameras(context, camerasSet, cameras_tag);
                // Adding the group key lets the "Cameras" entry appear among the IDs kept by
                // syncDevices.
                deviceIdSet.add(cameras_tag);
            }
        }

        // syncDevices receives only the IDs this response justified, the list is saved under the
        // user-scoped key, and the returned list follows the TreeSet order.
        deviceInfoList.syncDevices(context, deviceIdSet);
        DeviceInfoList.saveList(context, deviceInfoList, deviceList_tag);
        return new ArrayList<String>(deviceIdSet);
    }

    @Override
    public void login(String user, String password) {
        // The credentials are stored in fields before the request because saveLoginInfo persists
        // these fields and forceRelogin later reuses them.
        this.userName = user;
        this.password = password;

        String timezoneOffset = AppUtils.getTimeZoneOffset();
        String pushToken = TokenHelper.getFcmToken();

        // Not routed through runTask, so it does not replace pendingTask; the answer arrives in
        // loginCallback and is reported as action 8.
        portalClient.login(user, password, timezoneOffset, pushToken, loginCallback);
    }

    /**
     * Combined login that also carries the device query and a grant token request for the given
     * IDs; results come back through tokenLoginCallback as action 27 and through
     * grantTokenCallback.
     */
    public void loginWithToken(String user, String password, List<String> ids) {
        this.userName = user;
        this.password = password;

        String timezoneOffset = AppUtils.getTimeZoneOffset();
        String pushToken = TokenHelper.getFcmToken();

        portalClient.loginEx(user, password, "2.10.102", timezoneOffset, pushToken, ids, tokenLoginCallback);
    }

    @Override
    public void logout(String pushToken) {
        // Goes through runTask, so pendingTask becomes the logout; stored and in-memory session
        // values are cleared in executeTask as the request is sent.
        runTask(7, pushToken);
    }

    @Override
    public String getErrorMessage(Context context, int errorCode) {
        String text = errorMessages.get(errorCode);
        if(text == null)
            text = String.format(context.getString(R.string.Unknown_error_x), String.valueOf(errorCode));
        return text;
    }

    @Override
    public void updatePassword(String currentPassword, String newPassword, String confirmPassword){
        runTask(30, currentPassword, newPassword, confirmPassword);
    }

    @Override
    public void resendActiveMail(String userName) {
        // Bypasses runTask, so this request is not replayed after a relogin; its result arrives as
        // action 23.
        portalClient.resendActiveMail(userName, resendActiveMailCallback);
    }

    @Override
    public boolean queryAllCamera(String userID, boolean isSharedQuery) {
        this.isSharedQuery = isSharedQuery;
        runTask(0, userID);
        return true;
    }

    @Override
    public boolean queryAllCamera(String userID) {
        return queryAllCamera(userID, false);
    }

    @Override
    public void removeCamera(String userID, String cameraID) {
        // Single-ID removal; the callback reports action 3 with the camera ID, or action 6 for the
        // list form below.
        runTask(3, userID, cameraID);
    }

    @Override
    public void removeCameras(String userID, List<String> cameraList) {
        runTask(6, userID, cameraList);
    }

    @Override
    public void addCamera(String userID, String cameraID) {
        // Single-ID add; the callback reports action 2 with the camera ID, while addCameras
        // reports action 5 with per-camera results.
        runTask(2, userID, cameraID);
    }

    @Override
    public void addCameras(String userID, List<String> cameraList) {
        runTask(5, userID, cameraList);
    }

    @Override
    public void getCameraStatus(String deviceID) {
        // Single-ID status check reported as action 1; getCameraStatuses reports action 4 with the
        // IDs meeting the callback's condition.
        runTask(1, deviceID);
    }

    @Override
    public void getCameraStatuses(List<String> deviceIDList) {
        runTask(4, deviceIDList);
    }

    public List<P2PServerInfo> getP2PServers() {
        // Returns a copy, so callers cannot alter the list that updateDeviceList rebuilds.
        return new ArrayList<P2PServerInfo>(p2pServers);
    }

    @Override
    public List<DeviceInfo> getPendingDevices() {
        return new ArrayList<DeviceInfo>(pendingDevices);
    }

    @Override
    public void queryShareList() {
        runTask(10);
    }

    @Override
    public void shareCameras(String[] shareCameras, String[] shareUID) {
        runTask(11, shareCameras, shareUID);
    }

    @Override
    public void undoShareCameras(String[] undoShareCameras, String[] shareUID) {
        runTask(12, undoShareCameras, shareUID);
    }

    @Override
    public void replyShareRelation(List<androidx.core.util.Pair<Boolean, DeviceInfo>> pairs) {
        runTask(9, pairs);
    }

    @Override
    public void setCallbackHandler(Handler handler){
        callbackHandler = handler;
    }

    @Override
    public void getNickname(){
        runTask(14);
    }

    @Override
    public void updateNickname(String nickname){
        runTask(15, nickname);
    }

    @Override
    public void updateDeviceName(String cameraID, String deviceName){
        // Stores the ID and name apart from pendingTask so the success callback can update local
        // storage even after a later runTask has replaced pendingTask.
        ArrayList<Object> args = new ArrayList<Object>(Arrays.asList(cameraID, deviceName));
        pendingRenameTask = new PendingTask(16, args);

        runTask(16, cameraID, deviceName);
    }

    @Override
    public String getCsrfToken(){
        return portalClient.getCsrfToken();
    }

    @Override
    public String getCookie(){
        return portalClient.getCookie();
    }

    @Override
    public long getServerTime(){
        return portalClient.getServerTime();
    }

    @Override
    public void querySharedStatusList(){
        runTask(17);
    }

    @Override
    public void queryRelations(String userId) {
        runTask(13, userId);
    }

    @Override
    public void checkAppVersion(String versionName) {
        runTask(18, versionName);
    }

    @Override
    public void queryNotificationCount() {
        runTask(39);
    }

    public void muteNotifications(String time) {
        // Not an override; its result arrives as action 40 with the mute-until value and the mute
        // status in place of the usual status.
        runTask(40, time);
    }

    @Override
    public void setNotificationEnabled(String typeId, boolean enable) {
        runTask(34, typeId, enable);
    }

    @Override
    public void queryPcodeInfo(boolean retrievePcodeInfo, List<String> pcodes) {
        runTask(32, retrievePcodeInfo, pcodes);
    }

    @Override
    public void getNotificationTypes() {
        runTask(33);
    }

    @Override
    public void deleteAccount(String password) {
        runTask(31, password);
    }

    @Override
    public void queryUpgradeInfo(){
        runTask(21);
    }

    @Override
    public void getPrivacyAgreement(){
        runTask(24);
    }

    @Override
    public void setPrivacyAgreement(final PrivacyAgreement agreement){
        runTask(25, agreement);
    }

    /**
     * The listener receives the grant token from both the combined login and the grant token
     * request, and null when those requests fail outright.
     */
    public void setGrantTokenCallback(final GrantTokenCallback callback){
        grantTokenCallback = callback;
    }

    public interface GrantTokenCallback {
        void onResult(GrantTokenResponse resp);
    }

    /**
     * Handles both user logins and forced relogins; needRelogin decides whether the outcome is
     * reported as action 8 or handled without a UI message.
     */
    Callback loginCallback = new Callback<LoginResponse>() {
        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            // A failed relogin clears the session and reports action 19 with 2000; a failed normal
            // login reports action 8 with 2000.
            if(needRelogin) {
                needRelogin = false;
                clearLoginState(2000);
            }
            else {
                sendResult(8, 2000, null);
            }
        }

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            int status;
            boolean isFirstLogin = false;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    // check server time
                    long serverTime = portalClient.getServerTime();
                    if(serverTime == 0){
                        isFirstLogin = true;
                    }

                    // save cookie
                    saveLoginInfo(response.headers(), response.body());
                }
            }
            else {
                status = 2000;
            }
            if(needRelogin) {
                needRelogin = false;
                // login success
                if (status == 0) {
                    // A relogin that finds no earlier server time is not replayed; the state is
                    // cleared and reported as action 19 with -1000.
                    if(isFirstLogin) {
                        clearLoginState(-1000);
                    }
                    else {
                        // run pending task
                        if (pendingTask != null) {
                            // The last task is replayed after 1.5 s through PendingTaskRunnable,
                            // which calls executeTask directly and so leaves pendingTask
                            // unchanged.
                            handler.postDelayed(new PendingTaskRunnable(pendingTask), 1500);
                        }

                        // run pending log
                        if (!pendingLogs.isEmpty()) {
                            // Resends a snapshot of the waiting logs and clears the live list
                            // right away; reports made afterwards start a new batch.
                            handler.post(new PendingLogRunnable(new ArrayList<>(pendingLogs)));
                            pendingLogs.clear();
                        }
                    }
                }
                else {
                    // A relogin rejected by the server ends the session and reports its status
                    // through action 19.
                    clearLoginState(status);
                }
            }
            else {
                sendResult(8, status, null);
            }
        }
    };

    /**
     * On success stores the session, rebuilds the device list from the embedded query result and
     * hands the grant token to grantTokenCallback; the whole body is then reported as action 27
     * whatever the status.
     */
    Callback tokenLoginCallback = new Callback<ApiResponse>() {
        @Override
        public void onFailure(Call<ApiResponse> call, Throwable t) {
            sendResult(27, 2000, null);

            if(grantTokenCallback != null)
                grantTokenCallback.onResult(null);
        }

        @Override
        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            int status;
            if(response.code() == 200) {
                status = response.body().loginResp.status;
                if(status == 0){
                    // save cookie
                    saveLoginInfo(response.headers(), response.body().loginResp);
                    // The returned ID list is discarded; the stored device list, layouts and
                    // pending devices are what change.
                    updateDeviceList(response.body().queryAllDeviceResp);

                    if(grantTokenCallback != null)
                        grantTokenCallback.onResult(response.body().grantTokenResp);
                }
            }
            else {
                status = 2000;
            }
            // For non-200 answers the status is 2000 and the body passed along may be null.
            sendResult(27, status, response.body());
        }
    };

    /**
     * Status 11 triggers forceRelogin without a UI message; since logout was the last runTask, it
     * is repeated after the relogin.
     */
    Callback logoutCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            sendResult(7, 2000, null);
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    // Only a confirmed logout forgets the credentials and agreement flags; session
                    // tokens were already dropped when the request was sent.
                    PreferenceHelper.remove(context, AppConstants.encryptKey, "user");
                    PreferenceHelper.remove(context, AppConstants.encryptKey, "password");
                    PreferenceHelper.remove(context, AppConstants.nameKey, "SERVICE_AGREEMENT");
                    PreferenceHelper.remove(context, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS");
                    PreferenceHelper.remove(context, AppConstants.nameKey, "DATA_COLLECTION");
                    userName = "";
                    password = "";
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                // Non-200 answers are also logged remotely with their HTTP code before being
                // reported as 2000; the other callbacks with a logRemote line do the same.
                AppUtils.logRemote("Logout", "status", "Connect Server Failed(" + response.code() + ")");
            }
            sendResult(7, status, null);
        }
    };

    Callback queryAllCameraCallback = new Callback<QueryAllDeviceResponse>() {
        @Override
        public void onFailure(Call<QueryAllDeviceResponse> call, Throwable t) {
            // Both branches read isSharedQuery at answer time to choose action 20 or 0.
            int action = isSharedQuery ? 20 : 0;
            int status = 2000;
            sendResult(action, status, null);
        }

        @Override
        public void onResponse(Call<QueryAllDeviceResponse> call, Response<QueryAllDeviceResponse> response) {
            List<String> result = null;
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    // result is the sorted ID list from updateDeviceList and stays null on any
                    // error or relogin.
                    result = updateDeviceList(response.body());
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("QueryAllCamera", "status", "Connect Server Failed(" + response.code() + ")");
            }

            int action = isSharedQuery ? 20 : 0;
            sendResult(action, status, result);
        }
    };

    /**
     * Single adds report action 2 with the camera ID; batch adds report action 5 with (ID,
     * substatus) pairs.
     */
    Callback addCameraCallback = new Callback<DeviceListResponse>() {
        @Override
        public void onFailure(Call<DeviceListResponse> call, Throwable t) {
            int action = isSingleCamera ? 2 : 5;
            int status = 2000;
            sendResult(action, status, null);
        }

        @Override
        public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
            String cameraID = null;
            List<Pair<String,Integer>> result = null;
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().devices != null) {
                        // Only the first entry counts for a single add: substatus 300 keeps status
                        // 0, any other substatus becomes the reported status, e.g. 314 is reported
                        // as 314.
                        if(isSingleCamera) {
                            DeviceListResponse.DeviceEntry device = response.body().devices.get(0);
                            cameraID = device.deviceId;

                            if(device.substatus != 300)
                                status = device.substatus;
                        }
                        else {
                            // Batch results keep every entry with its own substatus, leaving the
                            // judgement of each one to the receiver.
                            result = new ArrayList<>();
                            for(DeviceListResponse.DeviceEntry cameraInfo : response.body().devices) {
                                result.add(new Pair<>(cameraInfo.deviceId, Integer.valueOf(cameraInfo.substatus)));
                            }
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }

            }
            else {
                status = 2000;
                AppUtils.logRemote("AddCamera", "status", "Connect Server Failed(" + response.code() + ")");
            }

            if(isSingleCamera) {
                sendResult(2, status, cameraID);
            }
            else {
                sendResult(5, status, result);
            }
        }
    };

    /**
     * Mirrors addCameraCallback with 301 as the accepted substatus, but batch results list only
     * the IDs that got 301.
     */
    Callback removeCameraCallback = new Callback<DeviceListResponse>() {
        @Override
        public void onFailure(Call<DeviceListResponse> call, Throwable t) {
            int action = isSingleCamera ? 3 : 6;
            int status = 2000;
            sendResult(action, status, null);
        }

        @Override
        public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
            String cameraID = null;
            List<String> result = null;
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().devices != null) {
                        if(isSingleCamera) {
                            DeviceListResponse.DeviceEntry device = response.body().devices.get(0);
                            cameraID = device.deviceId;

                            if(device.substatus != 301)
                                status = device.substatus;
                        }
                        else {
                            result = new ArrayList<>();
                            for(DeviceListResponse.DeviceEntry cameraInfo : response.body().devices) {
                                // e.g. entries (a, 301) and (b, 312) yield the list [a].
                                if(cameraInfo.substatus == 301)
                                    result.add(cameraInfo.deviceId);
                            }
                        }
                    }

                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("RemoveCamera", "status", "Connect Server Failed(" + response.code() + ")");
            }

            if(isSingleCamera) {
                sendResult(3, status, cameraID);
            }
            else {
                sendResult(6, status, result);
            }
        }
    };

    /**
     * Single status: substatus 315, or 316 with an empty device ID, keeps status 0; every other
     * substatus is reported as the status. Batch: the list holds only IDs meeting that same
     * condition.
     */
    Callback cameraStatusCallback = new Callback<DeviceListResponse>() {
        @Override
        public void onFailure(Call<DeviceListResponse> call, Throwable t) {
            int action= isSingleCamera ? 1 : 4;
            sendResult(action, 2000, null);
        }

        @Override
        public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
            String cameraID = null;
            int status;
            List<String> result = null;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().devices != null) {
                        if(isSingleCamera) {
                            DeviceListResponse.DeviceEntry cameraInfo = response.body().devices.get(0);
                            cameraID = cameraInfo.deviceId;

                            // e.g. substatus 316 with ID "x" becomes status 316, while 316 with an
                            // empty ID leaves status at 0.
                            if(cameraInfo.substatus != 315 && (cameraInfo.substatus != 316 || !cameraID.isEmpty()))
                                status = cameraInfo.substatus;
                        }
                        else {
                            result = new ArrayList<>();
                            for(DeviceListResponse.DeviceEntry cameraInfo : response.body().devices) {
                                if(cameraInfo.substatus == 315 || (cameraInfo.substatus == 316 && cameraInfo.deviceId.isEmpty()))
                                    result.add(cameraInfo.deviceId);
                            }
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("GetCameraStatus", "status", "Connect Server Failed(" + response.code() + ")");
            }

            if(isSingleCamera) {
                sendResult(1, status, cameraID);
            }
            else {
                sendResult(4, status, result);
            }
        }
    };

    /**
     * sharedUsers is cleared on every HTTP answer, even an error one, and the same list object is
     * sent as the result.
     */
    Callback queryShareListCallback = new Callback<UserListResponse>() {
        @Override
        public void onFailure(Call<UserListResponse> call, Throwable t) {
            sendResult(10, 2000, null);
        }

        @Override
        public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
            int status;
            sharedUsers.clear();
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().users != null) {
                        for(User user : response.body().users) {
                            SharedUserInfo userInfo = new SharedUserInfo();
                            userInfo.UserID = user.userId;
                            userInfo.NickName = user.nickname;
                            // Each user's cameras become (camera ID, share status) pairs; this
                            // expects user.cameras to be present for every listed user.
                            for(User.UserCamera camera : user.cameras) {
                                Pair<String, Integer> sharedCamera = new Pair<String, Integer>(camera.cameraId, camera.shareStatus);
                                userInfo.CameraInfo.add(sharedCamera);
                            }
                            sharedUsers.add(userInfo);
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("QueryShareList", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(10, status, sharedUsers);
        }
    };

    /**
     * Reports action 11 with one entry per share result, successful or not; status becomes the
     * first non-zero substatus, e.g. substatuses 0, 610, 611 give 610.
     */
    Callback shareCamerasCallback = new Callback<DeviceListResponse>() {
        @Override
        public void onFailure(Call<DeviceListResponse> call, Throwable t) {
            sendResult(11, 2000, null);
        }

        @Override
        public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
            List<ShareDeviceFailInfo> result = null;
            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().shareResults != null) {
                        result = new ArrayList<>();
                        for(DeviceListResponse.DeviceEntry cameraInfo : response.body().shareResults) {
                            // Once a non-zero substatus has been taken, later ones no longer
                            // change status.
                            if(status == 0){
                                status = cameraInfo.substatus;
                            }
                            ShareDeviceFailInfo failInfo = new ShareDeviceFailInfo();
                            failInfo.DeviceID = cameraInfo.deviceId;
                            failInfo.UserID = cameraInfo.userId;
                            failInfo.Substatus = cameraInfo.substatus;

                            result.add(failInfo);
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("ShareCamera", "status", "Connect Server Failed(" + response.code() + ")");
            }
            int action = 11;
            sendResult(action, status, result);
        }
    };

    /**
     * Same aggregation as shareCamerasCallback, reported as action 12.
     */
    Callback undoShareCamerasCallback = new Callback<DeviceListResponse>() {
        @Override
        public void onFailure(Call<DeviceListResponse> call, Throwable t) {
            sendResult(12, 2000, null);
        }

        @Override
        public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
            List<ShareDeviceFailInfo> result = null;
            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().shareResults != null) {
                        result = new ArrayList<>();
                        for(DeviceListResponse.DeviceEntry cameraInfo : response.body().shareResults) {
                            if(status == 0){
                                status = cameraInfo.substatus;
                            }
                            ShareDeviceFailInfo failInfo = new ShareDeviceFailInfo();
                            failInfo.DeviceID = cameraInfo.deviceId;
                            failInfo.UserID = cameraInfo.userId;
                            failInfo.Substatus = cameraInfo.substatus;

                            result.add(failInfo);
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("UndoShareCamera", "status", "Connect Server Failed(" + response.code() + ")");
            }

            int action = 12;
            sendResult(action, status, result);
        }
    };

    /**
     * Passes the server's reply results through unchanged, even when status is non-zero.
     */
    Callback replyShareRelationCallback = new Callback<DeviceListResponse>() {
        @Override
        public void onFailure(Call<DeviceListResponse> call, Throwable t) {
            sendResult(9, 2000, null);
        }

        @Override
        public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("ReplyShareRelation", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(9, status, response.body() != null ? response.body().replyResults : null);
        }
    };

    /**
     * Rebuilds sharedDevices from the user's camera list, typing each entry as server or camera by
     * the digits-and-dots ID test, then sorts by lower-cased name.
     */
    Callback queryRelationsCallback = new Callback<RelationResponse>() {
        @Override
        public void onFailure(Call<RelationResponse> call, Throwable t) {
            sendResult(13, 2000, null);
        }

        @Override
        public void onResponse(Call<RelationResponse> call, Response<RelationResponse> response) {
            // Cleared before the status check, so an error answer also leaves the list empty.
            sharedDevices.clear();
            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().user != null) {
                        if(response.body().user.cameras != null) {
                            for (User.UserCamera device : response.body().user.cameras) {
                                SharedDeviceInfo sharedDeviceInfo = new SharedDeviceInfo();
                                sharedDeviceInfo.Type = AppUtils.isDigitsOrDots(device.cameraId) ? AppConstants.typeServerV2 : AppConstants.typeCameraV2;
                                sharedDeviceInfo.CameraID = device.cameraId;
                                sharedDeviceInfo.ShareStatus = device.shareStatus;
                                sharedDeviceInfo.Name = device.name;
                                sharedDevices.add(sharedDeviceInfo);
                            }
                        }
                    }
                    // Names are lower-cased before being handed to
                    // CaseInsensitiveComparator.compare, so the order ignores case whatever that
                    // comparator does; a null name would fail here.
                    Collections.sort(sharedDevices, new CaseInsensitiveComparator() {
                        @Override
                        public int compare(Object left, Object right) {
                            SharedDeviceInfo info1 = (SharedDeviceInfo) left;
                            SharedDeviceInfo info2 = (SharedDeviceInfo) right;
                            return super.compare(info1.Name.toLowerCase(), info2.Name.toLowerCase());
                        }
                    });
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("QuerySharedCamera", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(13, status, sharedDevices);
        }
    };

    /**
     * The nickname is passed along whenever a body exists, regardless of its status.
     */
    Callback getNicknameCallback = new Callback<NicknameResponse>() {
        @Override
        public void onFailure(Call<NicknameResponse> call, Throwable t) {
            sendResult(14, 2000, null);
        }

        @Override
        public void onResponse(Call<NicknameResponse> call, Response<NicknameResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("GetNickname", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(14, status, response.body() != null ? response.body().nickname : null);
        }
    };

    /**
     * Reports only the status as action 15; the new nickname is not kept here.
     */
    Callback updateNicknameCallback = new Callback<NicknameResponse>() {
        @Override
        public void onFailure(Call<NicknameResponse> call, Throwable t) {
            sendResult(15, 2000, null);
        }

        @Override
        public void onResponse(Call<NicknameResponse> call, Response<NicknameResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("UpdateNickname", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(15, status, null);
        }
    };

    /**
     * On success updates local storage with the name saved by updateDeviceName; servers are
     * rewritten in the stored device list, cameras in their layout entry.
     */
    Callback updateDeviceNameCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            sendResult(16, 2000, null);
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(pendingRenameTask != null) {
                        String cameraId = (String) pendingRenameTask.args.get(0);
                        String cameraName = (String) pendingRenameTask.args.get(1);

                        // Same digits-and-dots test as updateDeviceList, so the rename lands in
                        // the same store the device came from.
                        if(AppUtils.isDigitsOrDots(cameraId)){
                            String deviceList_key = AppConstants.mvaasDeviceKey + "@" + userName;

                            DeviceInfoList deviceInfoList = DeviceInfoList.loadFromStorage(context, deviceList_key);

                            DeviceInfo device = deviceInfoList.findDeviceByUid(cameraId);
                            if(device != null){
                                // A fresh DeviceInfo copies the stored fields with the new name,
                                // using the server type and protocol 1 as updateDeviceList does
                                // for servers, and Port 0.
                                DeviceInfo editDevice = new DeviceInfo();

                                editDevice.UID = cameraId;
                                editDevice.Name = cameraName;
                                editDevice.IP = device.IP;
                                editDevice.UserName = device.UserName;
                                editDevice.UserPassword= device.UserPassword;
                                editDevice.Port = 0;
                                editDevice.Type = AppConstants.typeServerV2;
                                editDevice.Protocol = 1;
                                editDevice.OwnerID= device.OwnerID;
                                editDevice.ConfirmToken = device.ConfirmToken;
                                editDevice.supportCrowdControl = device.supportCrowdControl;

                                deviceInfoList.updateDevice(editDevice);

                                DeviceInfoList.saveList(context, deviceInfoList, deviceList_key);
                                // The tracked device is set to the entry loaded before the rename,
                                // not to editDevice.
                                DeviceListAdapter.setTrackedDevice(device);
                            }
                        }
                        else {
                            String cameras_key = AppConstants.mvaasCamerasKey + "@" + userName;

                            // Cameras are found by index in the user-scoped layout list; an
                            // unknown ID is skipped without error.
                            int index = CameraListManager.indexOfCamera(context, cameraId, cameras_key);
                            if (index >= 0) {
                                LayoutInfo layoutInfo = CameraListManager.getLayoutInfo(context, index, cameras_key);
                                layoutInfo.HostName = cameraName;
                                CameraListManager.setLayoutInfo(context, index, layoutInfo, cameras_key);
                            }
                        }
                        // Cleared only after a successful rename; on errors it stays until the
                        // next updateDeviceName replaces it.
                        pendingRenameTask = null;
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("UpdateDeviceName", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(16, status, null);
        }
    };

    /**
     * Rebuilds sharedDeviceStatuses; SharedCount is confirmed plus waiting plus refused, e.g. 2, 1
     * and 1 give 4, and Max is copied as sent.
     */
    Callback querySharedStatusCallback = new Callback<SharedStatusResponse>() {
        @Override
        public void onFailure(Call<SharedStatusResponse> call, Throwable t) {
            sendResult(17, 2000, null);
        }

        @Override
        public void onResponse(Call<SharedStatusResponse> call, Response<SharedStatusResponse> response) {
            sharedDeviceStatuses.clear();

            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    if(response.body().entries != null){
                        for(SharedStatusResponse.SharedStatusEntry item : response.body().entries){
                            SharedDeviceStatus record = new SharedDeviceStatus();
                            record.CameraID = item.cameraId;
                            record.Confirm = item.confirm;
                            record.Wait = item.wait;
                            record.Refuse = item.refuse;
                            record.Max = item.max;
                            record.SharedCount = record.Confirm + record.Wait + record.Refuse;
                            sharedDeviceStatuses.add(record);
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("QuerySharedStatusList", "status", "Connect Server Failed(" + response.code() + ")");
            }
            sendResult(17, status, sharedDeviceStatuses);
        }
    };

    Callback checkAppVersionCallback = new Callback<UpgradeOptionResponse>() {
        @Override
        public void onFailure(Call<UpgradeOptionResponse> call, Throwable t) {
            sendResult(18, 2000, null);
        }

        @Override
        public void onResponse(Call<UpgradeOptionResponse> call, Response<UpgradeOptionResponse> response) {
            int status;
            // Stays -1 when the request succeeds with a non-zero status or the HTTP code is not
            // 200; only status 0 carries the server's upgrade option.
            int result = -1;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    result = response.body().upgradeOption;
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
            }
            sendResult(18, status, result);
        }
    };

    /**
     * Registers each upgrade entry with FirmwareUpgradeManager; the message carries no data, only
     * the status as action 21.
     */
    Callback queryUpgradeInfoCallback = new Callback<UpgradeInfoResponse>() {
        @Override
        public void onFailure(Call<UpgradeInfoResponse> call, Throwable t) {
            sendResult(21, 2000, null);
        }

        @Override
        public void onResponse(Call<UpgradeInfoResponse> call, Response<UpgradeInfoResponse> response) {
            int status;
            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0) {
                    if(response.body().entries != null) {
                        for (UpgradeInfoResponse.UpgradeInfoEntry camera : response.body().entries) {
                            DeviceUpgrade upgrade = new DeviceUpgrade();
                            upgrade.cameraId = camera.deviceId;
                            upgrade.model = camera.model;
                            upgrade.version = camera.version;
                            upgrade.downloadUrl = camera.downloadUrl;

                            try {
                                URL fwDownloadUrl = new URL(upgrade.downloadUrl);
                                // downloadHost is scheme plus "://" plus host, dropping port and
                                // path; an entry whose URL cannot be parsed is skipped and never
                                // registered.
                                upgrade.downloadHost = fwDownloadUrl.getProtocol() + "://" + fwDownloadUrl.getHost();
                                FirmwareUpgradeManager.getInstance(context).addOrReplaceDevice(upgrade);
                            }
                            catch (MalformedURLException e){

                            }
                        }
                    }
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("QueryUpgradeInfo", "status", "Connect Server Failed(" + response.code() + ")");
            }
            sendResult(21, status, null);
        }
    };

    /**
     * No relogin handling here: status 11 is reported like any other status as action 23.
     */
    Callback resendActiveMailCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            sendResult(23, 2000, null);
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().status;
            }
            else {
                status = 2000;
            }
            sendResult(23, status, null);
        }
    };

    /**
     * On success stores the three agreement flags in plain preferences, under the same keys that
     * logout and account deletion remove.
     */
    Callback getPrivacyAgreementCallback = new Callback<PrivacyPolicyResponse>() {
        @Override
        public void onFailure(Call<PrivacyPolicyResponse> call, Throwable t) {
            sendResult(24, 2000, null);
        }

        @Override
        public void onResponse(Call<PrivacyPolicyResponse> call, Response<PrivacyPolicyResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().status;
                if(status == 0){
                    // save setting
                    PreferenceHelper.putBoolean(context, AppConstants.nameKey, "SERVICE_AGREEMENT", response.body().servicePolicy);
                    PreferenceHelper.putBoolean(context, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS", response.body().diagnostic);
                    PreferenceHelper.putBoolean(context, AppConstants.nameKey, "DATA_COLLECTION", response.body().dataCollection);
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
            }
            else {
                status = 2000;
                AppUtils.logRemote("GetPrivacyAgreement", "status", "Connect Server Failed(" + response.code() + ")");
            }

            sendResult(24, status, null);
        }
    };

    Callback setPrivacyAgreementCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            sendResult(25, 2000, null);
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            // Reports only the status as action 25; status 11 is not turned into a relogin here.
            int status = response.code() == 200 ? response.body().status : 2000;
            sendResult(25, status, null);
        }
    };

    /**
     * Feeds grantTokenCallback only and sends nothing to callbackHandler; null means the request
     * failed, and a non-200 answer calls neither.
     */
    Callback grantTokenResultCallback = new Callback<GrantTokenResponse>() {
        @Override
        public void onFailure(Call<GrantTokenResponse> call, Throwable t) {
            if(grantTokenCallback != null)
                grantTokenCallback.onResult(null);
        }

        @Override
        public void onResponse(Call<GrantTokenResponse> call, Response<GrantTokenResponse> response) {
            if(response.code() == 200){
                int status = response.body().status;
                if (status == 11) {
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }

                if(grantTokenCallback != null)
                    grantTokenCallback.onResult(response.body());
            }
        }
    };

    /**
     * Copies each entry field by field into new PCodeEntry objects reported as action 32; a
     * non-zero status other than 11 sends an empty list, and a non-200 answer sends nothing.
     */
    Callback pcodeInfoCallback = new Callback<PCodeListResponse>() {
        @Override
        public void onFailure(Call<PCodeListResponse> call, Throwable t) {
            sendResult(32, 2000, null);
        }

        @Override
        public void onResponse(Call<PCodeListResponse> call, Response<PCodeListResponse> response) {
            if(response.code() == 200){
                int status = response.body().status;

                List<PCodeEntry> list = new ArrayList<>();
                if (status == 0) {
                    for(PCodeEntry entry : response.body().entries){
                        PCodeEntry record = new PCodeEntry();
                        record.deviceId = entry.deviceId;
                        record.value = entry.value;
                        record.subStatus = entry.subStatus;
                        record.iotEndpoint = entry.iotEndpoint;
                        record.signalServer = entry.signalServer;
                        record.userKey = entry.userKey;
                        record.iotCredentialEndpoint = entry.iotCredentialEndpoint;
                        record.cert = entry.cert;
                        record.privateKey = entry.privateKey;
                        list.add(record);
                    }
                }
                else if (status == 11) {
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }

                sendResult(32, status, list);

            }
        }
    };

    Callback notificationTypesCallback = new Callback<TypeListResponse>() {
        @Override
        public void onFailure(Call<TypeListResponse> call, Throwable t) {
            sendResult(33, 2000, null);
        }

        @Override
        public void onResponse(Call<TypeListResponse> call, Response<TypeListResponse> response) {
            if(response.code() == 200){
                int status = response.body().status;

                // Entries may be absent, which gives an empty list; each copy keeps only type ID
                // and enabled flag.
                List<TypeListResponse.TypeEntry> list = new ArrayList<>();
                if (status == 0) {
                    if(response.body().entries != null) {
                        for(TypeListResponse.TypeEntry entry : response.body().entries){
                            TypeListResponse.TypeEntry record = new TypeListResponse.TypeEntry();
                            record.typeId = entry.typeId;
                            record.enabled = entry.enabled;
                            list.add(record);
                        }
                    }
                }
                else if (status == 11) {
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }

                sendResult(33, status, list);

            }
        }
    };

    Callback setNotificationEnabledCallback = new Callback<TypeResponse>() {
        @Override
        public void onFailure(Call<TypeResponse> call, Throwable t) {
            sendResult(34, 2000, null);
        }

        @Override
        public void onResponse(Call<TypeResponse> call, Response<TypeResponse> response) {
            if(response.code() == 200){
                int status = response.body().status;
                if (status == 11) {
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }

                // Passes the server's value for the changed type as the result of action 34.
                sendResult(34, status, response.body().value);
            }
        }
    };

    Callback deviceListCallback = new Callback<DevicesResponse>() {
        @Override
        public void onFailure(Call<DevicesResponse> call, Throwable t) {
            sendResult(35, 2000, null);
        }

        @Override
        public void onResponse(Call<DevicesResponse> call, Response<DevicesResponse> response) {
            if(response.code() == 200){
                int status = response.body().status;
                if (status == 11) {
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }

                // Reports the device list as action 35; the request comes from executeTask case 35
                // with a map argument.
                sendResult(35, status, response.body().devices);
            }
        }
    };

    /**
     * Same cleanup as a confirmed logout; the stored session was already removed when the request
     * was sent.
     */
    Callback deleteAccountCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            sendResult(31, 2000, null);
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            if(response.code() == 200) {
                int status = response.body().status;
                if(status == 0){
                    PreferenceHelper.remove(context, AppConstants.encryptKey, "user");
                    PreferenceHelper.remove(context, AppConstants.encryptKey, "password");
                    PreferenceHelper.remove(context, AppConstants.nameKey, "SERVICE_AGREEMENT");
                    PreferenceHelper.remove(context, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS");
                    PreferenceHelper.remove(context, AppConstants.nameKey, "DATA_COLLECTION");
                    userName = "";
                    password = "";
                }
                else if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
                // Non-200 answers report nothing for action 31.
                sendResult(31, status, null);
            }
        }
    };

    /**
     * Status 11 triggers relogin and replay; other statuses go to action 30, and non-200 answers
     * report nothing.
     */
    Callback updatePasswordCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            sendResult(30, 2000, null);
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            if(response.code() == 200) {
                int status = response.body().status;
                if(status == 11){
                    forceRelogin();
                    // avoid to call UI message
                    return;
                }
                sendResult(30, status, null);
            }
        }
    };

    /**
     * The notification callbacks share one shape: status is the body's status on HTTP 200, else
     * 2000, and the body itself is passed on, which Retrofit leaves null for error answers.
     */
    Callback notificationPageCallback = new Callback<NotificationResponse>() {
        @Override
        public void onFailure(Call<NotificationResponse> call, Throwable t) {
            sendResult(28, 2000, null);
        }

        @Override
        public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
            int status = response.code() == 200 ? response.body().status : 2000;
            sendResult(28, status, response.body());
        }
    };

    Callback markNotificationReadCallback = new Callback<NotificationBaseResponse>() {
        @Override
        public void onFailure(Call<NotificationBaseResponse> call, Throwable t) {
            sendResult(29, 2000, null);
        }

        @Override
        public void onResponse(Call<NotificationBaseResponse> call, Response<NotificationBaseResponse> response) {
            int status = response.code() == 200 ? response.body().status : 2000;
            sendResult(29, status, response.body());
        }
    };

    Callback deleteNotificationCallback = new Callback<NotificationBaseResponse>() {
        @Override
        public void onFailure(Call<NotificationBaseResponse> call, Throwable t) {
            sendResult(38, 2000, null);
        }

        @Override
        public void onResponse(Call<NotificationBaseResponse> call, Response<NotificationBaseResponse> response) {
            int status = response.code() == 200 ? response.body().status : 2000;
            sendResult(38, status, response.body());
        }
    };

    Callback markAllNotificationsReadCallback = new Callback<NotificationBaseResponse>() {
        @Override
        public void onFailure(Call<NotificationBaseResponse> call, Throwable t) {
            sendResult(36, 2000, null);
        }

        @Override
        public void onResponse(Call<NotificationBaseResponse> call, Response<NotificationBaseResponse> response) {
            int status = response.code() == 200 ? response.body().status : 2000;
            sendResult(36, status, response.body());
        }
    };

    Callback deleteAllNotificationsCallback = new Callback<NotificationBaseResponse>() {
        @Override
        public void onFailure(Call<NotificationBaseResponse> call, Throwable t) {
            sendResult(37, 2000, null);
        }

        @Override
        public void onResponse(Call<NotificationBaseResponse> call, Response<NotificationBaseResponse> response) {
            int status = response.code() == 200 ? response.body().status : 2000;
            sendResult(37, status, response.body());
        }
    };

    /**
     * Reports muteStatus as the status, not the common status field, with muteUntil as the result
     * of action 41.
     */
    Callback getMuteUntilCallback = new Callback<MuteNotificationResponse>() {
        @Override
        public void onFailure(Call<MuteNotificationResponse> call, Throwable t) {
            sendResult(41, 2000, null);
        }

        @Override
        public void onResponse(Call<MuteNotificationResponse> call, Response<MuteNotificationResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().muteStatus;
            }
            else {
                status = 2000;
            }

            sendResult(41, status, response.body() != null ? response.body().muteUntil : null);
        }
    };

    Callback muteNotificationsCallback = new Callback<MuteNotificationResponse>() {
        @Override
        public void onFailure(Call<MuteNotificationResponse> call, Throwable t) {
            sendResult(40, 2000, null);
        }

        @Override
        public void onResponse(Call<MuteNotificationResponse> call, Response<MuteNotificationResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().muteStatus;
            }
            else {
                status = 2000;
            }

            sendResult(40, status, response.body() != null ? response.body().muteUntil : null);
        }
    };

    Callback notificationCountCallback = new Callback<CountResponse>() {
        @Override
        public void onFailure(Call<CountResponse> call, Throwable t) {
            sendResult(39, 2000, null);
        }

        @Override
        public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
            int status;

            if(response.code() == 200) {
                status = response.body().status;
            }
            else {
                status = 2000;
            }

            // Reports the unread count as the result of action 39, or null when no body arrived.
            sendResult(39, status, response.body() != null ? response.body().count : null);
        }
    };

    /**
     * Log requests never reach the UI. A failure keeps pendingLogs; status 4000 on HTTP 200
     * triggers forceRelogin, which later resends them; any other answer clears every waiting log,
     * not only the one answered.
     */
    Callback logCallback = new Callback<BaseResponse>() {
        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            if(response.code() == 200 && response.body().status == 4000) {
                forceRelogin();
                return;
            }

            pendingLogs.clear();
        }
    };

    /**
     * Skips the report entirely unless the active network is Wi-Fi or mobile, including when there
     * is no active network at all.
     */
    public void reportHolePunch(String cameraId, long interval, long startTimestamp, long endTimestamp, String connectionType, String protocolType, String failedNote, Map<String, Long> groupMap){
        HashMap<String, Object> infoMap = new HashMap<>();

        String networkType = null;
        // connectivityManager is set in init, which the constructor calls first.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null){
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WiFi";
            }
            else if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                networkType = "Cellular";
            }
        }
        if(networkType == null){
            return;
        }

        infoMap.put("ServiceID", "SetHolePunchTime");
        infoMap.put("DeviceID", cameraId);
        infoMap.put("Interval", interval);
        infoMap.put("StartTimestamp", startTimestamp);
        infoMap.put("EndTimestamp", endTimestamp);
        infoMap.put("ConnectionType", connectionType);
        infoMap.put("ProtocolType", protocolType);
        infoMap.put("FailedNote", failedNote);
        infoMap.put("Agent", "App");
        infoMap.put("AgentVersion", "2.10.102");
        infoMap.put("AgentOS", "android");
        infoMap.put("NetworkType", networkType);

        // Extra timing entries are copied last, so a key such as "Interval" in groupMap overrides
        // the value set above.
        if(groupMap != null){
            for(String key : groupMap.keySet()) {
                infoMap.put(key, groupMap.get(key));
            }
        }

        sendLog(infoMap);
    }

    /**
     * Uses the same fixed agent fields as the other reports; only the service ID, device and
     * counts differ.
     */
    public void reportNvrChannelNum(String cameraId, int channelNum, int cameraNum){
        HashMap<String, Object> infoMap = new HashMap<>();

        infoMap.put("ServiceID", "SetNVRChannelNum");
        infoMap.put("DeviceID", cameraId);
        infoMap.put("ChannelNum", channelNum);
        infoMap.put("CameraNum", cameraNum);
        infoMap.put("Agent", "App");
        infoMap.put("AgentVersion", "2.10.102");
        infoMap.put("AgentOS", "android");

        sendLog(infoMap);
    }

    public void reportNotifyInfo(String cameraId, String openWay){
        HashMap<String, Object> infoMap = new HashMap<>();

        infoMap.put("ServiceID", "SetNotifyInfo");
        infoMap.put("DeviceID", cameraId);
        infoMap.put("OpenWay", openWay);
        infoMap.put("Agent", "App");
        infoMap.put("AgentVersion", "2.10.102");
        infoMap.put("AgentOS", "android");

        sendLog(infoMap);
    }

    /**
     * Like reportHolePunch but sent on any network; groupMap entries likewise override same-named
     * keys.
     */
    public void reportFirstImageTime(String cameraId, String watchWay, long interval, long startTimestamp, long endTimestamp, String connectionType, String holePunchType, String protocolType, String failedNote, Map<String, Long> groupMap){
        HashMap<String, Object> infoMap = new HashMap<>();

        infoMap.put("ServiceID", "SetViewFirstImgTime");
        infoMap.put("DeviceID", cameraId);
        infoMap.put("WatchWay", watchWay);
        infoMap.put("Interval", interval);
        infoMap.put("StartTimestamp", startTimestamp);
        infoMap.put("EndTimestamp", endTimestamp);
        infoMap.put("ConnectionType", connectionType);
        infoMap.put("HolePunchType", holePunchType);
        infoMap.put("ProtocolType", protocolType);
        infoMap.put("FailedNote", failedNote);
        infoMap.put("Agent", "App");
        infoMap.put("AgentVersion", "2.10.102");
        infoMap.put("AgentOS", "android");

        if(groupMap != null){
            for(String key : groupMap.keySet()) {
                infoMap.put(key, groupMap.get(key));
            }
        }

        sendLog(infoMap);
    }

    public void reportStreamingTime(String cameraId, String watchWay, long interval, long startTimestamp, long endTimestamp, String connectionType){
        HashMap<String, Object> infoMap = new HashMap<>();

        infoMap.put("ServiceID", "SetViewStreamingTime");
        infoMap.put("DeviceID", cameraId);
        infoMap.put("WatchWay", watchWay);
        infoMap.put("Interval", interval);
        infoMap.put("StartTimestamp", startTimestamp);
        infoMap.put("EndTimestamp", endTimestamp);
        infoMap.put("ConnectionType", connectionType);
        infoMap.put("Agent", "App");
        infoMap.put("AgentVersion", "2.10.102");
        infoMap.put("AgentOS", "android");


        sendLog(infoMap);
    }

    /**
     * The record is queued before sending so it survives a rejected request and can be resent
     * after a relogin.
     */
    private void sendLog(HashMap<String, Object> infoMap){
        pendingLogs.add(infoMap);
        portalClient.sendRequest(infoMap, logCallback);
    }

    /**
     * Replays a snapshot copy, so the live pendingLogs can be cleared and refilled independently
     * while it runs.
     */
    public class PendingLogRunnable implements Runnable {
        private List<HashMap<String, Object>> logs;
        public PendingLogRunnable(List<HashMap<String, Object>> logs) {
            this.logs = logs;
        }

        @Override
        public void run() {
            for(HashMap<String, Object> log : logs){
                portalClient.sendRequest(log, logCallback);
            }
        }
    }

    public void getNotificationPage(@NonNull String start) {
        runTask(28, start);
    }

    public void deleteNotification(@NonNull String notifId){
        runTask(38, notifId);
    }

    public void markAllNotificationsRead() {
        runTask(36);
    }

    public void markNotificationRead(@NonNull String notifId) {
        runTask(29, notifId);
    }

    public void getMuteUntil() {
        runTask(41);
    }

    public void deleteAllNotifications() {
        runTask(37);
    }

    /**
     * Calls executeTask rather than runTask so the replay does not rebuild pendingTask; the same
     * task would replay again after another forced relogin.
     */
    public class PendingTaskRunnable implements Runnable {
        private PendingTask task;
        public PendingTaskRunnable(PendingTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            executeTask(task.action, task.args);
        }
    }

    /**
     * Action number and arguments in call order, as executeTask reads them by index.
     */
    protected class PendingTask {
        public int action;
        public ArrayList<Object> args;

        public PendingTask(int action, ArrayList<Object> args) {
            this.action = action;
            this.args = args;
        }
    }

    /**
     * Records the request as pendingTask before sending, so a status 11 answer can repeat it after
     * relogin; only the most recent task is kept. Varargs become a list, empty when none were
     * given.
     */
    protected void runTask(int action, Object... args) {
        ArrayList<Object> argList = new ArrayList<Object>();
        if(args != null) {
            for (Object arg : args)
                argList.add(arg);
        }

        pendingTask = new PendingTask(action, argList);
        executeTask(action, argList);
    }

    /**
     * Central dispatch from action number to portalClient call and its callback; arguments must
     * match each case's casts, e.g. action 2 expects a user ID and one camera ID, action 5 a user
     * ID and an ArrayList of IDs. Unknown numbers do nothing.
     */
    protected void executeTask(int action, ArrayList<Object> args) {
        switch(action) {
            case 0:
                portalClient.queryAllCamera((String)args.get(0), queryAllCameraCallback);
                return;
            case 1:
                // Single-ID actions wrap the ID in a one-element list and set isSingleCamera so
                // the callback picks its single-device branch.
                isSingleCamera = true;
                portalClient.getCameraStatus(Arrays.asList(new String[] {(String)args.get(0)}), cameraStatusCallback);
                return;
            case 2:
                isSingleCamera = true;
                portalClient.addCamera((String)args.get(0), Arrays.asList(new String[] {(String)args.get(1)}), addCameraCallback);
                return;
            case 3:
                isSingleCamera = true;
                portalClient.removeCameras((String)args.get(0), Arrays.asList(new String[] {(String)args.get(1)}), removeCameraCallback);
                return;
            case 4:
                // List actions clear the flag so their callback reports the batch action number
                // and list result.
                isSingleCamera = false;
                portalClient.getCameraStatus((ArrayList<String>)args.get(0), cameraStatusCallback);
                return;
            case 5:
                isSingleCamera = false;
                portalClient.addCamera((String)args.get(0), (ArrayList<String>)args.get(1), addCameraCallback);
                return;
            case 6:
                isSingleCamera = false;
                portalClient.removeCameras((String)args.get(0), (ArrayList<String>)args.get(1), removeCameraCallback);
                return;
            case 7:
                // Stored session values go before the request and before stopRolling, so they are
                // gone even if the logout answer never arrives.
                PreferenceHelper.remove(context, AppConstants.encryptKey, "cookie");
                PreferenceHelper.remove(context, AppConstants.encryptKey, "xCorsToken");
                PreferenceHelper.remove(context, AppConstants.encryptKey, "xCsrfToken");
                PreferenceHelper.remove(context, AppConstants.encryptKey, "serverTime");

                TelveliaJNILib.stopRolling();
                portalClient.logout((String)args.get(0), logoutCallback);
                // Only logout and account deletion use break, so only they fall through to wipe the
                // session tokens in memory after the request has been sent. The request itself
                // still goes out with the old tokens.
                break;
            case 9:
                portalClient.replyShareRelation((List)args.get(0), replyShareRelationCallback);
                return;
            case 10:
                portalClient.queryShareList(queryShareListCallback);
                return;
            case 11:
                portalClient.shareCamera((String[])args.get(0), (String[])args.get(1), shareCamerasCallback);
                return;
            case 12:
                portalClient.undoShareCamera((String[])args.get(0), (String[])args.get(1), undoShareCamerasCallback);
                return;
            case 13:
                portalClient.querySharedCamera((String)args.get(0), queryRelationsCallback);
                return;
            case 14:
                portalClient.getNickname(getNicknameCallback);
                return;
            case 15:
                portalClient.updateNickname((String)args.get(0), updateNicknameCallback);
                return;
            case 16:
                portalClient.updateDeviceName((String)args.get(0), (String)args.get(1), updateDeviceNameCallback);
                return;
            case 17:
                portalClient.querySharedStatusList(querySharedStatusCallback);
                return;
            case 18:
                portalClient.checkAppVersion((String)args.get(0), checkAppVersionCallback);
                return;
            case 21:
                portalClient.queryUpgradeInfo(queryUpgradeInfoCallback);
                return;
            case 24:
                portalClient.getPrivacyAgreement(getPrivacyAgreementCallback);
                return;
            case 25:
                portalClient.setPrivacyAgreement((PrivacyAgreement) args.get(0), setPrivacyAgreementCallback);
                return;
            case 26:
                // Grant token results go only to grantTokenCallback, never to callbackHandler.
                portalClient.grantToken((List) args.get(0), (List)args.get(1), grantTokenResultCallback);
                return;
            case 28:
                portalClient.getNotificationPage((String)args.get(0), notificationPageCallback);
                return;
            case 29:
                portalClient.markNotificationRead((String)args.get(0), markNotificationReadCallback);
                return;
            case 30:
                portalClient.updatePassword((String)args.get(0), (String)args.get(1), (String)args.get(2), updatePasswordCallback);
                return;
            case 31:
                // Like action 7, the stored session values are removed before the request is sent,
                // so a failed deletion still leaves no saved session, while user and password are
                // only removed on success.
                PreferenceHelper.remove(context, AppConstants.encryptKey, "cookie");
                PreferenceHelper.remove(context, AppConstants.encryptKey, "xCorsToken");
                PreferenceHelper.remove(context, AppConstants.encryptKey, "xCsrfToken");
                PreferenceHelper.remove(context, AppConstants.encryptKey, "serverTime");
                portalClient.deleteAccount((String)args.get(0), deleteAccountCallback);
                break;
            case 32:
                portalClient.queryPcodeInfo((Boolean)args.get(0), (List)args.get(1), pcodeInfoCallback);
                return;
            case 33:
                portalClient.getNotificationTypes(notificationTypesCallback);
                return;
            case 34:
                portalClient.setNotificationEnabled((String)args.get(0), (Boolean) args.get(1), setNotificationEnabledCallback);
                return;
            case 35:
                portalClient.queryDeviceList((Map)args.get(0), deviceListCallback);
                return;
            case 36:
                portalClient.markAllNotificationsRead(markAllNotificationsReadCallback);
                return;
            case 37:
                portalClient.deleteAllNotifications(deleteAllNotificationsCallback);
                return;
            case 38:
                portalClient.deleteNotification((String)args.get(0), deleteNotificationCallback);
                return;
            case 39:
                portalClient.getUnreadCount(notificationCountCallback);
                return;
            case 40:
                portalClient.muteNotifications((String)args.get(0), muteNotificationsCallback);
                return;
            case 41:
                portalClient.getMuteUntil(getMuteUntilCallback);
                return;
            default:
                return;
        }
        // only reached after a logout or account deletion request
        portalClient.setCookie("");
        portalClient.setCorsToken("");
        portalClient.setCsrfToken("");
        portalClient.setServerTime(0L);
    }

    /**
     * Ends a session that cannot be restored: drops stored and in-memory tokens and the password,
     * keeps the user name, and reports action 19 with the given status, e.g. 2000 for a failed
     * relogin or -1000 when the relogin found no earlier server time.
     */
    protected void clearLoginState(int status) {
        PreferenceHelper.remove(context, AppConstants.encryptKey, "cookie");
        PreferenceHelper.remove(context, AppConstants.encryptKey, "xCorsToken");
        PreferenceHelper.remove(context, AppConstants.encryptKey, "xCsrfToken");
        PreferenceHelper.remove(context, AppConstants.encryptKey, "serverTime");

        password = "";

        // Server time 0 here is what loginCallback later reads as a first login.
        portalClient.setCookie("");
        portalClient.setCorsToken("");
        portalClient.setCsrfToken("");
        portalClient.setServerTime(0L);

        sendResult(19, status, null);
    }

    /**
     * Packs action into what, status into arg1, -1 into arg2 and the result into obj, e.g. a
     * failed queryShareList becomes what 10, arg1 2000, obj null.
     */
    protected void sendResult(int action, int status, Object result){
        if (callbackHandler != null) {
            callbackHandler.sendMessage(callbackHandler.obtainMessage(action, status, -1, result));
        }
    }

    /**
     * Sets the flag first so loginCallback treats the answer as a relogin; uses the stored
     * credentials with a fresh timezone offset and push token.
     */
    protected void forceRelogin(){
        needRelogin = true;
        portalClient.login(userName, password, AppUtils.getTimeZoneOffset(), TokenHelper.getFcmToken(), loginCallback);
    }

    protected void init(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so construction needs a
        // thread with one, and replays and log resends posted later run there.
        handler = new Handler();

        portalClient = new ServerApi(context);
        // Saved credentials are read with an empty default and decrypted with the stored key
        // before use.
        userName = AppUtils.decryptWithStoredKey(context, PreferenceHelper.getString(context, AppConstants.encryptKey, "user", ""));
        password = AppUtils.decryptWithStoredKey(context, PreferenceHelper.getString(context, AppConstants.encryptKey, "password", ""));

        connectivityManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Plain holder of six strings, each set from the constructor arguments.
     */
    class CameraInfo {
        String deviceName = "";
        String cameraID = "";
        String username = "";
        String password = "";
        String ownerID = "";
        String cgi = "";

        CameraInfo(String deviceName, String cameraID, String username, String password, String ownerID, String cgi) {
            super();
            this.deviceName = deviceName;
            this.cameraID = cameraID;
            this.username = username;
            this.password = password;
            this.ownerID = ownerID;
            this.cgi = cgi;
        }
    }

    /**
     * Per-camera counts as received from the server; SharedCount is derived by
     * querySharedStatusCallback.
     */
    public static class SharedDeviceStatus implements Serializable {
        public String CameraID = "";
        public int Confirm = 0;
        public int Wait = 0;
        public int Refuse = 0;
        public int Max = 0;

        public int SharedCount = 0;
    }

    /**
     * ShareStatus starts as SHARE_STATUS_UNSHARED (-1) and is overwritten with the server's value
     * in queryRelationsCallback.
     */
    public static class SharedDeviceInfo implements Serializable {
        public static final int SHARE_STATUS_PENDING = 0;
        public static final int SHARE_STATUS_ACCEPT = 1;
        public static final int SHARE_STATUS_REJECT = 2;
        public static final int SHARE_STATUS_UNSHARED = -1;

        public int Type = -1;
        public String Name = "";
        public String CameraID = "";
        public int ShareStatus = SHARE_STATUS_UNSHARED;
    }

    /**
     * Filled by both share callbacks for every result entry, with Substatus holding the server's
     * per-entry code.
     */
    public class ShareDeviceFailInfo implements Serializable {
        public String UserID = "";
        public String DeviceID = "";
        public int Substatus = 0;
    }

    /**
     * CameraInfo holds (camera ID, share status) pairs built in queryShareListCallback.
     */
    public class SharedUserInfo implements Serializable, Comparable<SharedUserInfo>{
        public String UserID = "";
        public String NickName = "";
        public ArrayList<Pair<String, Integer>> CameraInfo = new ArrayList<Pair<String, Integer>>();

        @Override
        public int compareTo(SharedUserInfo item) {
            String value1 = this.NickName.isEmpty() ? this.UserID : this.NickName;
            String value2 = item.NickName.isEmpty() ? item.UserID : item.NickName;
            return value1.compareTo(value2);
        }
    }
}
