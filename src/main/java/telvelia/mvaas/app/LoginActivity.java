/*
 * Drives the login screen. It restores encrypted stored credentials and session values into an
 * AccountViewModel and binds them to the data-bound layout. On start it replays a passed-in login
 * error, reports no network, waits for manual entry, logs in again or checks the app version. The
 * view model answers through the AccountCallback methods: a successful login leads to a version
 * check, and onStatusChanged either offers an update or moves on to the service-agreement check,
 * which ends in the CameraItem dialog or in LiveViewLauncher receiving the intent extras. Errors
 * and resend results share one message overlay whose icon, texts and buttons onError chooses.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

import app.databinding.LoginBinding2;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;

public class LoginActivity extends Activity
        implements
        View.OnTouchListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener,
        AccountViewModel.AccountCallback,
        CameraItem.PolicyCallback {

    private EditText emailField, passwordField;
    /**
     * Inline error box under the form, shown for input-format errors and hidden again on touch, on
     * focus or by HideWarningRunnable.
     */
    private View errorView;

    private AccountViewModel viewModel;
    private LoginBinding2 binding;
    /**
     * Last status code passed to onError; messageButtonOK reads it to decide whether OK acts as
     * the RESEND button (213).
     */
    private int statusCode;
    /**
     * Error code from the starting intent's retry_login_error extra, 0 when absent; while nonzero,
     * login errors in onError get an OK button.
     */
    private int retryLoginError;
    private CameraItem dialogController;
    /**
     * Starts at 0, Configuration.ORIENTATION_UNDEFINED, so the first applyOrientation call from
     * bindViews always applies a layout.
     */
    private int orientation;

    private View messageView;
    private LiveViewLauncher liveViewLauncher;

    /**
     * Static, so it is shared by all instances; getLoginUser fills it lazily and login overwrites
     * it with the typed account.
     */
    private static String cachedUserName;

    /**
     * Session values restored from encrypted preferences; onCreate uses whether they are empty to
     * choose between waiting, logging in again and checking the version.
     */
    private String cookie = "";
    private String xCsrfToken = "";

    /**
     * Called when the version check reports no update. The policy is requested only when the
     * agreement flag is unset (default false) and a serverTime entry exists; otherwise the live
     * view opens with the current intent's extras.
     */
    private void checkServiceAgreement() {
        if (!PreferenceHelper.getBoolean(this, AppConstants.nameKey, "SERVICE_AGREEMENT", false) && PreferenceHelper.hasKey(this, AppConstants.encryptKey, "serverTime")) {
            viewModel.requestPolicy();
        } else {
            Bundle extras = getIntent().getExtras();
            liveViewLauncher.launch(extras);
        }
    }

    private void openDebugMode() {
        Intent intent = new Intent();
        intent.setClass(this, DebugModeActivity.class);
        startActivity(intent);
    }

    /**
     * Decrypts the stored user only when the cache is null or empty, so an account set by login
     * takes precedence over preferences for as long as the static field lives.
     */
    public static String getLoginUser(Context context){
        if(cachedUserName==null || cachedUserName.isEmpty()){
            cachedUserName = AppUtils.decryptWithStoredKey(context, PreferenceHelper.getString(context, AppConstants.encryptKey, "user", ""));
        }
        return cachedUserName;
    }


    /**
     * Each value is read only if its key exists, so a missing entry leaves the view model, cookie
     * or token unchanged. Must run before bindViews, which copies the view model's account and
     * password into the fields.
     */
    private void restoreSavedCredentials(){
        if(PreferenceHelper.hasKey(this, AppConstants.encryptKey, "user"))
            viewModel.setAccount(AppUtils.decryptWithStoredKey(this, PreferenceHelper.getString(this, AppConstants.encryptKey, "user", "")));
        if(PreferenceHelper.hasKey(this, AppConstants.encryptKey, "password"))
            viewModel.setPassword(AppUtils.decryptWithStoredKey(this, PreferenceHelper.getString(this, AppConstants.encryptKey, "password", "")));
        if(PreferenceHelper.hasKey(this, AppConstants.encryptKey, "cookie"))
            cookie = AppUtils.decryptWithStoredKey(this, PreferenceHelper.getString(this, AppConstants.encryptKey, "cookie", ""));
        if(PreferenceHelper.hasKey(this, AppConstants.encryptKey, "xCsrfToken"))
            xCsrfToken = AppUtils.decryptWithStoredKey(this, PreferenceHelper.getString(this, AppConstants.encryptKey, "xCsrfToken", ""));
    }

    /**
     * Needs binding and viewModel set first. Wires this activity as touch, focus and editor
     * listener, underlines the btnLogin and btnSignup labels across their whole length, then
     * applies the current orientation.
     */
    private void bindViews(){
        emailField = binding.txtUsername;
        passwordField = binding.txtPassword;
        errorView = binding.messageBox;
        messageView = binding.warningLayout;


        emailField.setText(viewModel.getAccount());
        passwordField.setText(viewModel.getPassword());

        emailField.setOnTouchListener(this);
        emailField.setOnFocusChangeListener(this);
        passwordField.setOnTouchListener(this);
        passwordField.setOnFocusChangeListener(this);
        passwordField.setOnEditorActionListener(this);
        passwordField.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        SpannableString spanString = new SpannableString(getResources().getString(R.string.Forgot_password));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        this.binding.btnLogin.setText(spanString);

        spanString = new SpannableString(getString(R.string.Sign_up));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        this.binding.btnSignup.setText(spanString);

        applyOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * True when the last onError status was 213, which the login branch shows as Activation
     * required.
     */
    private boolean isActivationRequired() {
        return statusCode == 213;
    }

    /**
     * Does nothing if the orientation equals the last one applied. Portrait gives the email field
     * a 20dp top margin and 16dp side margins; at density 2.0 that is 40px and 32px.
     * dialogController is told the new orientation in both branches.
     */
    private void applyOrientation(int orientation){
        if (this.orientation != orientation) {
            this.orientation = orientation;
            float txHeight = 0, leftRight = 0;
            RelativeLayout.LayoutParams para = null;
            RelativeLayout.LayoutParams linearPara;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait
                para = (RelativeLayout.LayoutParams) this.emailField.getLayoutParams();
                txHeight = 20;
                leftRight = 16;
                para.topMargin = (int) (getResources().getDisplayMetrics().density * txHeight);
                para.leftMargin = (int) (getResources().getDisplayMetrics().density * leftRight);
                para.rightMargin = (int) (getResources().getDisplayMetrics().density * leftRight);
                this.binding.loginFooter.setBackgroundResource(R.drawable.bg_portrait);
                this.binding.imgLogo.setVisibility(View.VISIBLE);
                // viewModel.errorCode is bound as the layout's image visibility, so it follows the
                // logo.
                viewModel.errorCode.set(View.VISIBLE);
            }

            else { // Landscape
                int screenSizeWidth;
                // Only non-tablet landscape hides the logo and narrows the form: 32dp top margin
                // and side margins of a quarter of the screen width, so a 1920px wide screen
                // leaves 480px on each side. Tablets keep their margins and only change the footer
                // background.
                if(!AppUtils.isTabletDensity(this)){
                    screenSizeWidth = AppUtils.getScreenWidth(this);
                    this.binding.imgLogo.setVisibility(View.GONE);
                    viewModel.errorCode.set(View.GONE);
                    linearPara = (RelativeLayout.LayoutParams) this.emailField.getLayoutParams();
                    txHeight = 32;
                    txHeight = getResources().getDisplayMetrics().density * txHeight;
                    linearPara.topMargin = (int) txHeight;
                    linearPara.leftMargin = screenSizeWidth/4;
                    linearPara.rightMargin = screenSizeWidth/4;
                }
                this.binding.loginFooter.setBackgroundResource(R.drawable.bg_landscape);
            }
            dialogController.updateLayout(orientation);
        }
    }

    /**
     * Data-binding adapter for an int android:src, letting the layout bind a drawable resource id
     * to an ImageView.
     */
    @BindingAdapter("android:src")
    public static void setImageSource(ImageView imageView, int resource){
        imageView.setImageResource(resource);
    }

    /**
     * labelUsername and labelPassword act as the overlay's OK and Cancel buttons; with both hidden
     * the overlay is treated as a timed notice.
     */
    private boolean hasNoMessageButtons(){
        return binding.labelUsername.getVisibility() != View.VISIBLE && binding.labelPassword.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onLoginSuccess() {
        // A successful login goes on to the same version check that onCreate runs for an existing
        // session.
        viewModel.checkVersion();
    }

    @Override
    public void onPolicyLoaded(){
        // The dialog field can be null, so it is dismissed only when present.
        if(dialogController.dialog != null){

            dialogController.dialog.dismiss();
        }
    }

    /**
     * Shows the message box for the given request and status code.
     * @param requestId -100 for a missing network, 8 for a login error, else a resend result.
     * @param statusCode The error code of the request.
     */
    @Override
    public void onError(int requestId, int statusCode) {
        // okText and cancelText stay 0 unless a case sets them, and 0 hides the matching button
        // below.
        String title = "";
        String msg = "";
        int loginIcon = R.drawable.icon_warning;
        int okText = 0;
        int cancelText = 0;
        this.statusCode = statusCode;
        String status = "";

        // A missing network gets an opaque backdrop; every other result gets a slightly
        // translucent one (alpha 0xE6).
        if(requestId == -100){
            this.messageView.setBackgroundColor(0xFF212121);

            title = getString(R.string.No_internet_connection);
        }

        else {
            this.messageView.setBackgroundColor(0xE6212121);

            switch (requestId){
                case 8: {
                    // A login error replayed from the start intent gets an OK button, while a
                    // fresh one gets none and so hides itself; code 213 replaces this with RESEND
                    // and CANCEL.
                    if (retryLoginError != 0) okText = R.string.OK;
                    switch (statusCode) {
                        case 211:
                            title = getString(R.string.Failed_to_log_in);
                            msg = getString(R.string.Email_account_or_password_is_incorrect);
                            status = "Authentication Fail";
                            break;
                        case 212:
                            title = getString(R.string.Failed_to_log_in);
                            msg = getString(R.string.Email_account_does_not_exist);
                            status = "Username not found";
                            break;
                        case 213:
                            title = getString(R.string.Activation_required);
                            msg = getString(R.string.Check_email_to_activate_your_account_or_resend_activation_email);
                            okText = R.string.RESEND;
                            cancelText = R.string.CANCEL;
                            status = "Account is inactive";
                            break;
                        default:
                            // Codes 214 to 216 only add a log status; their message comes from the
                            // view model like any other unlisted code.
                            if (statusCode == 214) status = "user lock 24 hours";
                            else if (statusCode == 215) status = "user add lock 30 minutes";
                            else if (statusCode == 216) status = "user login lock 30 minutes";
                            title = getString(R.string.Failed_to_log_in);
                            msg = viewModel.getErrorMessage(statusCode);
                            break;
                    }
                    // Only codes that set a status are logged remotely; the rest produce no log
                    // entry.
                    if (!status.isEmpty()) AppUtils.logRemote("Login", "status", status);
                    break;
                }
                // Any other request id is treated as an activation-email resend result: 0 shows
                // success with the success icon, 114 and 119 have fixed texts, and other codes
                // take the view model's message.
                default:
                    switch (statusCode) {
                        case 0:
                            loginIcon = R.drawable.icon_success;
                            title = getString(R.string.Successful);
                            msg = getString(R.string.Check_email_to_activate_your_account);
                            break;
                        case 114:
                            title = getString(R.string.Failed_to_send);
                            msg = getString(R.string.Failed_to_send_email_Please_try_again_later);
                            break;
                        case 119:
                            title = getString(R.string.Failed_to_send);
                            msg = getString(R.string.Activation_email_cannot_be_resent_within_1_minute);
                            break;
                        default:
                            title = getString(R.string.Failed_to_send);
                            msg = viewModel.getErrorMessage(statusCode);
                            break;
                    }
                    break;
            }
        }

        binding.warningImage.setBackgroundResource(loginIcon);
        binding.warningText.setText(title);
        binding.labelForgetPassword.setText(msg);
        // Each button is shown only when a text id was chosen above.
        binding.labelUsername.setVisibility(okText == 0 ? View.GONE : View.VISIBLE);
        binding.labelPassword.setVisibility(cancelText == 0 ? View.GONE : View.VISIBLE);
        if(okText!=0)binding.labelUsername.setText(okText);
        if(cancelText!=0)binding.labelPassword.setText(cancelText);
        this.messageView.setVisibility(View.VISIBLE);
        // With neither button visible, for example a first code 211 where okText stays 0, the
        // overlay hides itself after 2000 ms.
        if (hasNoMessageButtons()) {
            this.messageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * @param status 1 when a newer app version is available
     */
    @Override
    public void onStatusChanged(int status) {
        // Status 1 shows a non-cancelable update dialog whose Later button only closes it. Any
        // other status goes straight to checkServiceAgreement.
        if(status == 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.Update_Available))
                    .setMessage(getString(R.string.A_new_version_of_VIVOCloud_is_available))
                    .setPositiveButton(R.string.Update, (dialogInterface, i) ->
                            AppUtils.openPlayStore(this, "telvelia.ezconnect.app"))
                    .setNegativeButton(R.string.Later, null)
                    .setCancelable(false)
                    .create()
                    .show();
        }
        else {
            checkServiceAgreement();
        }
    }

    @Override
    public void onNoticeClosed(int button) {
        // 0 continues without intent extras, 1 logs out, and any other value is
        // ignored.
        switch (button) {
            case 0 : {
                liveViewLauncher.launch(null);
                break;
            }
            case 1: {
                viewModel.logout();
                break;
            }
        }
    }

    /**
     * @param state if the agreement needed to be affirmed, this parameter would be true.
     */
    @Override
    public void onAgreementState(boolean state, long time){
        // The accept time is stored on the CameraItem in both branches. When state is false the
        // live view opens with the current intent's extras, as in checkServiceAgreement's else
        // branch.
        dialogController.lastAcceptTime = time;
        if(state){
            if(dialogController.dialog != null){

                dialogController.dialog.show();
            }
        } else {
            Bundle extras = getIntent().getExtras();
            liveViewLauncher.launch(extras);
        }
    }

    /**
     * Opens the server's password reset page with an ACTION_VIEW intent; public with a View
     * parameter so the layout can bind it as a click handler.
     */
    public void forgetPassword(View view){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(AppConstants.SERVER_URL + AppConstants.FORGET_PASSWORD));
        startActivity(intent);
    }

    /**
     * Tapping the overlay hides it only when it has no buttons, so a RESEND/CANCEL prompt stays
     * until a button is pressed.
     */
    public void hideMessage(View view){
        if(hasNoMessageButtons())this.messageView.setVisibility(View.GONE);
    }

    public void hideWarning(View v){
        // Goes through runOnUiThread so it can be called from any thread; the runnable does
        // nothing if the error box is already hidden.
        this.runOnUiThread(new HideWarningRunnable());
    }

    /**
     * Called from the layout and with null from onEditorAction and onCreate. The debug keyword,
     * matched case-insensitively, opens DebugModeActivity without logging in. Otherwise setAccount
     * and then setPassword validate the input; a false result shows the error box and marks the
     * field red for 3000 ms. Only when both pass is the account cached and viewModel.login
     * started.
     */
    public void login(View v){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        String account = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if(account.equalsIgnoreCase("debugmode")){
            openDebugMode();
        }
        else if (!viewModel.setAccount(account)) {
            this.errorView.setVisibility(View.VISIBLE);
            binding.messageTitle.setText(getString(R.string.Email_format_is_incorrect));
            this.emailField.setBackgroundResource(R.drawable.edittext_white_error);
            this.emailField.postDelayed(new HideWarningRunnable(), 3000);
        }

        else if(!viewModel.setPassword(password)) {
            this.errorView.setVisibility(View.VISIBLE);
            binding.messageTitle.setText(getString(R.string.Limit_your_password_length_within_8_16_letters));
            this.passwordField.setBackgroundResource(R.drawable.edittext_white_error);
            this.passwordField.postDelayed(new HideWarningRunnable(), 3000);
        }

        else{
            cachedUserName = account;
            // A tap on the login form itself, unlike a null call from the keyboard or onCreate,
            // drops the eventData extra, so later launches with the intent's extras no longer
            // carry it.
            if (binding.loginForm.equals(v))
                getIntent().removeExtra("eventData");
            viewModel.login();
        }
    }

    public void messageButtonCancel(View v){
        this.messageView.setVisibility(View.GONE);
    }

    public void messageButtonOK(View v){
        this.messageView.setVisibility(View.GONE);
        // After a 213 result, OK is the RESEND button and calls viewModel.resetPassword; for other
        // codes it only closes the overlay.
        if(isActivationRequired())viewModel.resetPassword();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 0: EXIT_APP finishes this screen; LOGOUT equal to
        // 1002 clears the fields, the view model, passcode, fingerprint flag, badge count, two
        // notifications and tracked device; any other result refills the fields from USER_MAIL and
        // USER_PW. Request 1001 asks for the policy again.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 0:
                    if(data!=null){
                        Bundle extras = data.getExtras();
                        if(extras!=null){
                            boolean closeApp = extras.getBoolean("EXIT_APP");
                            int logout = extras.getInt("LOGOUT");
                            String userAccount = extras.getString("USER_MAIL", "");
                            String userPassword = extras.getString("USER_PW", "");
                            if (closeApp) {
                                finish();
                            } else if(logout == 1002){
                                emailField.setText("");
                                passwordField.setText("");
                                viewModel.setAccount("");
                                viewModel.setPassword("");

                                //remove passcode
                                PreferenceHelper.putString(this, AppConstants.encryptKey, "PASSCODE", "");
                                PreferenceHelper.putBoolean(this, AppConstants.encryptKey, "FINGERPRINT", false);

                                me.leolin.shortcutbadger.ShortcutBadger.removeCount(this);
                                NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // These cancel the notifications posted under the ids held in
                                // AppConstants.eventNotificationId and badgeNotificationId.
                                notifyManager.cancel(AppConstants.eventNotificationId);
                                notifyManager.cancel(AppConstants.badgeNotificationId);
                                DeviceListAdapter.setTrackedDevice(null);
                            } else {
                                emailField.setText(userAccount);
                                passwordField.setText(userPassword);
                            }

                            // Removed after any request-0 result that carried extras, so later
                            // launches from this intent no longer include it.
                            getIntent().removeExtra("eventData");

                        }

                    }

                    break;
                case 1001:
                    viewModel.requestPolicy();
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // applyOrientation ignores an orientation it has already applied.
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the view model and binding must exist before CameraItem,
        // restoreSavedCredentials and bindViews, since bindViews reads both and applyOrientation
        // calls dialogController.
        liveViewLauncher = new LiveViewLauncher(this);

        //Initialization
        viewModel = new AccountViewModel(this, this);

        binding = DataBindingUtil.setContentView(this, R.layout.login);
        binding.setActivity(this);
        binding.setLoading(viewModel.loading);
        binding.setImageVisibility(viewModel.errorCode);
        binding.setWarningVisibility(viewModel.statusCode);

        dialogController = new CameraItem(this);
        dialogController.setCallback(this);

        restoreSavedCredentials();
        bindViews();

        // A value of -1000 skips every check and goes straight to the version check. Otherwise a
        // nonzero code is replayed as a login error, a missing network shows the offline message,
        // an empty cookie leaves the form for manual entry, a cookie without a CSRF token starts a
        // login with the restored credentials, and a cookie with a token reaches the version
        // check.
        retryLoginError = getIntent().getIntExtra("retry_login_error", 0);
        if(retryLoginError != -1000) {
            if (retryLoginError != 0) {
                onError(8, retryLoginError);
                return;
            }
            if (!AppUtils.isNetworkConnected(this)) {
                onError(-100, -100);
                return;
            }
            if (cookie.isEmpty()) return;
            if (xCsrfToken.isEmpty()) {
                login(null);
                return;
            }
        }
        viewModel.checkVersion();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the keyboard's Send action and a hardware Enter key (IME_NULL with a
        // KEYCODE_ENTER event); returning true consumes it so no default action follows.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            this.login(null);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int resource = 0;
        // Gaining focus hides the inline error box and highlights the field; losing focus restores
        // the normal background, replacing any red error background.
        if (hasFocus) {
            this.errorView.setVisibility(View.INVISIBLE);
            resource = R.drawable.edittext_white_focus;
        } else {
            resource = R.drawable.edittext_white_normal;
        }
        v.setBackgroundResource(resource);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the EditText still handles the touch itself, placing the cursor and
        // taking focus.
        if (event.getAction() ==  MotionEvent.ACTION_DOWN){
            this.errorView.setVisibility(View.INVISIBLE);
            v.setBackgroundResource(R.drawable.edittext_white_focus);
        }
        return false;
    }

    /**
     * Opens the server's sign-up page in whatever app handles ACTION_VIEW for that URL.
     */
    public void signup(View view){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(AppConstants.SERVER_URL + AppConstants.SIGNUP));
        startActivity(intent);
    }

    /**
     * Resets both fields, not only the one marked in error, and only while the error box is
     * visible, so a delayed run after the user already cleared it changes nothing.
     */
    private class HideWarningRunnable implements Runnable{
        @Override
        public void run() {
            if(errorView.getVisibility() == View.VISIBLE){
                errorView.setVisibility(View.INVISIBLE);
                emailField.setBackgroundResource(R.drawable.edittext_white_normal);
                passwordField.setBackgroundResource(R.drawable.edittext_white_normal);
            }
        }
    }

}
