/*
 * Wraps the portal server and a separate log server behind asynchronous Retrofit calls. The
 * constructor first overwrites the shared server settings in AppConstants with any values saved in
 * encrypted preferences. It also restores the decrypted session cookie and tokens, then builds the
 * portal client from the resulting URL and port. Each request method builds a map body, usually
 * tagged with a ServiceID, and most pass the stored cookie as the first argument. The call is then
 * enqueued so the supplied Callback receives the result, while the log client is built lazily by
 * sendRequest once a CORS token is present.
 */
package telvelia.mvaas.app.api;

import android.content.Context;

import androidx.core.util.Pair;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import telvelia.ivewer.app.DeviceInfo;
import telvelia.mvaas.app.PrivacyAgreement;
import telvelia.mvaas.app.api2.CorsTokenApi;
import telvelia.mvaas.app.api2.NotificationApi;
import com.telvelia.util.prefs.PreferenceHelper;

//入口網站與 CORS 服務的 API 呼叫封裝
public class ServerApi {

    /**
     * Portal client, replaced by createApi at construction and again at the start of login and
     * loginEx, so later calls use whichever instance the most recent login built.
     */
    private NotificationApi portalApi;
    /**
     * Log server client; stays null until createLogApi runs, which sendRequest triggers only when
     * the CORS token is non-empty.
     */
    private CorsTokenApi logApi;
    /**
     * Session cookie passed with most portal calls; it starts as an empty string so the isEmpty
     * checks never meet null, and setCookie ignores null or empty input, so once set it can be
     * replaced but not cleared.
     */
    private String cookie = "";
    /**
     * Token sent with every log request; sendRequest treats an empty value as not ready and sends
     * nothing.
     */
    private String corsToken = "";
    /**
     * Restored from preferences and read back through getCsrfToken; no request built in this class
     * sends it.
     */
    private String csrfToken = "";
    /**
     * Restored from preferences with a default of 0 and read back through getServerTime; no
     * request built here uses it.
     */
    private long serverTime = 0;

    /**
     * The two steps must stay in this order: createApi reads AppConstants.serverUrl and
     * serverPort, which loadPrefs may overwrite, so swapping them would build the portal client
     * against the built-in defaults instead of the saved ones.
     */
    public ServerApi(Context appContext) {
        loadPrefs(appContext);//一開始先由 prefs 載入
        createApi();//由 server 資訊組合出另一個 endpoint, server 位址與埠號
    }

    private void createApi() {

        // Joins host and port with a colon; for example serverUrl "h" and serverPort 8443 give the
        // base URL "h:8443".
        String SERVER_URL = AppConstants.serverUrl + ":" + AppConstants.serverPort;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SERVER_URL);
        // The client from buildHttpClient adds the one-minute timeouts and platform TLS setup; the
        // log client built in createLogApi gets neither.
        builder.client(buildHttpClient());
        // Gson turns the map bodies into JSON objects and parses responses into the types declared
        // by the interface.
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit client = builder.build();

