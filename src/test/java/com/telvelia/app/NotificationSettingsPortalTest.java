package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import androidx.databinding.DataBindingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.databinding.SwitchSettingBaseBinding;
import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.Portal;
import telvelia.mvaas.app.retrofit.response.TypeListResponse;

/** The notification settings screens show and change what the portal holds: the offline alert and the mute time. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsPortalTest {
    private Portal p;

    @Before
    public void setUp() throws Exception {
        p = new Portal();
        assertEquals(0, p.login("user@example.com", "password1").arg1);
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void offlineAlertSwitchAndMuteFollowThePortal() {
        ActivityController<NotificationSettingsActivity> controller = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
        NotificationSettingsActivity activity = controller.get();
        SwitchSettingBaseBinding binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        Portal.waitFor(() -> binding.toggleSwitch.isChecked() && activity.getString(R.string.OFF).equals(binding.itemName.getText().toString()));

        // the user turns the alert off; elsewhere notifications get muted for good
        binding.toggleSwitch.performClick();
        controller.pause();
        p.listen();
        assertEquals(0, p.await(34).arg1);
        // the screen's switch stands for every alert type the portal holds: all are off now
        p.portal.getNotificationTypes();
        List<TypeListResponse.TypeEntry> types = (List<TypeListResponse.TypeEntry>) p.await(33).obj;
        assertFalse(types.isEmpty());
        for (TypeListResponse.TypeEntry type : types)
            assertFalse(type.typeId, type.enabled);
        p.portal.muteNotifications("always");
        assertEquals("always", p.await(40).obj);

        controller.resume();
        Portal.waitFor(() -> !binding.toggleSwitch.isChecked() && activity.getString(R.string.ON).equals(binding.itemName.getText().toString()));
    }

    @Test
    public void muteOptionSetsMuteUntilOnThePortal() throws Exception {
        NotificationsSettingsMuteOptionsActivity activity = Robolectric.buildActivity(NotificationsSettingsMuteOptionsActivity.class).setup().get();
        long now = System.currentTimeMillis();
        activity.findViewById(R.id.opt3).performClick();
        Portal.waitFor(activity::isFinishing);

        p.listen();
        p.portal.getMuteUntil();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long until = utc.parse((String) p.await(41).obj).getTime();
        assertEquals(now + 3600000, until, 5000);
    }
}
