package telvelia.ivewer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.SingleViewActivity;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.camkeeper.StreamingGLSurfaceView;
import com.telvelia.view.PlaybackRecordBar;
import com.telvelia.view.TimelineView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;

/** Single view, opened as the live view opens it for a server's camera. */
@RunWith(RobolectricTestRunner.class)
public class SingleViewTest {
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

    private SingleViewActivity open(String name) {
        return open(server, name);
    }

    /** Opens a server's camera as the live view does. */
    public static SingleViewActivity open(DeviceInfo server, String name) {
        java.util.List<LayoutInfo> list = CameraListManager.loadLayoutList(RuntimeEnvironment.getApplication(), server.UID).getList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleViewActivity.class);
        int index = 0;
        while (list.get(index) == null || !list.get(index).RtspName[2].equals(name))
            index++;
        intent.putExtra("LayoutIndex", index);
        intent.putExtra("GroupName", server.UID);
        intent.putExtra("DeviceInfo", server);
        return Robolectric.buildActivity(SingleViewActivity.class, intent).setup().get();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void streamConnects() throws Exception {
        SingleViewActivity activity = open("C_1");
        StreamingController stream = find(activity.getWindow().getDecorView(), StreamingController.class);
        ProgressBar spinner = find(stream, ProgressBar.class);
        DeviceStandin.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        // Connected: the video shows, and the frame that covers it with the last picture or the failed icon is gone.
        assertEquals(View.VISIBLE, find(stream, StreamingGLSurfaceView.class).getVisibility());
        assertEquals(View.GONE, find(stream, ImageView.class).getVisibility());
    }

    @Test
    public void digitalOutputSwitchReachesTheServer() throws Exception {
        SingleViewActivity activity = open("C_1");
        activity.findViewById(R.id.doButton).performClick();
        ListView outputs = activity.findViewById(R.id.listviewDo);
        DeviceStandin.waitFor(() -> outputs.isShown() && outputs.getAdapter().getCount() == 1);
        // The panel's list is laid out with no height here, so its one row is taken from its adapter.
        outputs.getAdapter().getView(0, null, outputs).findViewById(R.id.doSwitch).performClick();
        DeviceStandin.waitFor(() -> last().contains("<SetDO>"));
        assertTrue(last(), last().contains("<Name>C_1</Name><DO><Idx>1</Idx><Val>H</Val></DO>"));
    }

    @Test
    public void ptzPresetAndHomeReachTheServer() throws Exception {
        SingleViewActivity activity = open("C_2");
        ListView presets = activity.findViewById(R.id.presetListView);
        DeviceStandin.waitFor(() -> presets.getAdapter() != null && presets.getAdapter().getCount() == 2);
        assertEquals("Yard", presets.getAdapter().getItem(1));
        presets.performItemClick(null, 1, 1);
        DeviceStandin.waitFor(() -> last().contains("<PresetLocMove>"));
        assertTrue(last(), last().contains("<Name>C_2</Name>") && last().contains("<Pos>Yard</Pos>"));
        activity.findViewById(R.id.ptzHomeButton).performClick();
        DeviceStandin.waitFor(() -> last().contains("<CamAct>"));
        assertTrue(last(), last().contains("<Name>C_2</Name>") && last().contains("<CmdName>Home</CmdName>"));
    }

    @Test
    public void playbackTimelineShowsTheLocationsRecordingsOfTheAskedWindow() throws Exception {
        SingleViewActivity activity = open("C_1");
        activity.findViewById(R.id.playbackButton).performClick();
        activity.findViewById(R.id.startPlaybackButton).performClick();
        PlaybackRecordBar bar = activity.findViewById(R.id.recordbar);
        DeviceStandin.waitFor(() -> bar.getChildCount() > 0);
        // The bar spans the recordings it got: Loc1's, 01:00-02:30 UTC each day (C_2's Loc2 records
        // 12:00-12:45), within the window the view asked for.
        String query = device.requests.stream().filter(r -> r.contains("<QryTmInterval>")).findFirst().get();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        long from = utc.parse(query.replaceAll(".*<StartTm>(.*)</StartTm>.*", "$1")).getTime();
        long to = utc.parse(query.replaceAll(".*<EndTm>(.*)</EndTm>.*", "$1")).getTime();
        TimelineView block = bar.getFinalRecord();
        for (long t : new long[] {block.getStartTime(), block.getEndTime()}) {
            assertTrue(t >= from && t <= to);
            assertTrue(t % 86400000L >= 3600000L && t % 86400000L <= 9000000L);
        }
    }

    private String last() {
        return device.requests.isEmpty() ? "" : device.requests.get(device.requests.size() - 1);
    }
}
