package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelia.app.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

/** Sharing a camera through the screens: offered to another account, accepted there, withdrawn on the account's page. */
@RunWith(RobolectricTestRunner.class)
public class SharingScreensTest {
    private Portal p;

    @Before
    public void setUp() throws Exception {
        p = new Portal();
        assertEquals(0, p.login("user@example.com", "password1").arg1);
        p.portal.queryAllCamera("user@example.com");
        p.await(0);
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void cameraIsSharedAcceptedAndWithdrawn() {
        ActivityController<ShareDevicesMain> mainController = Robolectric.buildActivity(ShareDevicesMain.class).setup();
        ShareDevicesMain main = mainController.get();
        View shareButton = main.findViewById(R.id.btnShared);
        Portal.waitFor(() -> shareButton.getVisibility() == View.VISIBLE);
        shareButton.performClick();
        Intent toAdd = shadowOf(main).getNextStartedActivityForResult().intent;
        mainController.pause();

        ShareDevicesAddAccount add = Robolectric.buildActivity(ShareDevicesAddAccount.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.account)).setText("friend@example.com");
        add.findViewById(R.id.next).performClick();
        Intent toSelect = shadowOf(add).getNextStartedActivityForResult().intent;

        ShareDevicesSelectDevices select = Robolectric.buildActivity(ShareDevicesSelectDevices.class, toSelect).setup().get();
        ListView devices = select.findViewById(R.id.listview);
        Portal.waitFor(() -> devices.getChildCount() > 0);
        assertEquals("Lobby", ((TextView) devices.getChildAt(0).findViewById(R.id.name)).getText().toString());
        devices.getChildAt(0).findViewById(R.id.checkbox).performClick();
        select.findViewById(R.id.done).performClick();
        Portal.waitFor(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(add).receiveResult(toSelect, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(toAdd, Activity.RESULT_OK, null);
        mainController.resume();
        ListView accounts = main.findViewById(R.id.account_list);
        Portal.waitFor(() -> accounts.getVisibility() == View.VISIBLE && accounts.getChildCount() > 0);
        assertEquals("Night shift", ((TextView) accounts.getChildAt(0).findViewById(R.id.text)).getText().toString());
        mainController.pause();

        // the other account accepts it
        p.listen();
        assertEquals(0, p.login("friend@example.com", "password2").arg1);
        p.portal.queryAllCamera("friend@example.com");
        p.await(0);
        ShareDeviceListActivity offers = Robolectric.buildActivity(ShareDeviceListActivity.class).setup().get();
        Portal.waitFor(() -> offers.binding.deviceList.getChildCount() > 0);
        offers.binding.deviceList.getChildAt(0).findViewById(R.id.accept).performClick();
        offers.binding.subtitle.performClick();
        Portal.waitFor(() -> offers.controller.totalCount.get() == 0);
        p.listen();
        p.portal.queryAllCamera("friend@example.com");
        p.await(0);
        assertNotNull(CameraListManager.findCamera(p.context, "0002D1A0B0C1P1xI", AppConstants.mvaasCamerasKey + "@friend@example.com"));

        // the owner opens the account and takes the camera off it
        assertEquals(0, p.login("user@example.com", "password1").arg1);
        mainController.resume();
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        SharedDevicesAccountInfo info = Robolectric.buildActivity(SharedDevicesAccountInfo.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView shared = info.findViewById(R.id.listview);
        Portal.waitFor(() -> shared.getVisibility() == View.VISIBLE && shared.getChildCount() > 0);
        assertEquals("Lobby", ((TextView) shared.getChildAt(0).findViewById(R.id.name)).getText().toString());
        info.findViewById(R.id.edit_done).performClick();
        CheckBox box = shared.getChildAt(0).findViewById(R.id.checkbox);
        Portal.waitFor(box::isChecked);
        box.performClick();
        info.findViewById(R.id.edit_done).performClick();
        Portal.waitFor(() -> info.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        mainController.pause();
        p.listen();
        p.portal.queryRelations("friend@example.com");
        assertTrue(((java.util.List<?>) p.await(13).obj).isEmpty());
    }

    @Test
    public void theListLoadsWhenTheUserLeftBeforeItsFirstReply() {
        ActivityController<ShareDevicesMain> mainController;
        synchronized (p.server) { // the portal answers nothing until the user has left the screen
            mainController = Robolectric.buildActivity(ShareDevicesMain.class).setup().pause();
            p.listen();
        }
        p.await(10); // the list reply came while the screen was away
        mainController.resume();
        View shareButton = mainController.get().findViewById(R.id.btnShared);
        Portal.waitFor(() -> shareButton.getVisibility() == View.VISIBLE);
    }
}
