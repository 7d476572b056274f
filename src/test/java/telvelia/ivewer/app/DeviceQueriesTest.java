package telvelia.ivewer.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.telvelia.app.LayoutInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

/** Presets, digital outputs, recordings and the time zone of a server's camera come from the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    private DeviceServer device;
    private DeviceInfo server;

    @Before
    public void addServer() throws Exception {
        device = DeviceStandin.start();
        server = DeviceStandin.addServer(device, null);
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void presetsAreReadIntoTheSavedCamera() throws Exception {
        int[] result = {-1};
        new PresetLocationTask(server, DeviceStandin.camera(server, "C_1"), (code, d, index) -> result[0] = code, "")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        DeviceStandin.waitFor(() -> result[0] != -1);
        assertEquals(200, result[0]);
        assertArrayEquals(new String[] {"Entrance", "Desk"}, DeviceStandin.camera(server, "C_1").PresetLocation);
    }

    @Test
    public void digitalOutputIsSetAndARefusalIsForbidden() throws Exception {
        int[] result = {-1, -1};
        new SetDigitalOutputTask(server, DeviceStandin.camera(server, "C_1"), 0, 1, "", (code, d, ch, lvl) -> result[0] = code)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        DeviceStandin.waitFor(() -> result[0] != -1);
        assertEquals(200, result[0]);
        assertTrue(device.requests.get(device.requests.size() - 1).contains("<Name>C_1</Name><DO><Idx>1</Idx><Val>H</Val></DO>"));
        // The server answers 80260004 (no permission) for C_2: the task checks the server and reports 403.
        new SetDigitalOutputTask(server, DeviceStandin.camera(server, "C_2"), 0, 0, "", (code, d, ch, lvl) -> result[1] = code)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        DeviceStandin.waitFor(() -> result[1] != -1);
        assertEquals(403, result[1]);
    }

    @Test
    public void recordingsAreQueriedInTheServersTimeZone() throws Exception {
        LayoutInfo camera = DeviceStandin.camera(server, "C_1");
        long now = System.currentTimeMillis();
        String[] result = {null};
        new PlaybackQueryTask(server.UID, null, camera, now, r -> result[0] = r).execute();
        DeviceStandin.waitFor(() -> result[0] != null);
        assertEquals("DST0S2026-12-13T01:00:00.000ZDST0E2026-12-13T02:30:00.000Z", result[0]);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        String query = device.requests.get(device.requests.size() - 1);
        // The server's zone is +08:00, so its day starts 8 hours before UTC's.
        assertTrue(query, query.contains("<Loc>Loc1</Loc>") && query.contains("<StartTm>" + utc.format(now - 32 * 3600000L) + "</StartTm>"));
    }
}
