package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceStandin;
import telvelia.mvaas.app.camerasettings.CS_AddEventAlarmActivity;
import telvelia.mvaas.app.camerasettings.CameraSettingsLoader;

/** The camera settings hub, reached through the camera's P2P id as the single view starts it. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private static final String UID = "0002D1A0B0C1P1xI";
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

    /** The hub, started as the single view starts it, once it has read the camera. */
    private static CS_MainActivity hub() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CS_MainActivity.class)
                .putExtra("LayoutIndex", 0).putExtra("GroupName", "Home").putExtra("DeviceInfo", new DeviceInfo());
        CS_MainActivity hub = Robolectric.buildActivity(CS_MainActivity.class, intent).setup().get();
        View progress = hub.findViewById(R.id.progress_layout);
        DeviceStandin.waitFor(() -> progress.getVisibility() == View.GONE);
        // as a user who waits for the page: the settings loader has also read the camera's disk settings
        LayoutInfo camera = CameraListManager.getLayoutInfo(hub, 0, "Home");
        DeviceStandin.waitFor(() -> {
            Map<String, String> read = CameraSettingsLoader.getInstance(hub).getCachedParams(camera);
            return read != null && read.containsKey("disk_i0_cyclic_reserve");
        });
        return hub;
    }

    /** Taps a row (none: 0) of a screen and starts the screen it asks for. */
    private static Activity open(Activity from, int row) {
        if (row != 0)
            from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(c, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theHubShowsTheStatusLightAndItsSwitchWritesIt() throws Exception {
        CS_MainActivity hub = hub();
        Switch light = hub.findViewById(R.id.switch_status_light);
        assertFalse(light.isChecked());
        assertEquals(View.GONE, hub.findViewById(R.id.warning_icon).getVisibility());
        light.performClick();
        DeviceStandin.waitFor(() -> "0".equals(device.param("system_ledoff")));
    }

    @Test
    public void theTimeZoneScreenListsTheZonesAndTheChosenOneIsWritten() throws Exception {
        Activity dateTime = open(hub(), R.id.btn_camera_date_time);
        View progress = dateTime.findViewById(R.id.progress_layout);
        DeviceStandin.waitFor(() -> progress.getVisibility() == View.GONE);
        // the zone's name comes from the camera's setup page
        TextView zone = dateTime.findViewById(R.id.textTimeZone);
        assertEquals("Taipei", zone.getText().toString());
        Activity zones = open(dateTime, R.id.time_zone);
        ListView list = zones.findViewById(R.id.list_time_zone);
        assertEquals(14, list.getAdapter().getCount());
        View tokyo = list.getAdapter().getView(11, null, list);
        assertEquals("Tokyo", ((TextView) tokyo.findViewById(R.id.country)).getText().toString());
        list.performItemClick(tokyo, 11, 11);
        assertTrue(zones.isFinishing());
        shadowOf(dateTime).receiveResult(new Intent(dateTime, zones.getClass()), shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        DeviceStandin.waitFor(() -> "11".equals(device.param("system_timezoneindex")));
        DeviceStandin.waitFor(() -> zone.getText().toString().equals("Tokyo"));
    }

    @Test
    public void theDateTimeScreenStopsRefreshingTheClockWhenClosed() throws Exception {
        CS_MainActivity hub = hub();
        hub.findViewById(R.id.btn_camera_date_time).performClick();
        ActivityController<CS_CameraDateTimeActivity> controller =
                Robolectric.buildActivity(CS_CameraDateTimeActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        CS_CameraDateTimeActivity dateTime = controller.get();
        View progress = dateTime.findViewById(R.id.progress_layout);
        DeviceStandin.waitFor(() -> progress.getVisibility() == View.GONE);
        dateTime.findViewById(R.id.switch_set_automatically).performClick(); // the camera sets its clock itself
        DeviceStandin.waitFor(() -> "3600".equals(device.param("system_updateinterval")) && progress.getVisibility() == View.GONE);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(dateTime.pendingTask); // the closed screen asked the camera for no clock refresh
    }

    @Test
    public void theDiScreenOfAnAlarmListsTheCamerasInput() throws Exception {
        Activity alarms = open(hub(), R.id.btn_event_alarms);
        ListView list = alarms.findViewById(R.id.event_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity edit = open(open(alarms, 0), R.id.editText);
        edit.findViewById(R.id.di).performClick();
        ListView inputs = open(edit, R.id.arrowDI).findViewById(R.id.listview);
        assertEquals(1, inputs.getAdapter().getCount());
        assertEquals(edit.getString(R.string.WHEN_DI_x_CHANGE_FROM, "1"),
                ((TextView) inputs.getAdapter().getView(0, null, inputs).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theEventAlarmsListReadsAnAlarmWhoseSwitchTurnsItOff() throws Exception {
        Activity alarms = open(hub(), R.id.btn_event_alarms);
        ListView list = alarms.findViewById(R.id.event_list);
        assertEquals(1, list.getAdapter().getCount());
        View alarm = list.getAdapter().getView(0, null, list);
        assertEquals("Gate motion", ((TextView) alarm.findViewById(R.id.event_name)).getText().toString());
        assertEquals(alarms.getString(R.string.ON), ((TextView) alarm.findViewById(R.id.enable)).getText().toString());
        list.performItemClick(alarm, 0, 0);
        Activity detail = open(alarms, 0);
        Switch enable = detail.findViewById(R.id.switchEnable);
        assertTrue(enable.isChecked());
        enable.performClick();
        DeviceStandin.waitFor(() -> "0".equals(device.param("event_i0_enable")));
    }

    @Test
    public void aNewAlarmNamedWithAnAmpersandIsSavedUnderItsWholeName() throws Exception {
        Activity add = open(open(hub(), R.id.btn_event_alarms), androidx.appcompat.R.id.add);
        ((EditText) add.findViewById(R.id.alarm_name)).setText("Porch & gate");
        add.findViewById(R.id.motionDetection).performClick();
        add.findViewById(R.id.recordings).performClick();
        add.findViewById(R.id.done).performClick();
        DeviceStandin.waitFor(() -> "1".equals(device.param("event_i1_enable")));
        assertEquals("Porch & gate", device.param("event_i1_name"));
    }

    /** A new alarm, named and set to record on motion, whose Save is tapped. */
    private static ActivityController<CS_AddEventAlarmActivity> saveNewAlarm() throws InterruptedException {
        Activity alarms = open(hub(), R.id.btn_event_alarms);
        alarms.findViewById(androidx.appcompat.R.id.add).performClick();
        ActivityController<CS_AddEventAlarmActivity> add = Robolectric.buildActivity(CS_AddEventAlarmActivity.class,
                shadowOf(alarms).getNextStartedActivity()).setup();
        ((EditText) add.get().findViewById(R.id.alarm_name)).setText("Porch");
        add.get().findViewById(R.id.motionDetection).performClick();
        add.get().findViewById(R.id.recordings).performClick();
        add.get().findViewById(R.id.done).performClick();
        return add;
    }

    @Test
    public void aSaveCancelledBeforeItsReplyLeavesTheAlarmOpenAfterTheAppReturns() throws Exception {
        ActivityController<CS_AddEventAlarmActivity> add = saveNewAlarm();
        add.get().findViewById(R.id.progressCancelLayout).performClick();
        add.pause().resume();
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void aSaveTheCameraRefusesLeavesTheAlarmOpenAfterTheAppReturns() throws Exception {
        device.missing.add("/cgi-bin/admin/setparam.cgi");
        ActivityController<CS_AddEventAlarmActivity> add = saveNewAlarm();
        View message = add.get().findViewById(R.id.messageLayout);
        DeviceStandin.waitFor(() -> message.getVisibility() == View.VISIBLE);
        add.pause().resume();
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void theRecordingsAndStorageScreensShowTheCardsSpace() throws Exception {
        CS_MainActivity hub = hub();
        Activity recordings = open(hub, R.id.btn_recordings);
        String available = String.format(hub.getString(R.string.Available_x_GB), "11.7");
        String used = String.format(hub.getString(R.string.Used_x_GB), "17.6");
        TextView space = recordings.findViewById(R.id.text_no_sd_card_detected);
        DeviceStandin.waitFor(() -> space.getText().toString().equals(used + " " + available));
        assertEquals(View.GONE, recordings.findViewById(R.id.warning_icon).getVisibility());
        Activity storage = open(hub, R.id.btn_recording_storage);
        TextView free = storage.findViewById(R.id.text_available);
        DeviceStandin.waitFor(() -> free.getText().toString().equals(available));
        assertEquals(View.VISIBLE, storage.findViewById(R.id.layout_sd_card_info).getVisibility());
    }

    @Test
    public void theStorageSpaceAndTamperingScreensShowTheCamerasSettings() throws Exception {
        CS_MainActivity hub = hub();
        Activity recordings = open(hub, R.id.btn_recordings);
        assertEquals("15%", ((TextView) recordings.findViewById(R.id.btn_storage_space)).getText().toString());
        Activity space = open(recordings, R.id.layout_storage_space);
        assertEquals("15", ((TextView) space.findViewById(R.id.btn_storage_space)).getText().toString());
        Activity tampering = open(open(open(hub, R.id.btn_event_alarms), androidx.appcompat.R.id.add), R.id.arrowTampering);
        assertEquals("20", ((TextView) tampering.findViewById(R.id.duration)).getText().toString());
        assertEquals("50%", ((TextView) tampering.findViewById(R.id.sensitivity_percent)).getText().toString());
    }
}
