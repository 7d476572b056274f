package telvelia.ivewer.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Switch;

import com.telvelia.app.DigitalOutputActivity;
import com.telvelia.app.LayoutInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;
import telvelia.mvaas.app.Portal;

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
        DeviceListAdapter.setTrackedDevice(null);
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
    public void theDigitalOutputScreenShowsTheServersOutputsAndSetsOne() throws Exception {
        DeviceListAdapter.setTrackedDevice(server);
        ListView outputs = Robolectric.buildActivity(DigitalOutputActivity.class).setup().get().getListView();
        // the server's outputs are L and H
        DeviceStandin.waitFor(() -> (Boolean) outputs.getAdapter().getItem(1));
        assertFalse((Boolean) outputs.getAdapter().getItem(0));
        assertTrue(((Switch) outputs.getAdapter().getView(1, null, outputs).findViewById(R.id.doSwitch)).isChecked());
        outputs.performItemClick(outputs.getAdapter().getView(0, null, outputs), 0, 0);
        DeviceStandin.waitFor(() -> (Boolean) outputs.getAdapter().getItem(0));
        // the next poll reads the output the server now holds
        long polls = device.requests.stream().filter(r -> r.contains("<GetDO>")).count();
        Portal.waitFor(() -> device.requests.stream().filter(r -> r.contains("<GetDO>")).count() > polls + 1);
        assertTrue((Boolean) outputs.getAdapter().getItem(0));
    }

    @Test
    public void recordingsAreQueriedInTheServersTimeZone() throws Exception {
        LayoutInfo camera = DeviceStandin.camera(server, "C_1");
        long now = System.currentTimeMillis();
        String[] result = {null};
        new PlaybackQueryTask(server.UID, null, camera, now, r -> result[0] = r).execute();
        DeviceStandin.waitFor(() -> result[0] != null);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Loc1 records 01:00-02:30 UTC each day: today's recording lies within the asked window.
        long today = now / 86400000L * 86400000L;
        assertTrue(result[0], result[0].contains("DST0S" + utc.format(today + 3600000L) + "DST0E" + utc.format(today + 9000000L)));
        String query = device.requests.get(device.requests.size() - 1);
        // The server's zone is +08:00, so its day starts 8 hours before UTC's.
        assertTrue(query, query.contains("<Loc>Loc1</Loc>") && query.contains("<StartTm>" + utc.format(now - 32 * 3600000L) + "</StartTm>"));
    }
}
