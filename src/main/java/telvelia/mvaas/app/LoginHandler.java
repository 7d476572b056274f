/*
 * Drives a login screen through LoginViewModel state. login validates the credentials, then either
 * shows a timed error or marks the screen busy and sends the request through PortalWrapper.
 * handleResult turns the portal's reply into a live view launch or status codes. The constructor
 * restores saved credentials, then initPortal creates a Handler on the constructing thread and
 * registers it, so replies come back as Messages. Other methods open the signup and
 * forgotten-password web pages or the debug screen.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

@Deprecated
public class LoginHandler {
    private Context context;
    private Handler handler;
    private LoginViewModel loginState;
    private PortalWrapper portal;
    private LiveViewLauncher liveViewLauncher;

    private Runnable dismissRunnable = () -> clearError(null);

    private boolean isValidPassword(String pass) {
        return pass.length() >= 8;
    }

    private boolean isValidAccount(String account) {
        return AppUtils.isEmailFormat(account);
    }

    /**
     * True unless statusCode is 213, which onClearClick then leaves in place.
     */
    private boolean hasNoError() {
        return loginState.statusCode.get() != 213;
    }


    /**
     * Removing the pending copy first restarts the timer: with a 3000 ms delay, errors at 0 s and
     * 2 s clear at 5 s.
     */
    protected void scheduleTask(Runnable task, long delayMs) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    /**
     * Runs only when both restored values are non-empty, and goes through the same validation as a
     * manual login.
     */
    public void autoLogin() {
        String user = loginState.username.get();
        String pass = loginState.password.get();
        if (!user.isEmpty() && !pass.isEmpty()) {
            login(user, pass);
        }
    }

    public void openDebugMode() {
        Intent intent = new Intent();
        intent.setClass(context, DebugModeActivity.class);
        context.startActivity(intent);
    }

    public void openForgetPasswordPage(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse(AppConstants.serverUrl + AppConstants.forgetPasswordPath);
        intent.setData(url);
        context.startActivity(intent);
    }

    public LoginHandler(Context context) {
        loginState = new LoginViewModel(context);
        liveViewLauncher = new LiveViewLauncher(context);
        this.context = context;
        initPortal(context);
    }

    public LoginViewModel getLoginState() {
        return loginState;
    }

    /**
     * busy is cleared for every message, including types other than 27 and 23, which change
     * nothing else.
     */
    public void handleResult(int type, int resultCode, Object result) {
        loginState.busy.set(false);

        switch (type) {
            case 27:
                if (resultCode == 0) {
                    liveViewLauncher.launch(null);
                } else {
                    loginState.statusCode.set(-200);
                    loginState.resultCode.set(resultCode);
                }
                break;
            case 23:
                if (resultCode == 0) {
                    loginState.statusCode.set(100);
                } else {
                    loginState.statusCode.set(-100);
                    loginState.resultCode.set(resultCode);
                }
                break;
        }
    }

    public void onClearClick(View view) {
        if (hasNoError()) {
            loginState.statusCode.set(0);
        }
    }

    public void clearError(View view) {
        loginState.errorCode.set(0);
    }

    public void login(String account, String password) {
        Log.d("tester", account);
        // Hidden entry to the debug screen
        if (account.equalsIgnoreCase("debugmode")) {
            openDebugMode();
        }

        // The debug check does not return, so the account is still validated here. The account
        // check runs first, so error 101 wins when both values are invalid.
        if (!isValidAccount(account)) {
            loginState.errorCode.set(101);
            scheduleTask(dismissRunnable, 3000);
            return;
        } else if (!isValidPassword(password)) {
            loginState.errorCode.set(102);
            scheduleTask(dismissRunnable, 3000);
            return;
        }

        loginState.busy.set(true);
        sendLogin(account, password);
    }


    /**
     * Protected so a subclass can replace the request; the third argument is passed as null.
     */
    protected void sendLogin(String account, String password) {
        portal.loginWithToken(account, password, null);
    }

    protected void initPortal(Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResult(msg.what, msg.arg1, msg.obj);
            }
        };

        // The cast holds because ServiceFactory builds the portal as a PortalWrapper.
        portal = (PortalWrapper) MvaasManager.getInstance(context).getPortal();
        portal.setCallbackHandler(handler);
    }

    public void openSignupPage(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse(AppConstants.serverUrl + AppConstants.signupPath);
        intent.setData(url);
        context.startActivity(intent);
    }
}
