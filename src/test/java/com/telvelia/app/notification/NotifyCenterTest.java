package com.telvelia.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.Portal;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

/** The notification centre lists the account's notifications, marks one read when it is opened and deletes it from its row. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCenterTest {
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
    public void notificationIsListedReadWhenOpenedThenDeleted() {
        ActivityController<NotifyCenterActivity> controller = Robolectric.buildActivity(NotifyCenterActivity.class).setup();
        NotifyCenterActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.data);
        Portal.waitFor(() -> list.getChildCount() > 0);
        assertEquals("Lobby", ((TextView) list.getChildAt(0).findViewById(R.id.cameraName)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.read).getVisibility());

        list.getChildAt(0).performClick();
        Portal.waitFor(() -> list.getChildAt(0).findViewById(R.id.read).getVisibility() == View.INVISIBLE);
        controller.pause();
        p.listen();
        p.portal.queryNotificationCount();
        assertEquals(0, p.await(39).obj);
        controller.resume();

        // the row's delete button, then OK on the confirmation
        list.getChildAt(0).findViewById(R.id.event_delete_btn).performClick();
        View confirm = activity.findViewById(R.id.check_layout);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        activity.findViewById(R.id.check_ok).performClick();
        Portal.waitFor(() -> list.getChildCount() == 0);
        p.listen();
        p.portal.getCameraInfo("");
        assertTrue(((NotificationResponse) p.await(28).obj).items.isEmpty());
    }
}
