package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.Switch;
import android.view.View;
import android.view.ViewGroup;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.prefs.PreferenceHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvelia.ivewer.app.CameraListManager;
import telvelia.mvaas.app.upgradefirmware.DeviceUpgrade;
import telvelia.mvaas.app.upgradefirmware.FirmwareUpgradeManager;

/** The account's portal jobs as the screens run them through the shared PortalWrapper. */
@RunWith(RobolectricTestRunner.class)
public class PortalAccountTest {
    private Portal p;

    @Before
    public void setUp() throws Exception {
        p = new Portal();
        assertEquals(0, p.login("user@example.com", "password1").arg1);
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void accountCamerasAreStoredForTheLiveView() {
        p.portal.queryAllCamera("user@example.com");
        Message m = p.await(0);
        assertEquals(0, m.arg1);
        LayoutInfo cam = CameraListManager.findCamera(p.context, "0002D1A0B0C1P1xI", AppConstants.mvaasCamerasKey + "@user@example.com");
        assertEquals("Lobby", cam.HostName);
        assertEquals(80, cam.CameraPort);
        assertEquals(554, cam.CameraRTSPPort);
        assertEquals("/live1s2.sdp", cam.RtspName[1]);
        assertEquals(8600, p.portal.getP2PServers().get(0).port);
    }

    @Test
    public void privacySwitchIsSentToThePortal() {
        SettingsPrivacyPolicyActivity activity = Robolectric.setupActivity(SettingsPrivacyPolicyActivity.class);
        List<Switch> switches = new ArrayList<>();
        collectSwitches(activity.getWindow().getDecorView(), switches);
        // the screen shows what the portal holds: diagnostics off, data collection on
        Portal.waitFor(() -> !switches.get(0).isChecked() && switches.get(1).isChecked());

        switches.get(0).setChecked(true);
        Portal.waitFor(() -> PreferenceHelper.getBoolean(activity, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS", false));
        // the portal keeps it: a new query stores it again
        PreferenceHelper.remove(activity, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS");
        p.portal.setCallbackHandler(null);
        p.portal.getPrivacyAgreement();
        Portal.waitFor(() -> PreferenceHelper.getBoolean(activity, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS", false));
    }

    private static void collectSwitches(View v, List<Switch> out) {
        if (v instanceof Switch) out.add((Switch) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSwitches(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void firmwareQueryListsTheUpgrades() {
        p.portal.queryUpgradeInfo();
        assertEquals(0, p.await(21).arg1);
        DeviceUpgrade d = FirmwareUpgradeManager.getInstance(p.context).getDevices().get(0);
        assertEquals("0002D1A0B0C1P1xI", d.cameraId);
        assertEquals("1.1.0", d.version);
        assertEquals("http://localhost", d.downloadHost);
    }

    /** Sends a request with the app's session, as another client of the same account would. */
    private void portalRequest(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + p.server.getPort() + "/service").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", p.portal.getCookie());
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** A session ended on the portal (status 11): the app logs in again by itself and replays the request. */
    @Test
    public void expiredSessionLogsInAgainAndReplaysTheRequest() throws Exception {
        String stale = p.portal.getCookie();
        portalRequest("{\"ServiceID\":\"Logout\"}");
        p.portal.getNickname();
        Message m = p.await(14);
        assertEquals(0, m.arg1);
        assertEquals("Front desk", m.obj);
        assertTrue(!p.portal.getCookie().equals(stale));
    }

    /** When the silent login fails too (the password was changed elsewhere), the session is dropped and the screens told (19). */
    @Test
    public void failedSilentLoginDropsTheSession() throws Exception {
        portalRequest("{\"ServiceID\":\"UpdatePwd\",\"OldPassword\":\"password1\",\"NewPassword\":\"password7\"}");
        portalRequest("{\"ServiceID\":\"Logout\"}");
        p.portal.getNickname();
        assertEquals(211, p.await(19).arg1);
        assertFalse(PreferenceHelper.hasKey(p.context, AppConstants.encryptKey, "cookie"));
    }
}
