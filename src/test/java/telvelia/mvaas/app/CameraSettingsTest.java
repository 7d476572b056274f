package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceStandin;

/** The camera settings hub, reached through the camera's P2P id as the single view starts it. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private static final String UID = "0002D1A0B0C1";
    private DeviceServer device;
    private Portal portal;

    @Before
    public void start() throws Exception {
        portal = new Portal();
        portal.login("user@example.com", "password1");
        device = DeviceStandin.start();
        System.setProperty("p2p.devices", UID + "=127.0.0.1:" + device.getPort());
        Context context = RuntimeEnvironment.getApplication();
        LayoutInfo camera = CameraListManager.createDefaultInfo();
        camera.CameraID = UID;
        camera.CameraPort = 80;
        camera.CameraUserName = "admin";
        camera.CameraUserPassword = "pass1";
        camera.sProtocol = new String[] {"p2p"};
        LayoutInfoList list = new LayoutInfoList();
        list.getList().set(0, camera);
        CameraListManager.saveList(context, list, "Home");
        CameraConnection p2p = MvaasManager.getInstance(context).getP2p();
        p2p.connectDevice(UID);
        DeviceStandin.waitFor(() -> p2p.isReachable(UID));
    }

    @After
    public void stop() {
        MvaasManager.getInstance(RuntimeEnvironment.getApplication()).getP2p().disconnect(UID);
        System.clearProperty("p2p.devices");
        device.stop();
        portal.stop();
    }

    @Test
    public void theHubShowsTheStatusLightAndItsSwitchWritesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CS_MainActivity.class)
                .putExtra("LayoutIndex", 0).putExtra("GroupName", "Home").putExtra("DeviceInfo", new DeviceInfo());
        CS_MainActivity hub = Robolectric.buildActivity(CS_MainActivity.class, intent).setup().get();
        View progress = hub.findViewById(R.id.progress_layout);
        DeviceStandin.waitFor(() -> progress.getVisibility() == View.GONE);
        Switch light = hub.findViewById(R.id.switch_status_light);
        assertFalse(light.isChecked());
        assertEquals(View.GONE, hub.findViewById(R.id.warning_icon).getVisibility());
        light.performClick();
        DeviceStandin.waitFor(() -> "0".equals(device.param("system_ledoff")));
    }
}
