package com.telvelia.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.telvelia.app.FCMReceiveService;
import com.telvelia.app.ViewerFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.LiveViewActivity;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.Portal;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

/**
 * The notification centre lists the account's notifications, marks one read when it is opened and deletes it from its row;
 * a push message posts a notification whose tap leads through the login screen to the event in the centre.
 */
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
        View row = list.getChildAt(0);
        // a camera's motion event: its name and time, the camera still on the account
        assertEquals("Lobby", ((TextView) row.findViewById(R.id.cameraName)).getText().toString());
        assertEquals("Motion detection", ((TextView) row.findViewById(R.id.eventName)).getText().toString());
        assertEquals("Device local time: 2025/12/01 08:00:00", ((TextView) row.findViewById(R.id.eventTime)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.errorText).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.read).getVisibility());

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
        p.portal.getNotificationPage("");
        assertTrue(((NotificationResponse) p.await(28).obj).items.isEmpty());
    }

    @Test
    public void pushMessagePostsNotificationWhoseTapOpensTheEvent() {
        List<Notification> posted = push("1");
        assertEquals(1, posted.size());
        assertEquals("Motion detection on Lobby", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a phone refuses (IllegalArgumentException) a PendingIntent with neither FLAG_IMMUTABLE nor FLAG_MUTABLE from an app
        // that targets 31 or later; Robolectric's PendingIntent does not check it
        int flags = shadowOf(posted.get(0).contentIntent).getFlags();
        assertTrue(p.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S
                || (flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);

        // the tap: the login screen, on with the stored session to the main screen, which opens the centre
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(LiveViewActivity.class.getName(), main.getComponent().getClassName());
        LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class, main).create().get();
        Intent centre = shadowOf(live).getNextStartedActivity();
        assertEquals(NotifyCenterActivity.class.getName(), centre.getComponent().getClassName());

        // the centre plays the camera's recording from the event's time
        NotifyCenterActivity activity = Robolectric.buildActivity(NotifyCenterActivity.class, centre).setup().get();
        ViewerFragment viewer = (ViewerFragment) activity.getSupportFragmentManager().findFragmentByTag("live");
        assertTrue(viewer.isPlayback);
        assertEquals("20251201_080000", viewer.eventTime);
    }

    @Test
    public void pushMessageWithAnEmptyBadgePostsItsNotification() {
        List<Notification> posted = push("");
        assertEquals(1, posted.size());
        assertEquals("Motion detection on Lobby", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Delivers a motion push for Lobby with the given badge and returns the posted notifications. */
    private List<Notification> push(String badge) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Lobby");
        data.put("badge", badge);
        data.put("content", "{\"state\":{\"reported\":{\"forwardEventMsg\":\"Motion detection on Lobby\",\"msgType\":\"2\","
                + "\"deviceId\":\"0002D1A0B0C1P1xI\",\"localTime\":\"20251201_080000\",\"notifID\":\"n1\"}}}");
        Robolectric.buildService(FCMReceiveService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());

        NotificationManager manager = (NotificationManager) p.context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
