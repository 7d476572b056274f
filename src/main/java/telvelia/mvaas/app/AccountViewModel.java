/*
 * Backs an account screen: it validates and stores the account and password, starts portal
 * requests for the version check, privacy policy, login, reset mail and logout, and turns the
 * portal's replies into AccountCallback calls. Each request method first runs initPortal, which
 * takes the shared SharingService from MvaasManager and registers this object's Handler. The reply
 * then arrives as a Message and reaches handleResult on the Handler's thread. The loading flag is
 * raised when a request starts and lowered by every reply.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

public class AccountViewModel {
    public interface AccountCallback {
        void onLoginSuccess();
        void onAgreementState(boolean needsAgreement, long serverTime);
        void onPolicyLoaded();
        void onError(int eventId, int errorCode);
        void onStatusChanged(int status);
    }

    private Context context;
    private AccountCallback callback;
    private Handler handler;
    private SharingService portal;
    private String account = "";
    private String password = "";

    public ObservableBoolean loading = new ObservableBoolean(false);
    public ObservableInt errorCode = new ObservableInt(0);
    public ObservableInt statusCode = new ObservableInt(0);

    public AccountViewModel(Context context, AccountCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private boolean isValidAccount(String account) {
        return AppUtils.isEmailFormat(account);
    }

    private boolean isValidPassword(String pass) {
        return pass.length() >= 8;
    }

    /**
     * Portal and Handler are each created once, and the Handler binds to the Looper of the thread
     * that first calls this. Registration is repeated on every call, so this object's Handler is
     * the last one handed to the portal before each request.
     */
    private void initPortal() {
        if (portal == null) {
            portal = MvaasManager.getInstance(context).getPortal();
        }

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handleResult(msg.what, msg.arg1, msg.obj);
                }
            };
        }
        portal.setCallbackHandler(handler);
    }

    public void checkVersion() {
        initPortal();
        loading.set(true);
        portal.checkAppVersion("2.10.102");
    }

    public void requestPolicy() {
        initPortal();
        loading.set(true);
        portal.getPrivacyAgreement();
    }

    public String getPassword() {
        return password;
    }

    public String getErrorMessage(int code) {
        initPortal();
        return portal.getErrorMessage(context, code);
    }

    public String getAccount() {
        return account;
    }

    /**
     * Only a zero result code on event 8, 24, 7 or 18 counts as success; any other pair, such as
     * event 8 with code 5, goes to onError(8, 5).
     */
    public void handleResult(int event, int errorCode, Object data) {
        loading.set(false);
        if (event == 8 && errorCode == 0) {
            callback.onLoginSuccess();
        } else if (event == 24 && errorCode == 0) {
            // The stored flag defaults to false, so a user with no saved acceptance gets
            // needsAgreement true.
            boolean accepted = PreferenceHelper.getBoolean(context, AppConstants.nameKey, "SERVICE_AGREEMENT", false);
            long time = portal.getServerTime();
            callback.onAgreementState(!accepted, time);
        } else if (event == 7 && errorCode == 0) {
            callback.onPolicyLoaded();
        } else if (event == 18 && errorCode == 0) {
            // The reply's data must be a non-null Integer here, or the cast or unboxing throws.
            int newStatus = (Integer)data;
            callback.onStatusChanged(newStatus);
        } else {
            callback.onError(event, errorCode);
        }
    }

    public void login() {
        initPortal();
        portal.login(account, password);
        loading.set(true);
    }

    /**
     * Skips initPortal, so an earlier request must already have set portal.
     */
    public void logout() {
        portal.logout(TokenHelper.getFcmToken());
    }

    public void resetPassword() {
        initPortal();
        portal.resendActiveMail(account);
        loading.set(true);
    }

    /**
     * Needs at least 8 characters; a rejected value leaves the previously stored password in
     * place.
     */
    public boolean setPassword(String pass) {
        if (isValidPassword(pass)) {
            password = pass;
            return true;
        }
        return false;
    }

    public boolean setAccount(String account) {
        if (isValidAccount(account)) {
            this.account = account;
            return true;
        }
        return false;
    }
}
