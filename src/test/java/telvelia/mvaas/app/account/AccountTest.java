package telvelia.mvaas.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvelia.mvaas.app.LoginActivityTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.PortalServer;
import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.LoginActivityTest;

/** The account screen of a logged-in user: nickname, password change, deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private PortalServer server;
    private AccountInfoActivity account;
    private Intent asked;

    @Before
    public void setUp() throws Exception {
        server = LoginActivityTest.startPortal();
        LoginActivityTest.logIn("user@example.com", "password1");
        account = accountScreen();
    }

    /**
     * Opens the account screen. On a device Retrofit answers on the main thread, after onResume has
     * set the screen's handler; on the JVM it answers on its own thread, so the stand-in (whose
     * handler is synchronized) is held until the screen is up.
     */
    private AccountInfoActivity accountScreen() {
        synchronized (server) {
            return Robolectric.setupActivity(AccountInfoActivity.class);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    private static List<EditText> fields(Activity a) {
        return all(a.getWindow().getDecorView(), EditText.class, new ArrayList<>());
    }

    private static boolean shows(Activity a, String text) {
        for (TextView v : all(a.getWindow().getDecorView(), TextView.class, new ArrayList<>()))
            if (v.isShown() && v.getText().toString().equals(text)) return true;
        return false;
    }

    /** Taps the account screen's row (1 nickname, 2 password, 3 deletion) and opens the screen it asks for. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        ViewGroup rows = (ViewGroup) account.findViewById(R.id.action_bar).getParent();
        rows.getChildAt(row).performClick();
        asked = shadowOf(account).getNextStartedActivity();
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Hands the finished screen's result back to the account screen. */
    private void back(Activity screen) {
        shadowOf(account).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void press(Activity a) {
        Button button = all(a.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    private static void waitShows(Activity a, int text) throws InterruptedException {
        waitFor(a.getString(text), () -> shows(a, a.getString(text)));
    }

    private static ChangePasswordActivity changePassword(ChangePasswordActivity change, String current, String next, String repeat) {
        List<EditText> f = fields(change);
        f.get(0).setText(current);
        f.get(1).setText(next);
        f.get(2).setText(repeat);
        press(change);
        return change;
    }

    /** The login screen's answer to these credentials. */
    private static String loginAnswer(String password) throws InterruptedException {
        LoginActivity login = LoginActivityTest.login("user@example.com", password);
        TextView text = login.findViewById(R.id.messageContext);
        waitFor("login answer", text::isShown);
        return text.getText().toString();
    }

    @Test
    public void nicknameIsShownAndChanged() throws Exception {
        waitFor("nickname", () -> shows(account, "Front desk"));
        assertTrue(shows(account, LoginActivity.getLoginUser(account)));
        NicknameActivity edit = open(1, NicknameActivity.class);
        EditText name = fields(edit).get(0);
        assertEquals("Front desk", name.getText().toString());
        name.setText("Back office");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("saved", edit::isFinishing);
        back(edit);
        waitFor("new nickname", () -> shows(account, "Back office"));
        // the portal keeps it
        AccountInfoActivity again = accountScreen();
        waitFor("nickname", () -> shows(again, "Back office"));
    }

    @Test
    public void passwordIsChanged() throws Exception {
        ChangePasswordActivity change = changePassword(open(2, ChangePasswordActivity.class), "password1", "password9", "password9");
        waitShows(change, R.string.Successful_Your_password_has_been_changed);
        assertEquals(change.getString(R.string.Email_account_or_password_is_incorrect), loginAnswer("password1"));
    }

    @Test
    public void accountIsDeleted() throws Exception {
        DeleteAccountActivity delete = open(3, DeleteAccountActivity.class);
        fields(delete).get(0).setText("password1");
        press(delete);
        waitShows(delete, R.string.Your_account_has_been_deleted_Turn_off_Cloud_service_on_Camera_web_or_NVR);
        waitFor("closing", delete::isFinishing);
        back(delete);
        assertTrue(account.isFinishing());
        assertEquals(1002, shadowOf(account).getResultIntent().getIntExtra("LOGOUT", 0));
        assertEquals(account.getString(R.string.Email_account_does_not_exist), loginAnswer("password1"));
    }

    @Test
    public void newPasswordMustBe8To16LettersAndRepeated() {
        String[][] cases = {{"short1", "short1"}, {"password9password9", "password9password9"}, {"password9", "password8"}};
        int[] errors = {R.string.Limit_your_password_length_within_8_16_letters, R.string.Limit_your_password_length_within_8_16_letters,
                R.string.Passwords_do_not_match_};
        for (int i = 0; i < cases.length; i++) {
            ChangePasswordActivity change = changePassword(Robolectric.setupActivity(ChangePasswordActivity.class), "password1", cases[i][0], cases[i][1]);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(cases[i][0], shows(change, change.getString(errors[i])));
        }
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        ChangePasswordActivity change = changePassword(open(2, ChangePasswordActivity.class), "password0", "password9", "password9");
        waitShows(change, R.string.Failed_to_change_password_Password_is_incorrect);
        DeleteAccountActivity delete = open(3, DeleteAccountActivity.class);
        fields(delete).get(0).setText("password0");
        press(delete);
        waitShows(delete, R.string.Failed_to_delete_account_Password_is_incorrect);
        assertEquals(false, delete.isFinishing());
    }
}
