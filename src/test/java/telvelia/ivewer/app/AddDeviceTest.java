package telvelia.ivewer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.SingleViewActivity;
import com.telvelia.camkeeper.StreamingController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;
import telvelia.ezconnect.app.R;

/** The add and edit screens and camera settings read and write a device through its own replies. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private DeviceServer device;

    @After
    public void stop() {
        DeviceListAdapter.setTrackedDevice(null);
        if (device != null)
            device.stop();
    }

    private iViewerAddNewCameraActivity add(int button, String password) throws Exception {
        if (device == null)
            device = DeviceStandin.start();
        iViewerAddNewCameraActivity screen = Robolectric.buildActivity(iViewerAddNewCameraActivity.class,
                new Intent().putExtra("Mode", 0)).setup().get();
        screen.findViewById(button).performClick();
        ((EditText) screen.findViewById(R.id.ipEdit)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.portEdit)).setText("" + device.getPort());
        ((EditText) screen.findViewById(R.id.idEdit)).setText(DeviceStandin.USER);
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(password);
        screen.findViewById(R.id.addDeviceBtn).performClick();
        DeviceStandin.waitFor(() -> screen.findViewById(R.id.messageLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static List<String> cameras(iViewerAddNewCameraActivity screen, String group) {
        List<String> names = new ArrayList<>();
        for (LayoutInfo l : CameraListManager.loadLayoutList(screen, group).getList())
            if (l != null)
                names.add(l.HostName + " " + l.RtspName[1]);
        return names;
    }

    @Test
    public void addingAServerReadsItsCamerasLocationsAndStations() throws Exception {
        iViewerAddNewCameraActivity screen = add(R.id.serverButton, DeviceStandin.PASSWORD);
        assertEquals(1, screen.addedDeviceCount);
        DeviceInfoList list = DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName);
        String uid = "127.0.0.1:" + device.getPort();
        DeviceInfo server = list.findDeviceByUid(uid);
        assertEquals("Main Office", server.Name);
        assertEquals("[Lobby /Media/Database/Normal?LOCATION=Loc1, Garage /Media/Database/Normal?LOCATION=Loc2]",
                cameras(screen, uid).toString());
        DeviceInfo station = list.findDeviceByUid(uid + "@7");
        assertEquals("Warehouse", station.Name);
        assertEquals("[Dock /Media/Database/Normal/S_7?LOCATION=Loc1]", cameras(screen, uid + "@7").toString());
    }

    @Test
    public void addingACameraReadsItsParameters() throws Exception {
        iViewerAddNewCameraActivity screen = add(R.id.cameraButton, DeviceStandin.PASSWORD);
        assertEquals(2, screen.addedDeviceCount);
        LayoutInfo camera = CameraListManager.getLayoutInfo(screen, screen.cameraLayoutIndex, AppConstants.cameraListName);
        assertEquals("Front Door", camera.HostName);
        assertEquals("CAM-100 0002D1A0B0C1 " + device.getHttpsPort() + " " + device.getRtspPort(), camera.ModelName + " " + camera.CameraID + " " + camera.CameraHTTPSPort + " " + camera.CameraRTSPPort);
        assertEquals("[/live1s1.sdp, /live1s2.sdp] [Gate, Parking] 1", Arrays.toString(camera.RtspName) + " "
                + Arrays.toString(camera.PresetLocation) + " " + camera.MinStream);
        // the camera's SIP port lets its single view talk
        SingleViewActivity view = Robolectric.buildActivity(SingleViewActivity.class, new Intent().putExtra("LayoutIndex", screen.cameraLayoutIndex)
                .putExtra("GroupName", AppConstants.cameraListName).putExtra("DeviceInfo", new DeviceInfo())).setup().get();
        assertTrue(view.findViewById(R.id.talkButton).isEnabled());
        StreamingController stream = SingleViewTest.find(view.getWindow().getDecorView(), StreamingController.class);
        DeviceStandin.waitFor(() -> stream.getStreamingStatus() == 2);
    }

    @Test
    public void cameraSettingsWriteTheNameWithSetparam() throws Exception {
        iViewerAddNewCameraActivity added = add(R.id.cameraButton, DeviceStandin.PASSWORD);
        CameraSettings screen = Robolectric.buildActivity(CameraSettings.class,
                new Intent().putExtra("LayoutIndex", added.cameraLayoutIndex)).setup().get();
        ((EditText) screen.findViewById(R.id.name)).setText("Back Yard");
        ((EditText) screen.findViewById(R.id.password)).setText(DeviceStandin.PASSWORD);
        screen.findViewById(R.id.apply).performClick();
        DeviceStandin.waitFor(() -> "Back Yard".equals(CameraListManager.getLayoutInfo(screen, added.cameraLayoutIndex, AppConstants.cameraListName).HostName));
        assertEquals("Back Yard", device.param("system_hostname"));
    }

    @Test
    public void aWrongPasswordIsReportedForServersAndCameras() throws Exception {
        String incorrect = RuntimeEnvironment.getApplication().getString(R.string.User_name_or_password_is_incorrect);
        for (int button : new int[] {R.id.serverButton, R.id.cameraButton}) {
            iViewerAddNewCameraActivity screen = add(button, "wrong");
            assertEquals(incorrect, ((TextView) screen.findViewById(R.id.messageContext)).getText().toString());
            assertEquals(0, screen.addedDeviceCount);
        }
    }

    @Test
    public void aCameraWithoutTheViewerCgiIsAskedOnTheAdminPath() throws Exception {
        device = DeviceStandin.start();
        device.missing.add("/cgi-bin/viewer/getparam.cgi");
        iViewerAddNewCameraActivity screen = add(R.id.cameraButton, DeviceStandin.PASSWORD);
        assertEquals("Front Door", CameraListManager.getLayoutInfo(screen, screen.cameraLayoutIndex, AppConstants.cameraListName).HostName);
    }

    @Test
    public void editingAServerRenamesItOnTheServer() throws Exception {
        add(R.id.serverButton, DeviceStandin.PASSWORD);
        String uid = "127.0.0.1:" + device.getPort();
        DeviceListAdapter.setTrackedDevice(DeviceInfoList.loadFromStorage(RuntimeEnvironment.getApplication(), AppConstants.deviceListName).findDeviceByUid(uid));
        iViewerAddNewCameraActivity screen = Robolectric.buildActivity(iViewerAddNewCameraActivity.class,
                new Intent().putExtra("Mode", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.nameEdit)).setText("Head Office");
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(DeviceStandin.PASSWORD);
        screen.findViewById(R.id.apply).performClick();
        DeviceStandin.waitFor(() -> "Head Office".equals(DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid(uid).Name));
        assertTrue(device.requests.get(device.requests.size() - 1).contains("<UpdStationName><RefName>s_Head Office</RefName>"));
    }

    @Test
    public void aPortTooLongForANumberGetsThePortMessage() {
        iViewerAddNewCameraActivity screen = Robolectric.buildActivity(iViewerAddNewCameraActivity.class,
                new Intent().putExtra("Mode", 0)).setup().get();
        screen.findViewById(R.id.cameraButton).performClick();
        ((EditText) screen.findViewById(R.id.ipEdit)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.portEdit)).setText("80800000000");
        screen.findViewById(R.id.addDeviceBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.Please_input_the_port_value_including_80_or_any_number_from_1025_to_65535),
                ((TextView) screen.findViewById(R.id.warningText)).getText().toString());
    }

    @Test
    public void aServerWhoseAddressWasEditedCanBeEditedAgain() throws Exception {
        add(R.id.serverButton, DeviceStandin.PASSWORD);
        DeviceListAdapter.setTrackedDevice(DeviceInfoList.loadFromStorage(RuntimeEnvironment.getApplication(), AppConstants.deviceListName)
                .findDeviceByUid("127.0.0.1:" + device.getPort()));
        iViewerAddNewCameraActivity screen = Robolectric.buildActivity(iViewerAddNewCameraActivity.class,
                new Intent().putExtra("Mode", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.ipEdit)).setText("localhost");
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(DeviceStandin.PASSWORD);
        screen.findViewById(R.id.apply).performClick();
        String uid = "localhost:" + device.getPort();
        DeviceStandin.waitFor(() -> DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid(uid) != null);
        // the entry moved to the new address; none is left under the old one
        assertNull(DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid("127.0.0.1:" + device.getPort()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) screen.findViewById(R.id.nameEdit)).setText("Head Office");
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(DeviceStandin.PASSWORD);
        screen.findViewById(R.id.apply).performClick();
        DeviceStandin.waitFor(() -> "Head Office".equals(DeviceInfoList.loadFromStorage(screen, AppConstants.deviceListName).findDeviceByUid(uid).Name));
    }
}
