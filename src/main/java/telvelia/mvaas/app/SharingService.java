package telvelia.mvaas.app;

import android.content.Context;
import android.os.Handler;

import androidx.core.util.Pair;

import java.util.List;

import telvelia.ivewer.app.DeviceInfo;

/**
 * Portal account and device service. Replies to requests arrive as Messages on the Handler given
 * to setHandler. AccountViewModel and LoginHandler read msg.what as the event, arg1 as the result
 * code and obj as the data.
 */
public interface SharingService {
    String getSessionToken();

    void loadPolicy();

    void logoutUser();

    List<DeviceInfo> getDeviceList();

    void updateDeviceInfo(String[] names, String[] locations);

    void setDeviceGroups(String device, List<String> groups);

    boolean updateSetting(String key, boolean value);

    void refreshDevices();

    void addDevices(String group, List<String> cameras);

    /**
     * The portal from MvaasManager is shared, so the last handler set receives every reply.
     */
    void setHandler(Handler handler);

    void requestVerifyCode(String endpoint);

    void setRememberMe(String user, boolean value);

    void deleteDevice(String camera);

    boolean checkAccountExists(String id);

    void resetPassword(String account);

    String getErrorMessage(Context context, int code);

    void login(String account, String password);

    void cancelRequests();

    String getCurrentAccount();

    void updateDeviceNames(String[] devices, String[] groups);

    void syncDevices(boolean refresh, List<String> cameras);

    void updateDeviceStatus(List<Pair<Boolean, DeviceInfo>> changes);

    void checkAppVersion(String version);

    void registerAccount(String id, String code);

    void changePassword(String user, String oldPass, String newPass);

    void submitFeedback(String eventPayload, String context);

    void clearCache();

    void removeDevices(List<String> devices);

    void recordEvent(String eventName);

    void setServerUrl(String serverName);

    void bindDevice(String eventName, String userId);

    /**
     * AccountViewModel and LoginHandler do not call this. The flags come from a PrivacyAgreement.
     */
    void setConnectionFlags(PrivacyAgreement enabled);

    void registerPushToken(String token);

    void startSession();

    void endSession();

    long getServerTime();
}
