package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.FirebaseApp;
import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.databinding.LoginBinding2;
import standin.PortalServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.LiveViewActivity;

/** The login screen against the portal stand-in: good and bad credentials, the stored session. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PortalServer server;

    /** Starts the portal stand-in and points the app at it as DebugModeActivity would. */
    public static PortalServer startPortal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PortalServer server = PortalServer.start(0, "stubs/standin/portal-data.json");
        FirebaseApp.initializeApp(context);
        PreferenceHelper.putString(context, AppConstants.encryptKey, "portalDomain", "http://127.0.0.1");
        PreferenceHelper.putInt(context, AppConstants.encryptKey, "portalPort", server.getPort());
        newProcess();
        // the app's portal starts and reads the portal address from the prefs (ServerApi.loadPrefs)
        MvaasManager.getInstance(context);
        return server;
    }

    /** The app's singletons start empty, as in a new process. */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{MvaasManager.class, ServiceFactory.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper, its clock along with the real one, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Takes the next started activity off the (app-wide) list: its class name, or "". */
    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
    }

    @Before
    public void setUp() throws Exception {
        server = startPortal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginBinding2 form(Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Types the credentials into a new login screen and presses its login button. */
    public static LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        LoginBinding2 form = form(activity);
        form.txtUsername.setText(user);
        form.txtPassword.setText(password);
        form.loginForm.performClick();
        return activity;
    }

    /** Logs in through the login screen, the service agreement given before on this phone, and waits for the main screen. */
    public static void logIn(String user, String password) throws InterruptedException {
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), AppConstants.nameKey, "SERVICE_AGREEMENT", true);
        LoginActivity activity = login(user, password);
        waitFor("main screen", () -> started(activity).equals(LiveViewActivity.class.getName()));
    }

    @Test
    public void storedSessionLogsInAgain() throws Exception {
        logIn("user@example.com", "password1");
        newProcess();
        // the app starts anew: no typing, the stored session goes on to the main screen
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        waitFor("main screen", () -> started(again).equals(LiveViewActivity.class.getName()));
    }

    @Test
    public void firstLoginShowsThePrivacyNotice() throws Exception {
        login("friend@example.com", "password2"); // an account that has not agreed yet
        waitFor("privacy notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        TextView close = notice.findViewById(R.id.skip_button);
        // the terms are in force: the notice can only be closed
        assertEquals(notice.getContext().getString(R.string.CLOSE), close.getText().toString());
        close.performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void loginChecksTheFormBeforeSending() {
        String[][] cases = {{"user@example", "password1"}, {"user@example.com", "passwd1"}};
        int[] warnings = {R.string.Email_format_is_incorrect, R.string.Limit_your_password_length_within_8_16_letters};
        for (int i = 0; i < cases.length; i++) {
            LoginActivity activity = login(cases[i][0], cases[i][1]);
            LoginBinding2 form = form(activity);
            assertEquals(View.VISIBLE, form.messageBox.getVisibility());
            assertEquals(activity.getString(warnings[i]), form.messageTitle.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("nothing is sent", View.GONE, form.messageLayout.getVisibility());
        }
    }

    @Test
    public void inactiveAccountCanResendTheActivationMail() throws Exception {
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        ((TextView) signUp.findViewById(R.id.mailEdit)).setText("new@example.com");
        ((TextView) signUp.findViewById(R.id.passwordEdit)).setText("password2");
        ((TextView) signUp.findViewById(R.id.confirmPasswordEdit)).setText("password2");
        signUp.findViewById(R.id.id_signup_btn).performClick();
        waitFor("sign-up", () -> signUp.findViewById(R.id.messageLayout).getVisibility() == View.VISIBLE);

        LoginActivity activity = login("new@example.com", "password2");
        LoginBinding2 form = form(activity);
        waitFor("message box", () -> form.warningLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.Activation_required), form.warningText.getText().toString());
        assertTrue(form.labelUsername.isShown() && form.labelPassword.isShown());
        assertEquals(activity.getString(R.string.RESEND), form.labelUsername.getText().toString());
        form.labelUsername.performClick();
        waitFor("resent", () -> form.warningLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.Check_email_to_activate_your_account), form.labelForgetPassword.getText().toString());
    }
}
