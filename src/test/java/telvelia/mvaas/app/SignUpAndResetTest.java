package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvelia.mvaas.app.LoginActivityTest.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PortalServer;
import telvelia.ezconnect.app.R;

/** Sign-up and password reset post to the portal's /service and show its answer. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndResetTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginActivityTest.startPortal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static String answer(Activity a) throws InterruptedException {
        waitFor("portal answer", () -> a.findViewById(R.id.messageLayout).getVisibility() == View.VISIBLE);
        return ((TextView) a.findViewById(R.id.messageContext)).getText().toString();
    }

    private static SignUpActivity signUp(String mail, String password, String confirm) {
        SignUpActivity a = Robolectric.setupActivity(SignUpActivity.class);
        type(a, R.id.mailEdit, mail);
        type(a, R.id.passwordEdit, password);
        type(a, R.id.confirmPasswordEdit, confirm);
        a.findViewById(R.id.id_signup_btn).performClick();
        return a;
    }

    @Test
    public void signUpCreatesTheAccount() throws Exception {
        SignUpActivity a = signUp("new@example.com", "password2", "password2");
        assertEquals(a.getString(R.string.check_email_to_activate_your_account_within_30_mins_or_another_signup_is_required), answer(a));
        a.findViewById(R.id.messageLayout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("new@example.com", shadowOf(a).getResultIntent().getStringExtra("USER_MAIL"));
        // the portal keeps it: the same address can't sign up twice
        SignUpActivity again = signUp("new@example.com", "password2", "password2");
        assertEquals(a.getString(R.string.email_is_already_in_use), answer(again));
    }

    @Test
    public void signUpChecksTheFormBeforeSending() {
        String[][] cases = {{"not-an-email", "password2", "password2", String.valueOf(R.string.email_format_is_incorrect)},
                {"new@example.com", "short", "short", String.valueOf(R.string.limit_your_password_length_within_8_16_letters)},
                {"new@example.com", "password2", "password3", String.valueOf(R.string.passwords_do_not_match)}};
        for (String[] c : cases) {
            SignUpActivity a = signUp(c[0], c[1], c[2]);
            assertEquals(View.VISIBLE, a.findViewById(R.id.warningLayout).getVisibility());
            assertEquals(a.getString(Integer.parseInt(c[3])), ((TextView) a.findViewById(R.id.warningText)).getText().toString());
            assertEquals(View.GONE, a.findViewById(R.id.progress_layout).getVisibility());
        }
    }

    @Test
    public void passwordResetSendsTheMailOrSaysTheAccountIsUnknown() throws Exception {
        ForgetPasswdActivity a = Robolectric.setupActivity(ForgetPasswdActivity.class);
        type(a, R.id.mailEdit, "user@example.com");
        a.findViewById(R.id.forgetpw).performClick();
        assertEquals(a.getString(R.string.check_email_to_reset_your_password), answer(a));

        ForgetPasswdActivity unknown = Robolectric.setupActivity(ForgetPasswdActivity.class);
        type(unknown, R.id.mailEdit, "nobody@example.com");
        unknown.findViewById(R.id.forgetpw).performClick();
        assertEquals(a.getString(R.string.email_account_does_not_exist), answer(unknown));
    }
}
