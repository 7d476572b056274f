package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.telvelia.util.prefs.PreferenceHelper;
import com.telvelia.view.PlaybackRecordBar;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.DeviceStandin;
import telvelia.ivewer.app.LiveViewActivity;
import telvelia.ivewer.app.LiveViewTest;
import telvelia.ivewer.app.SingleViewTest;
import telvelia.ivewer.app.TutkManager;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;
import telvelia.mvaas.app.Portal;

/** The add-device menu's entries: the LAN search and the P2P form add the device that answers. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceMenuTest {
    private DeviceServer device;

    @After
    public void stop() {
        System.clearProperty("telvelia.drm.hosts");
        System.clearProperty("tutk.devices");
        DeviceListAdapter.setTrackedDevice(null);
        TutkManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        if (device != null)
            device.stop();
    }

    /** Picks the menu's entry and returns the screen it starts. */
    private static Intent open(int entry, Class<?> screen) {
        AddDeviceActivity menu = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.list)).performItemClick(null, entry, entry);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void afterTheScreenTurnsATapOnAnEntryStillOpensIt() {
        ActivityController<AddDeviceActivity> menu = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        menu.recreate(); // the phone turns: the system builds the screen and its fragment anew
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) menu.get().findViewById(R.id.list)).getChildAt(1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View window = menu.get().getWindow().getDecorView(); // a finger on the P2P entry, not a call on the list
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 10, at[1] + row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(AddP2PActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void searchListsTheCameraAndAddsIt() throws Exception {
        device = DeviceStandin.start();
        System.setProperty("telvelia.drm.hosts", "127.0.0.1:" + device.getPort());
        Intent search = open(0, CameraListActivity.class);

        CameraListActivity screen = Robolectric.buildActivity(CameraListActivity.class, search).setup().get();
        View list = screen.findViewById(R.id.listviewLayout);
        DeviceStandin.waitFor(() -> list.getVisibility() == View.VISIBLE);
        ListView found = screen.findViewById(R.id.pull_to_refresh_listview);
        View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.textView)).getText().toString());

        row.findViewById(androidx.appcompat.R.id.checkbox).performClick();
        screen.findViewById(R.id.addButton).performClick();
        screen.findViewById(R.id.messageButton1).performClick(); // no secure connection
        TextView message = screen.findViewById(R.id.messageContext);
        String verify = screen.getString(R.string._1_device_need_verification);
        DeviceStandin.waitFor(() -> verify.equals(message.getText().toString()));
        screen.findViewById(R.id.messageButton1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEdit)).setText(DeviceStandin.USER);
        ((EditText) dialog.findViewById(R.id.confirmPasswordEdit)).setText(DeviceStandin.PASSWORD);
        dialog.findViewById(R.id.applyToAll).performClick();
        DeviceStandin.waitFor(() -> CameraListManager.findCamera(screen, "0002D1A0B0C1", AppConstants.cameraListName) != null);
        assertEquals("Front Door", CameraListManager.findCamera(screen, "0002D1A0B0C1", AppConstants.cameraListName).HostName);
    }

    @Test
    public void aServerIsAddedByItsP2pUidAndItsStationsCamerasPlay() throws Exception {
        device = DeviceStandin.start();
        System.setProperty("tutk.devices", "P2PSTANDIN000001=127.0.0.1:" + device.getHttpsPort());
        AddP2PActivity screen = Robolectric.buildActivity(AddP2PActivity.class, open(1, AddP2PActivity.class)).setup().get();
        ViewGroup form = screen.findViewById(R.id.connection_info);
        // the form's fields in order: UID, name, port, user name, password
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof EditText)
                v = ((ViewGroup) v).getChildAt(0);
            if (v instanceof EditText)
                fields.add((EditText) v);
        }
        fields.get(0).setText("P2PSTANDIN000001");
        fields.get(3).setText(DeviceStandin.USER);
        fields.get(4).setText(DeviceStandin.PASSWORD);
        screen.findViewById(R.id.iconAdd).performClick();
        DeviceStandin.waitFor(() -> DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid("P2PSTANDIN000001") != null);
        assertEquals("Main Office", DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid("P2PSTANDIN000001").Name);
        DeviceInfo station = DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid("P2PSTANDIN000001@7");
        assertEquals("Warehouse", station.Name);

        // the station's camera streams in its cell, opened as the device list opens a station, through the
        // root server's tunnel (with no account logged in, the portal's reply doesn't move the screen to its cameras)
        Portal portal = new Portal();
        DeviceListAdapter.setTrackedDevice(station);
        LiveViewActivity.deviceListMode = true;
        ActivityController<LiveViewActivity> main = Robolectric.buildActivity(LiveViewActivity.class, new Intent().putExtra("DeviceInfo", station).putExtra("Reload", true)).setup();
        try {
            DeviceStandin.waitFor(() -> LiveViewTest.cell(main.get(), 0) != null && LiveViewTest.cell(main.get(), 0).getStreamingStatus() == 2);
        } finally {
            LiveViewActivity.deviceListMode = false;
            main.pause().stop().destroy();
            portal.stop();
        }
        // and its playback timeline lists its recordings
        SingleViewActivity view = SingleViewTest.open(station, "C_1");
        view.findViewById(R.id.playbackButton).performClick();
        view.findViewById(R.id.startPlaybackButton).performClick();
        PlaybackRecordBar bar = view.findViewById(R.id.recordbar);
        DeviceStandin.waitFor(() -> bar.getChildCount() > 0);
    }

    @Test
    public void inCloudModeTheSearchListsTheCameraThePortalKnowsAndClaimsItByItsPcode() throws Exception {
        Portal p = new Portal();
        try {
            CameraListActivity screen = searchInCloudMode(p); // the camera has no password set yet
            ListView found = screen.findViewById(R.id.pull_to_refresh_listview);
            assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount());

            // the new password is set, the camera gives its pcode, the portal claims it and the camera takes its settings
            addFirstWithPassword(screen, "gate2026x");
            TextView status = screen.findViewById(R.id.textStatus);
            String added = screen.getString(R.string.Successfully_added_devices);
            DeviceStandin.waitFor(() -> added.equals(status.getText().toString()));
            assertEquals("gate2026x", device.param("security_user_i0_pass"));
            p.listen();
            p.portal.queryAllCamera("user@example.com");
            p.await(0);
            assertEquals("Gate", CameraListManager.findCamera(p.context, "0002D1A0B0C3P1VI", AppConstants.mvaasCamerasKey + "@user@example.com").HostName);
        } finally {
            p.stop();
        }
    }

    @Test
    public void inCloudModeAClaimThePortalDoesNotAnswerEndsAsFailed() throws Exception {
        Portal p = new Portal();
        try {
            CameraListActivity screen = searchInCloudMode(p);

            // the portal goes away before the camera's pcode is claimed: the add ends as failed, with retry
            p.stop();
            addFirstWithPassword(screen, "gate2026x");
            TextView status = screen.findViewById(R.id.textStatus);
            String failed = screen.getString(R.string.Failed_to_add_1_device);
            DeviceStandin.waitFor(() -> failed.equals(status.getText().toString()));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRetry).getVisibility());
        } finally {
            p.stop();
        }
    }

    /** Logs in, switches to cloud mode and opens the LAN search on the Gate camera's stand-in. */
    private CameraListActivity searchInCloudMode(Portal p) throws Exception {
        p.login("user@example.com", "password1");
        PreferenceHelper.putInt(p.context, AppConfig.nameKey, "launch_mode", AppConfig.LAUNCH_MODE_ACCOUNT);
        device = DeviceStandin.start("device-gate.txt", null, null);
        System.setProperty("telvelia.drm.hosts", "127.0.0.1:" + device.getPort());
        CameraListActivity screen = Robolectric.buildActivity(CameraListActivity.class, open(0, CameraListActivity.class)).setup().get();
        View list = screen.findViewById(R.id.listviewLayout);
        DeviceStandin.waitFor(() -> list.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Checks the first camera found, adds it and gives it the new password in the dialog. */
    private static void addFirstWithPassword(CameraListActivity screen, String password) {
        ListView found = screen.findViewById(R.id.pull_to_refresh_listview);
        found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(androidx.appcompat.R.id.checkbox).performClick();
        screen.findViewById(R.id.addButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEdit)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirmPasswordEdit)).setText(password);
        dialog.findViewById(R.id.applyToAll).performClick();
    }
}
