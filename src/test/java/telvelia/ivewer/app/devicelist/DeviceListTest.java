package telvelia.ivewer.app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvelia.app.AppConstants;
import com.telvelia.app.SettingAfterRestartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.Portal;

/** The device list the live view opens lists the stored servers, a tap picks one, and an emptied Cameras entry is deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void storedServerIsListedAndPicked() {
        DeviceInfoList list = DeviceInfoList.loadFromStorage(RuntimeEnvironment.getApplication(), AppConstants.deviceListName);
        DeviceInfo server = new DeviceInfo();
        server.UID = "127.0.0.1:8080";
        server.Name = "Head Office";
        server.IP = "127.0.0.1";
        server.Port = 8080;
        server.Type = AppConstants.typeServer;
        list.addDevice(server);
        DeviceInfoList.saveList(RuntimeEnvironment.getApplication(), list, AppConstants.deviceListName);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity2.class);
        intent.putExtra("DeviceListName", AppConstants.deviceListName);
        intent.putExtra("ShowShareDevice", false);
        DeviceListActivity2 screen = Robolectric.buildActivity(DeviceListActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View name = SettingAfterRestartTest.find(screen.getWindow().getDecorView(), "Head Office");
        assertNotNull(name);

        RecyclerView recycler = screen.findViewById(telvelia.ezconnect.app.R.id.device_list);
        View row = recycler.findContainingItemView(name);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(server.UID, DeviceListAdapter.getTrackedDevice().UID);
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("Reload", false));
    }

    @Test
    public void accountCamerasEntryWhoseCamerasWereAllDeletedIsDeletedOffline() throws Exception {
        Portal p = new Portal();
        p.login("user@example.com", "password1");
        // the live view has cleared the slots of all the account's cameras, and the portal is now out of reach
        String cameras = AppConstants.mvaasCamerasKey + "@user@example.com";
        CameraListManager.clearLayoutList(p.context, cameras);
        p.stop();

        String listName = AppConstants.mvaasDeviceKey + "@user@example.com";
        Intent intent = new Intent(p.context, DeviceListActivity2.class).putExtra("DeviceListName", listName);
        DeviceListActivity2 screen = Robolectric.buildActivity(DeviceListActivity2.class, intent).setup().get();
        View busy = (View) screen.findViewById(telvelia.ezconnect.app.R.id.progress).getParent();
        Portal.waitFor(() -> busy.getVisibility() == View.GONE);
        View row = (View) SettingAfterRestartTest.find(screen.getWindow().getDecorView(), "Cameras (0)").getParent().getParent().getParent();
        ((ViewGroup) row).getChildAt(3).performClick();
        String delete = screen.getString(telvelia.ezconnect.app.R.string.DELETE);
        Portal.waitFor(() -> SettingAfterRestartTest.find(screen.getWindow().getDecorView(), delete) != null);
        SettingAfterRestartTest.find(screen.getWindow().getDecorView(), delete).performClick();
        Portal.waitFor(() -> DeviceInfoList.loadFromStorage(p.context, listName).findDeviceByUid(cameras) == null);
        Portal.waitFor(() -> busy.getVisibility() == View.GONE);
    }
}
