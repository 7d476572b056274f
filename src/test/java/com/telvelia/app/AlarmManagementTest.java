package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.DeviceStandin;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.Portal;

/** Alarm management, opened from the live view's "more" menu for one of the account's NVRs. */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagementTest {
    private static final String NVR = "0002D1A0B0C2P1eN";

    @Test
    public void theNvrsAlarmsAreListedAndOneIsSwitchedOn() throws Exception {
        Portal p = new Portal();
        DeviceServer device = DeviceStandin.start();
        // the NVR's HTTPS API through its P2P id
        System.setProperty("p2p.devices", NVR + "=127.0.0.1:" + device.getHttpsPort());
        CameraConnection p2p = MvaasManager.getInstance(p.context).getP2p();
        try {
            p.login("user@example.com", "password1");
            DeviceInfo nvr = new DeviceInfo();
            nvr.UID = nvr.Name = NVR;
            nvr.Type = AppConstants.TYPE_MVAAS;
            nvr.UserName = DeviceStandin.USER;
            nvr.UserPassword = DeviceStandin.PASSWORD;
            String key = AppConstants.deviceListPrefix + "@" + LoginActivity.getLoginUser(p.context);
            DeviceInfoList devices = DeviceInfoList.loadFromStorage(p.context, key);
            devices.addDevice(nvr);
            DeviceInfoList.saveList(p.context, devices, key);
            p2p.connectDevice(NVR);
            DeviceStandin.waitFor(() -> p2p.isReachable(NVR));

            AlarmManagementActivity screen = Robolectric.buildActivity(AlarmManagementActivity.class,
                    new Intent().putExtra("DeviceID", NVR)).setup().get();
            ListView alarms = screen.findViewById(R.id.alarm_list);
            DeviceStandin.waitFor(() -> alarms.getAdapter().getCount() == 2);
            Switch all = screen.findViewById(R.id.alarm_all_switch);
            assertFalse(all.isChecked());
            assertTrue(((Switch) alarms.getAdapter().getView(0, null, alarms).findViewById(R.id.alarm_switch)).isChecked());
            Switch second = alarms.getAdapter().getView(1, null, alarms).findViewById(R.id.alarm_switch);
            assertEquals(screen.getString(R.string.lv_alarm_item, 2),
                    ((TextView) alarms.getAdapter().getView(1, null, alarms).findViewById(R.id.alarm_name)).getText().toString());
            assertFalse(second.isChecked());
            // the device takes the change: every alarm is now on
            second.performClick();
            DeviceStandin.waitFor(all::isChecked);
        } finally {
            p2p.disconnect(NVR);
            System.clearProperty("p2p.devices");
            device.stop();
            p.stop();
        }
    }
}
