package telvelia.mvaas.app.upgradefirmware;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvelia.app.SettingAfterRestartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceStandin;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.Portal;

/** The firmware upgrade screen lists the portal's firmware for the account's cameras and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFirmwareTest {
    private static final String UID = "0002D1A0B0C1P1xI";
    private Portal p;
    private DeviceServer device;
    private CameraConnection p2p;

    @Before
    public void setUp() throws Exception {
        p = new Portal();
        // another account adds Parking and offers it to this one, which has not accepted it yet
        assertEquals(0, p.login("friend@example.com", "password2").arg1);
        p.portal.addCamera("friend@example.com", "0002D1A0B0C2P1eN");
        p.await(2);
        p.portal.shareCameras(new String[]{"0002D1A0B0C2P1eN"}, new String[]{"user@example.com"});
        p.await(11);
        assertEquals(0, p.login("user@example.com", "password1").arg1);
        p.portal.queryAllCamera("user@example.com");
        assertEquals(0, p.await(0).arg1);
        // the account's camera, reached through its P2P id with the account's credentials for it
        device = DeviceStandin.start("device-camera.txt", "root", "camera1");
        System.setProperty("p2p.devices", UID + "=127.0.0.1:" + device.getPort());
        p2p = MvaasManager.getInstance(p.context).getP2p();
        p2p.connectDevice(UID);
        Portal.waitFor(() -> p2p.isReachable(UID));
    }

    @After
    public void tearDown() {
        p2p.disconnect(UID);
        System.clearProperty("p2p.devices");
        device.stop();
        p.stop();
    }

    @Test
    public void onlyTheAccountsCameraIsListedWithItsNewFirmwareWhichUpdateInstalls() {
        UpgradeFirmwareActivity screen = Robolectric.buildActivity(UpgradeFirmwareActivity.class).setup().get();
        Portal.waitFor(() -> screen.findViewById(R.id.upgrade_info_layout) != null);
        ViewGroup row = screen.findViewById(R.id.upgrade_info_layout);
        // the portal also holds firmware for Parking, shared to the account but not its own: it is not offered here
        RecyclerView list = (RecyclerView) row.getParent().getParent();
        assertEquals(1, list.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            shown.append(((TextView) row.getChildAt(i)).getText()).append('|');
        assertEquals("Lobby|1.1.0|FD9387||", shown.toString());

        ((View) row.getParent()).performClick();
        SettingAfterRestartTest.find(screen.getWindow().getDecorView(), screen.getString(R.string.Update)).performClick();
        SettingAfterRestartTest.find(screen.getWindow().getDecorView(), screen.getString(R.string.OK)).performClick();
        // the camera takes the firmware; once it reports the new version the row leaves the list
        Portal.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("1.1.0", device.param("system_info_firmwareversion"));
    }
}
