package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceStandin;

/** The add-device menu's LAN search lists the camera that answers and adds it with the password typed. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {
    private DeviceServer device;

    @After
    public void stop() {
        System.clearProperty("telvelia.drm.hosts");
        if (device != null)
            device.stop();
    }

    @Test
    public void searchListsTheCameraAndAddsIt() throws Exception {
        device = DeviceStandin.start();
        System.setProperty("telvelia.drm.hosts", "127.0.0.1:" + device.getPort());
        AddDeviceActivity menu = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        ListView entries = menu.findViewById(R.id.list);
        entries.performItemClick(null, 0, 0);
        Intent search = shadowOf(menu).getNextStartedActivity();
        assertEquals(CameraListActivity.class.getName(), search.getComponent().getClassName());

        CameraListActivity screen = Robolectric.buildActivity(CameraListActivity.class, search).setup().visible().get();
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
}
