/*
 * Declares the portal operations the app uses: login and account changes, camera lists, sharing
 * and status, notifications and privacy consent. Most methods return nothing and deliver their
 * outcome later through the registered Handler. A few, such as getServerTime, getErrorMessage and
 * the cookie and CSRF token getters, answer directly.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.os.Handler;

import androidx.core.util.Pair;

import java.util.List;

import telvelia.ivewer.app.DeviceInfo;

/**
 * Portal account and device service. Replies to requests arrive as Messages on the Handler given
 * to setCallbackHandler. AccountViewModel and LoginHandler read msg.what as the event, arg1 as the
 * result code and obj as the data.
 */
public interface SharingService {
    String getCookie();

    void getPrivacyAgreement();

    void queryUpgradeInfo();

    List<DeviceInfo> getPendingDevices();

    void shareCameras(String[] shareCameras, String[] shareUID);

    void addCameras(String userID, List<String> cameraList);

    boolean queryAllCamera(String userID, boolean isSharedQuery);

    void queryShareList();

    void removeCameras(String userID, List<String> cameraList);

    void setCallbackHandler(Handler handler);

    void getCameraStatus(String deviceID);

    void setNotificationEnabled(String typeId, boolean enable);

    void queryRelations(String userId);

    boolean queryAllCamera(String userID);

    void resendActiveMail(String userName);

    String getErrorMessage(Context context, int errorCode);

    void login(String user, String password);

    void querySharedStatusList();

    String getCsrfToken();

    void undoShareCameras(String[] undoShareCameras, String[] shareUID);

    void queryPcodeInfo(boolean retrievePcodeInfo, List<String> pcodes);

    void replyShareRelation(List<Pair<Boolean, DeviceInfo>> pairs);

    void checkAppVersion(String versionName);

    void addCamera(String userID, String cameraID);

    void updatePassword(String currentPassword, String newPassword, String confirmPassword);

    void updateDeviceName(String cameraID, String deviceName);

    void queryNotificationCount();

    void getCameraStatuses(List<String> deviceIDList);

    void updateNickname(String nickname);

    void deleteAccount(String password);

    void removeCamera(String userID, String cameraID);

    /**
     * Sends the three consent flags held by a PrivacyAgreement.
     */
    void setPrivacyAgreement(PrivacyAgreement agreement);

    /**
     * AccountViewModel passes the FCM token from TokenHelper.
     */
    void logout(String pushToken);

    void getNickname();

    void getNotificationTypes();

    /**
     * AccountViewModel reads this when a successful event 24 reply arrives and hands it to
     * onAgreementState.
     */
    long getServerTime();
}
