package telvelia.ivewer.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;

/** A server reached through its P2P (TUTK) UID works as one reached by its address. */
@RunWith(RobolectricTestRunner.class)
public class TunnelTest {
    private static final String UID = "P2PSTANDIN000001";
    private DeviceServer device;

    @Before
    public void start() throws Exception {
        device = DeviceStandin.start();
        System.setProperty("tutk.devices", UID + "=127.0.0.1:" + device.getHttpsPort());
    }

    @After
    public void stop() {
        System.clearProperty("tutk.devices");
        TutkManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        device.stop();
    }

    @Test
    public void aServerReachedByItsUidIsReadAndAnswers() throws Exception {
        DeviceInfo server = DeviceStandin.addServer(device, UID);
        assertEquals("Main Office", server.Name);
        LayoutInfo camera = DeviceStandin.camera(server, "C_1");
        assertEquals(UID, camera.CameraID);
        int[] result = {-1};
        new PresetLocationTask(server, camera, (code, d, index) -> result[0] = code, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        DeviceStandin.waitFor(() -> result[0] != -1);
        assertEquals(200, result[0]);
        assertArrayEquals(new String[] {"Entrance", "Desk"}, DeviceStandin.camera(server, "C_1").PresetLocation);
    }

    @Test
    public void anUnknownUidIsATunnelFailure() throws Exception {
        LayoutInfo camera = new LayoutInfo();
        camera.LayoutType = AppConstants.layoutTypeServer;
        camera.sProtocol = new String[] {"tutk"};
        camera.CameraID = "P2PUNKNOWN000001";
        int[] result = {-1};
        new SetDigitalOutputTask(new DeviceInfo(), camera, 0, 1, "", (code, d, ch, lvl) -> result[0] = code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        DeviceStandin.waitFor(() -> result[0] != -1);
        assertEquals(999, result[0]);
    }
}
