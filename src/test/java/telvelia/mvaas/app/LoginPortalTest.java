package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.databinding.LoginBinding2;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.LiveViewActivity;

/** The login screen against the portal: log in, the app-version check, the privacy agreement; wrong input shown as text. */
@RunWith(RobolectricTestRunner.class)
public class LoginPortalTest {
    private Portal p;

    @Before
    public void setUp() throws Exception {
        p = new Portal();
    }

    @After
    public void tearDown() {
        p.stop();
    }

    private static LoginBinding2 binding(LoginActivity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private LoginActivity typeAndLogIn(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        LoginBinding2 binding = binding(activity);
        binding.txtUsername.setText(email);
        binding.txtPassword.setText(password);
        binding.loginForm.performClick();
        return activity;
    }

    @Test
    public void loginChecksVersionAndAgreementThenOpensLiveView() {
        LoginActivity activity = typeAndLogIn("user@example.com", "password1");
        Portal.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
        // the session and the agreement the portal holds are stored
        String cookie = AppUtils.decryptWithStoredKey(activity, PreferenceHelper.getString(activity, AppConstants.encryptKey, "cookie", ""));
        assertTrue(cookie, cookie.startsWith("connect.sid="));
        assertTrue(PreferenceHelper.getString(activity, AppConstants.encryptKey, "xCsrfToken", "").length() > 0);
        assertTrue(PreferenceHelper.getString(activity, AppConstants.encryptKey, "xCorsToken", "").length() > 0);
        assertTrue(PreferenceHelper.getBoolean(activity, AppConstants.nameKey, "SERVICE_AGREEMENT", false));
        assertTrue(PreferenceHelper.getBoolean(activity, AppConstants.nameKey, "DATA_COLLECTION", false));
    }

    @Test
    public void newerAppVersionOffersTheUpdate() throws Exception {
        p.stop();
        Path data = Files.createTempFile("portal", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/standin/portal-data.json")), StandardCharsets.UTF_8)
                .replace("\"AppVersion\": \"2.10.102\"", "\"AppVersion\": \"2.11.0\"").getBytes(StandardCharsets.UTF_8));
        p = new Portal(data.toString());
        LoginActivity activity = typeAndLogIn("user@example.com", "password1");
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.Update_Available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsShown() {
        LoginActivity activity = typeAndLogIn("user@example.com", "password9");
        LoginBinding2 binding = binding(activity);
        Portal.waitFor(() -> binding.warningLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.Email_account_or_password_is_incorrect), binding.labelForgetPassword.getText().toString());

        binding.warningLayout.setVisibility(View.GONE);
        binding.txtUsername.setText("nobody@example.com");
        binding.loginForm.performClick();
        Portal.waitFor(() -> binding.warningLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.Email_account_does_not_exist), binding.labelForgetPassword.getText().toString());
    }
}