        portalApi = client.create(NotificationApi.class);
    }

    /**
     * Every setting is guarded by hasKey, so a missing key leaves the current AppConstants value
     * as it is. The fields written are static, so the loaded values change the settings seen by
     * all other code that reads AppConstants, not just this instance.
     */
    private void loadPrefs(Context context) {

        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "portalDomain")) {
            AppConstants.serverUrl = PreferenceHelper.getString(context, AppConstants.encryptKey, "portalDomain", AppConstants.serverUrl);
        }

        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "portalPort")) {
            AppConstants.serverPort = PreferenceHelper.getInt(context, AppConstants.encryptKey, "portalPort", AppConstants.serverPort);
        }

        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "registerIP")) {
            AppConstants.registerServer = PreferenceHelper.getString(context, AppConstants.encryptKey, "registerIP", AppConstants.registerServer);
        }

        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "registerPort")) {
            AppConstants.registerPort = PreferenceHelper.getInt(context, AppConstants.encryptKey, "registerPort", AppConstants.registerPort);
        }

        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "registerV2IP")) {
            AppConstants.registerServerV2 = PreferenceHelper.getString(context, AppConstants.encryptKey, "registerV2IP", AppConstants.registerServerV2);
        }
        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "registerV2Port")) {
            AppConstants.registerPortV2 = PreferenceHelper.getInt(context, AppConstants.encryptKey, "registerV2Port", AppConstants.registerPortV2);
        }

        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "signalIP")) {
            AppConstants.signalServer = PreferenceHelper.getString(context, AppConstants.encryptKey, "signalIP", AppConstants.signalServer);
        }

        // No hasKey guard is needed here because getBoolean falls back to the current debugMode
        // when the key is absent.
        AppConstants.debugMode = PreferenceHelper.getBoolean(context, AppConstants.encryptKey, "debug", AppConstants.debugMode);


        // Session values are kept encrypted in preferences and decrypted with the stored key
        // before use. An empty decrypted cookie is dropped by setCookie, leaving the field at its
        // initial empty string.
        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "cookie")) {

            String str = PreferenceHelper.getString(context, AppConstants.encryptKey, "cookie", "");
            str = AppUtils.decryptWithStoredKey(context, str);
            setCookie(str);
        }
        // Unlike the cookie, both tokens are assigned as decrypted with no empty check, so an
        // empty stored token replaces the current value.
        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "xCorsToken")) {

            String str = PreferenceHelper.getString(context, AppConstants.encryptKey, "xCorsToken", "");
            str = AppUtils.decryptWithStoredKey(context, str);
            setCorsToken(str);
        }
        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "xCsrfToken")) {

            String str = PreferenceHelper.getString(context, AppConstants.encryptKey, "xCsrfToken", "");
            str = AppUtils.decryptWithStoredKey(context, str);
            setCsrfToken(str);
        }
        if (PreferenceHelper.hasKey(context, AppConstants.encryptKey, "serverTime")) {

            // The 0 default never applies in practice, since this read only runs when the key
            // exists.
            long TIME = PreferenceHelper.getLong(context, AppConstants.encryptKey, "serverTime", 0);
            setServerTime(TIME);
        }
    }

    /**
     * Builds the HTTP client shared by the portal API. TLS uses the platform's default trust
     * store, because initialising the factory with a null KeyStore selects the system certificate
     * authorities.
     */
    private static OkHttpClient buildHttpClient() {

        try {
            // Use the platform's default trust manager
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with null selects the platform's default certificate store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");

            // Create an ssl socket factory with the default trust manager
            sslContext.init( null, trustManagers, new SecureRandom() );

            // Connect, read and write each time out after one minute, so a stalled portal call
            // fails to its Callback instead of hanging indefinitely.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout( 1, TimeUnit.MINUTES);
            httpClientBuilder.readTimeout( 1, TimeUnit.MINUTES);
            httpClientBuilder.writeTimeout( 1, TimeUnit.MINUTES);

            // Installs the trust manager and SSL socket factory above into the HttpClientBuilder
            httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);

            // OkHttp requires the socket factory to be paired with the X509TrustManager it was
            // built from, which is why the first trust manager is cast and passed alongside it.
            OkHttpClient client = httpClientBuilder.build();

            return client;
        } catch (Exception ex) {
            // Any failure during setup becomes an unchecked exception that propagates out of
            // createApi and therefore out of the constructor or login.
            throw new RuntimeException();
        }
    }

    /**
     * The Push block is added only for a non-null, non-empty token, so the server receives the FCM
     * registration together with the logout. With no token, the body carries just the ServiceID.
     */
    public void logout(String pn_token, Callback listenerPtr) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ServiceID", "Logout");
        if (pn_token!=null) {
            if (!pn_token.isEmpty()) {
                Map<String, String> subMap = new HashMap<String, String>();
                subMap.put("PushType", "android_fcm");
                subMap.put("PushToken", pn_token);
                map.put("Push", subMap);
            }
        }
        Call call = portalApi.logout(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * Cuts the log URL at the first "/service" so the base URL is the part before it; for example
     * "h/api/service/log" becomes "h/api". Because the check is > 0, a URL without "/service", or
     * one that starts with it, is used unchanged.
     */
    public void createLogApi() {

        Retrofit.Builder builder = new Retrofit.Builder();
        String url = AppConstants.logServerUrl;
        int id;
        if ((id=url.indexOf("/service"))>0) {
            url = url.substring(0,id);
        }

        builder.baseUrl(url);
        // No OkHttpClient is supplied here, so Retrofit's default client and its timeouts are used
        // for log requests.
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit client = builder.build();
        logApi = client.create(CorsTokenApi.class);
    }


    /**
     * Returns false and sends nothing when no cookie is held. A true result only means the call
     * was enqueued, not that the server accepted it.
     */
    public boolean queryAllCamera(String userID, Callback listenerPtr) {

        if (!this.cookie.isEmpty()) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("ServiceID", "QueryAllCamera");
            map.put("UserID", userID);
            Call call = portalApi.queryAllCamera(cookie, map);
            call.enqueue(listenerPtr);
            return true;
        }

        return false;
    }

    /**
     * 詢問帳號名下裝置的在線狀態
     * @param mapDeviceId2Pcode 裝置 ID 對應 pcode
     * @param listenerPtr 監聽器
     */
    public void queryDeviceList(Map<String, String> mapDeviceId2Pcode, Callback listenerPtr) {

        //(1) generate devices property
        Map<String, Object> map = new HashMap<String, Object>();

        // Builds one entry per device with its pcode and fixed webRTC and shadow flags. For
        // example {"A":"p1"} yields devices=[{deviceID:A, pcode:p1, webRTC:true, shadow:true}].
        // The list order follows HashMap iteration, and an empty map sends an empty devices list.
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Iterator<String> it = mapDeviceId2Pcode.keySet().iterator(); it.hasNext(); ) {
            String deviceId = it.next();
            Map<String, Object> c = new HashMap<>();
            c.put("deviceID",deviceId);
            c.put("pcode",mapDeviceId2Pcode.get(deviceId));
            c.put("webRTC",true);
            c.put("shadow",true);
            devices.add(c);
        }

        // Unlike most requests in this class, this body carries no ServiceID field.
        map.put("devices", devices);
        Call call = portalApi.getOnlineStatus(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public void getNotificationPage(String start, Callback listenerPtr) {

        // The page size is fixed at 15, and start is forwarded unchanged as the paging position.
        Call call = portalApi.getNotifications(this.cookie, 15, start);
        call.enqueue(listenerPtr);
    }

    public void getNotificationTypes(Callback listenerPtr) {

        Call call = portalApi.getNotificationTypes(this.cookie);
        call.enqueue(listenerPtr);
    }

    public void getUnreadCount(Callback listenerPtr) {
        Call call = portalApi.getUnreadCount(this.cookie);
        call.enqueue(listenerPtr);
    }

    /**
     * 將所有通知訊息標為已讀
     */
    public void markAllNotificationsRead(Callback listenerPtr) {

        Call call = portalApi.markAllRead(this.cookie);
        call.enqueue(listenerPtr);
    }

    public void markNotificationRead(String notifId, Callback listenerPtr) {
        Call call = portalApi.markNotificationRead(this.cookie, notifId);
        call.enqueue(listenerPtr);
    }

    /**
     * Wraps each camera ID as {CameraID: id}; for example ["A","B"] yields
     * CameraInfo=[{CameraID:A},{CameraID:B}].
     */
    public void removeCameras(String userID, List<String> cameraIDArray, Callback listenerPtr) {

        Map<String, Object> m0 = new HashMap<String, Object>();
        List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();

        m0.put("ServiceID", "RemoveCamera");
        m0.put("UserID", userID);
        // The list is put into the body before the loop fills it, which works because the map
        // holds a reference to the same list object.
        m0.put("CameraInfo", subArray);
        for (String ID : cameraIDArray) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("CameraID", ID);
            subArray.add(map);
        }
        Call call = portalApi.removeCamera(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    public void resendActiveMail(String userID, Callback listenerPtr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "ResendActiveMail");
        map.put("UserID", userID);
        // This request passes no cookie, so it can be sent before any session exists.
        Call call = portalApi.resendActiveMail(map);
        call.enqueue(listenerPtr);
    }

    /**
     * Null or empty input is ignored, so an empty value read back from preferences cannot wipe an
     * existing session. As a result, this method offers no way to clear the cookie.
     */
    public void setCookie(String cookie) {
        if (!(cookie == null || cookie.isEmpty())) {
            this.cookie = cookie;
        }
    }

    public void muteNotifications(String timeStamp, Callback listenerPtr) {

        Map<String, Object> m0 = new HashMap<String, Object>();
        // The timestamp string is sent exactly as given; this method does no parsing or validation
        // of it.
        m0.put("muteNotifUntil",timeStamp);

        Call call = portalApi.updateMuteUntil(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    /**
     * 詢問 pcode 資訊
     */
    public void queryPcodeInfo(boolean retrievePcodeInfo, List<String> pcodeArray, Callback listenerPtr) {

        Map<String, Object> m0 = new HashMap<String, Object>();
        List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();

        // Each pcode is wrapped as {value: pcode}, and the boolean is forwarded unchanged. For
        // example ["p1"] with true sends {retrievePcodeInfo:true, pcodes:[{value:p1}]}.
        m0.put("retrievePcodeInfo", retrievePcodeInfo);
        m0.put("pcodes", subArray);
        for (String pcode : pcodeArray) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("value", pcode);
            subArray.add(map);
        }
        Call call = portalApi.batchCreatePcodes(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    /**
     * 設定隱私權
     */
    public void setPrivacyAgreement(PrivacyAgreement privacy, Callback listenerPtr) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ServiceID", "SetPrivacyAgreement");
        // The privacy object's three fields are copied as they are, so it must not be null when
        // this is called.
        map.put("ServicePolicy", privacy.serviceAgreement);
        map.put("Diagnostic", privacy.diagnosticAnalysis);
        map.put("DataCollection", privacy.dataCollection);
        Call call = portalApi.setPrivacyAgreement(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setCorsToken(String corsToken) {
        this.corsToken = corsToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    /**
     * 變更通知是否開啟
     */
    public void setNotificationEnabled(String type, boolean enabled, Callback listenerPtr) {

        Map<String, Boolean> m0 = new HashMap<String, Boolean>();
        // Body is just {enabled: x}; the notification type is passed separately to
        // updateNotificationType.
        m0.put("enabled", enabled);

        Call call = portalApi.updateNotificationType(this.cookie, type, m0);
        call.enqueue(listenerPtr);
    }

    public void updatePassword(String oldPassword, String newPassword, String confirm, Callback listenerPtr) {

        // The server receives the new password and its confirmation as separate fields; no
        // matching is checked here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "UpdatePwd");
        map.put("OldPassword", oldPassword);
        map.put("NewPassword", newPassword);
        map.put("Confirm", confirm);
        Call call = portalApi.updatePassword(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 詢問最新版本 App 資訊
     */
    public void checkAppVersion(String curVersionName, Callback listenerPtr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "CompareAppVersion");
        // The platform is fixed to "android", so the server compares curVersionName against its
        // Android release.
        map.put("Type", "android");
        map.put("CurrentVersion", curVersionName);
        Call call = portalApi.compareAppVersion(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 詢問暱稱
     */
    public void getNickname(Callback listenerPtr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "GetNickname");
        Call call = portalApi.getNickname(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 詢問分享清單
     */
    public void queryShareList(Callback listenerPtr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "QueryShareList");
        Call call = portalApi.queryShareList(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 詢問分享給 userID 的相機裝置資訊
     */
    public void querySharedCamera(String userID, Callback listenerPtr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "QuerySharedCamera");
        map.put("UserID", userID);
        Call call = portalApi.querySharedCamera(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public void querySharedStatusList(Callback listenerPtr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "QuerySharedStatusList");
        Call call = portalApi.querySharedStatusList(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public void queryUpgradeInfo(Callback listenerPtr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "QueryUpgradeInfo");
        // The upgrade query is fixed to type "fw".
        map.put("Type", "fw");
        Call call = portalApi.queryUpgradeInfo(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public void replyShareRelation(List<Pair<Boolean, DeviceInfo>> confirmArray, Callback listenerPtr) {
        Map<String, Object> m0 = new HashMap<String, Object>();
        List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();
        m0.put("ServiceID", "ReplyShareRelation");

        for (Pair<Boolean, DeviceInfo> item : confirmArray) {
            Map<String, String> map = new HashMap<String, String>();

            DeviceInfo ptr = item.second;
            map.put("DeviceID", ptr.UID);
            // item.first is unboxed here and item.second is dereferenced, so neither may be null.
            // For example (true, device A) yields {DeviceID:A, Reply:confirm, ConfirmToken:A's
            // token}.
            map.put("Reply", (item.first)?"confirm":"refuse");
            map.put("ConfirmToken", ptr.ConfirmToken);
            subArray.add(map);
        }
        m0.put("DeviceInfo", subArray);

        Call call = portalApi.replyShareRelation(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    public void shareCamera(String[] cameraIDs, String[] userIDs, Callback listenerPtr) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ServiceID", "ShareCamera");
        // Gson serializes both String arrays as JSON arrays, so every camera in cameraIDs is
        // paired with every user in userIDs in one request.
        map.put("CamerasID", cameraIDs);
        map.put("UsersID", userIDs);
        Call call = portalApi.shareCamera(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public void undoShareCamera(String[] cameraIDs, String[] userIDs, Callback listenerPtr) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ServiceID", "UndoShareCamera");
        map.put("CamerasID", cameraIDs);
        map.put("UsersID", userIDs);
        Call call = portalApi.undoShareCamera(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 更新相機名稱
     */
    public void updateDeviceName(String cameraID, String name, Callback listenerPtr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "UpdateDeviceName");
        // The cameraID argument is sent under the DeviceID key.
        map.put("DeviceID", cameraID);
        map.put("DeviceName", name);
        Call call = portalApi.updateDeviceName(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 更新暱稱
     */
    public void updateNickname(String nickname, Callback listenerPtr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "UpdateNickname");
        map.put("Nickname", nickname);
        Call call = portalApi.updateNickname(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 新增相機給現在使用者
     */
    public void addCamera(String userID, List<String> cameraIDs, Callback listenerPtr) {

        Map<String, Object> m0 = new HashMap<String, Object>();
        List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();

        m0.put("ServiceID", "AddCamera");
        // Same CameraInfo layout as removeCameras, built from the list of IDs in order.
        m0.put("UserID", userID);
        m0.put("CameraInfo", subArray);

        for (String ID : cameraIDs) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("CameraID", ID);
            subArray.add(map);
        }

        Call call = portalApi.addCamera(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    /**
     * 刪除帳號 (須再次確認密碼)
     * @param password 帳號密碼
     */
    public void deleteAccount(String password, Callback listenerPtr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "DeleteAccount");
        // The password is resent in the body as a confirmation for the deletion.
        map.put("Password", password);
        Call call = portalApi.deleteAccount(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    /**
     * 刪除所有通知訊息
     */
    public void deleteAllNotifications(Callback listenerPtr) {
        Call call = portalApi.deleteNotifications(this.cookie);
        call.enqueue(listenerPtr);
    }

    /**
     * 刪除指定的通知訊息
     */
    public void deleteNotification(String notifId, Callback listenerPtr) {
        Call call = portalApi.deleteNotification(this.cookie, notifId);
        call.enqueue(listenerPtr);
    }

    /**
     * 詢問相機註冊在 server 的狀態
     * @param cameraIDs 相機名單
     */
    public void getCameraStatus(List<String> cameraIDs, Callback listenerPtr) {

        Map<String, Object> m0 = new HashMap<String, Object>();
        List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();

        m0.put("ServiceID", "GetCameraStatus");
        // Every ID becomes one {CameraID: id} entry, in list order; an empty list sends an empty
        // CameraInfo.
        m0.put("CameraInfo", subArray);
        for (String ID : cameraIDs) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("CameraID", ID);
            subArray.add(map);
        }
        Call call = portalApi.getCameraStatus(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    public String getCookie() {
        // Never null, because the field starts as an empty string and setCookie rejects null.
        return this.cookie;
    }

    public void getMuteUntil(Callback listenerPtr) {
        Call call = portalApi.getMuteUntil(this.cookie);
        call.enqueue(listenerPtr);
    }

    /**
     * 取得隱私權同意設定
     */
    public void getPrivacyAgreement(Callback listenerPtr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ServiceID", "GetPrivacyAgreement");
        Call call = portalApi.getPrivacyAgreement(this.cookie, map);
        call.enqueue(listenerPtr);
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    /**
     * 申請相機存取權限
     * @param boolList 各相機是否可設定參數
     */
    public void grantToken(List<String> cameraIDs, List<Boolean> boolList, Callback listenerPtr) {

        Map<String, Object> m0 = new HashMap<String, Object>();
        List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();
        m0.put("ServiceID", "GrantToken");
        // The two privilege strings differ only by set_param, which is what each boolList entry
        // controls.
        String modPlay = "get_param|set_param|live_stream|mod_play";
        String modPlayNoSet = "get_param|live_stream|mod_play";
        int i= 0;
        for (String ID : cameraIDs) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("DeviceID", ID);
            // boolList is read by position, so it needs at least as many non-null entries as
            // cameraIDs. For example cameraIDs [A,B] with [true,false] gives A
            // get_param|set_param|live_stream|mod_play and B get_param|live_stream|mod_play.
            map.put("Privilege", (boolList.get(i)==true)? modPlay:modPlayNoSet );
            subArray.add(map);
            ++i;
        }
        m0.put("DeviceInfo", subArray);
        Call call = portalApi.grantToken(this.cookie, m0);
        call.enqueue(listenerPtr);
    }

    /**
     * When no client exists, it returns without enqueuing, so listenerPtr is never called in that
     * case. Once created, the log client is reused and is not rebuilt if logServerUrl changes
     * later.
     */
    public void sendRequest(HashMap<String, Object> params, Callback listenerPtr) {

        // With an empty token and no client yet, createLogApi is skipped and logApi stays
        // null.
        if (this.logApi==null && !this.corsToken.isEmpty()) {
            createLogApi();
        }
        if (this.logApi==null) {
            return;
        }

        Call call = logApi.postWithCorsToken(this.corsToken, params);
        call.enqueue(listenerPtr);
    }

    /**
     * 用 App 的帳號做登入
     */
    public void login(String account, String password, String timezone, String pn_token, Callback listenerPtr) {

        // 依目前設定的伺服器網址重設 api
        this.createApi();

        // Unlike the session calls, login passes no cookie, so it works while the cookie field is
        // still empty.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ServiceID", "Login");
        map.put("UserID", account);
        map.put("Password", password);
        map.put("Timezone", timezone);

        // The Push block is added only for a non-null, non-empty token, exactly as in logout.
        if (pn_token!=null) {
            if (!pn_token.isEmpty()) {
                Map<String, String> subMap = new HashMap<String, String>();
                subMap.put("PushType", "android_fcm");
                subMap.put("PushToken", pn_token);
                map.put("Push", subMap);
            }
        }
        Call call = portalApi.login(map);
        call.enqueue(listenerPtr);
    }

    /**
     * Sends the same credentials and Push block as login, plus Type and CurrentVersion. It also
     * accepts an optional list of devices to request access for in the same round trip.
     */
    public void loginEx(String account, String password, String currentVersion, String timezone, String pn_token, List<String> assignList, Callback listenerPtr) {

        // 依目前設定的伺服器網址重設 api
        this.createApi();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ServiceID", "LoginEx");
        map.put("UserID", account);
        map.put("Password", password);
        map.put("Timezone", timezone);

        if (pn_token!=null) {
            if (!pn_token.isEmpty()) {
                Map<String, String> subMap = new HashMap<String, String>();
                subMap.put("PushType", "android_fcm");
                subMap.put("PushToken", pn_token);
                map.put("Push", subMap);
            }
        }
        map.put("Type", "android");
        map.put("CurrentVersion", currentVersion);
        // A null or empty assignList omits DeviceInfo entirely. Otherwise each device gets the
        // full privilege string; for example [A] adds DeviceInfo=[{DeviceID:A,
        // Privilege:get_param|set_param|live_stream|mod_play}].
        if (assignList!=null && !assignList.isEmpty()) {
            List<Map<String,String>> subArray = new ArrayList<Map<String,String>>();
            for (String ID : assignList) {
                Map<String, String> subMap = new HashMap<String, String>();
                subMap.put("DeviceID", ID);
                subMap.put("Privilege", "get_param|set_param|live_stream|mod_play");
                subArray.add(subMap);
            }
            map.put("DeviceInfo", subArray);
        }
        Call call = portalApi.loginEx(map);
        call.enqueue(listenerPtr);
    }
}
