package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telvelia.util.FileStorage;
import com.telvelia.util.Serialization;
import com.telvelia.util.prefs.PreferenceHelper;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;

/** The device list and each device's layout list are stored encrypted and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void defaultGrid() {
        AppConfig.cellColumns = 3;
        AppConfig.cellRows = 2;
        AppConfig.cellsPerPage = 6;
    }

    private static DeviceInfo device(String uid, String password) {
        DeviceInfo device = new DeviceInfo();
        device.UID = uid;
        device.Name = "Front door";
        device.UserName = "admin";
        device.UserPassword = password;
        return device;
    }

    private static LayoutInfo camera(String server, String password) {
        LayoutInfo camera = CameraListManager.createDefaultInfo();
        camera.ServerIP = server;
        camera.ServerPort = 8080;
        camera.HostName = "Lobby";
        camera.CameraUserPassword = password;
        return camera;
    }

    private String stored(String key) {
        return new String(FileStorage.readBytes(context, key), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void listsAreSavedEncryptedAndLoadedBack() throws Exception {
        DeviceInfoList devices = DeviceInfoList.loadFromStorage(context, AppConstants.deviceListName);
        devices.addDevice(device("nvr-1", "devpass1"));
        DeviceInfoList.saveList(context, devices, AppConstants.deviceListName);
        CameraListManager.upsertLayoutInfo(context, camera("nvr.local", "campass1"), "nvr-1", false);

        SettingAfterRestartTest.restart();
        assertFalse(stored(AppConstants.deviceListName).contains("devpass1"));
        assertFalse(stored("nvr-1").contains("campass1"));
        DeviceInfo device = DeviceInfoList.loadFromStorage(context, AppConstants.deviceListName).findDeviceByUid("nvr-1");
        assertEquals("devpass1", device.UserPassword);
        LayoutInfoList layout = CameraListManager.loadLayoutList(context, "nvr-1");
        assertEquals(6, layout.getList().size());
        assertEquals("campass1", layout.getList().get(0).CameraUserPassword);
        assertNull(layout.getList().get(1));
    }

    /** Each save encrypts under its own IV: the same list saved twice is stored differently. */
    @Test
    public void eachSaveOfAListIsEncryptedAfresh() throws Exception {
        DeviceInfoList devices = DeviceInfoList.loadFromStorage(context, AppConstants.deviceListName);
        devices.addDevice(device("nvr-4", "devpass4"));
        DeviceInfoList.saveList(context, devices, AppConstants.deviceListName);
        String first = stored(AppConstants.deviceListName);
        DeviceInfoList.saveList(context, devices, AppConstants.deviceListName);
        assertFalse(first.equals(stored(AppConstants.deviceListName)));
        SettingAfterRestartTest.restart();
        assertEquals("devpass4", DeviceInfoList.loadFromStorage(context, AppConstants.deviceListName).findDeviceByUid("nvr-4").UserPassword);
    }

    /** Lists an older version stored unencrypted are read and stored again encrypted. */
    @Test
    public void plainListsAreReadAndEncrypted() throws Exception {
        DeviceInfoList devices = DeviceInfoList.loadFromStorage(context, "plain-devices");
        devices.addDevice(device("nvr-2", "devpass2"));
        FileStorage.writeBytes(context, Serialization.serialize(devices), "plain-devices");
        LayoutInfoList layout = new LayoutInfoList();
        layout.getList().set(0, camera("nvr.local", "campass2"));
        FileStorage.writeBytes(context, Serialization.serialize(layout), "nvr-2");

        assertEquals("devpass2", DeviceInfoList.loadFromStorage(context, "plain-devices").findDeviceByUid("nvr-2").UserPassword);
        assertEquals("campass2", CameraListManager.loadLayoutList(context, "nvr-2").getList().get(0).CameraUserPassword);
        assertFalse(stored("plain-devices").contains("devpass2"));
        assertFalse(stored("nvr-2").contains("campass2"));
        SettingAfterRestartTest.restart();
        assertEquals("devpass2", DeviceInfoList.loadFromStorage(context, "plain-devices").findDeviceByUid("nvr-2").UserPassword);
        assertEquals("campass2", CameraListManager.loadLayoutList(context, "nvr-2").getList().get(0).CameraUserPassword);
    }

    /** After the user picks the 4x3 grid, the next start reads it and stored 3x2 pages load as 12 cells. */
    @Test
    public void storedPagesFollowTheGridReadAtStart() {
        CameraListManager.upsertLayoutInfo(context, camera("nvr.local", "campass3"), "nvr-3", false);
        PreferenceHelper.putInt(context, AppConfig.nameKey, "cell_layout", 2);
        AppStartTest.launch(LandingPageActivity.class);

        assertEquals(12, AppConstants.cellsPerPage);
        LayoutInfoList layout = CameraListManager.loadLayoutList(context, "nvr-3");
        assertEquals(12, layout.getList().size());
        assertEquals(1, layout.countLoadedCells());
    }
}
