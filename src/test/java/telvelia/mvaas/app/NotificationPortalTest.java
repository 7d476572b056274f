package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telvelia.mvaas.app.retrofit.response.NotificationBaseResponse;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

/** The notification centre's portal calls, as NotificationItem makes them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPortalTest {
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
    public void notificationsAreListedCountedReadAndDeleted() {
        p.portal.getCameraInfo("");
        NotificationResponse page = (NotificationResponse) p.await(28).obj;
        NotificationResponse.Item item = page.items.get(0);
        assertEquals("Motion detection", item.eventName);
        assertEquals("Lobby", item.cameraName);
        assertFalse(item.read);
        p.portal.queryNotificationCount();
        assertEquals(1, p.await(39).obj);

        p.portal.queryCameras(item.notifId);
        assertEquals("n1", ((NotificationBaseResponse) p.await(29).obj).notifId);
        p.portal.queryNotificationCount();
        assertEquals(0, p.await(39).obj);

        p.portal.queryCameraDetail(item.notifId);
        assertEquals(0, p.await(38).arg1);
        p.portal.getCameraInfo("");
        assertTrue(((NotificationResponse) p.await(28).obj).items.isEmpty());
    }
}
