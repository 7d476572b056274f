package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telvelia.ezconnect.app.R;

/** Sharing errors: the portal's refusals carry their own messages. */
@RunWith(RobolectricTestRunner.class)
public class SharingPortalTest {
    private static final String[] LOBBY = {"0002D1A0B0C1P1xI"};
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
    public void sharingErrorsCarryTheirMessages() {
        p.portal.shareCameras(LOBBY, new String[]{"nobody@example.com"});
        int status = p.await(11).arg1;
        assertEquals(p.context.getString(R.string.This_share_account_has_been_deleted), p.portal.getErrorMessage(p.context, status));
        p.portal.shareCameras(LOBBY, new String[]{"user@example.com"});
        status = p.await(11).arg1;
        assertEquals(p.context.getString(R.string.Share_device_error_like_invalid_cameraID_username_is_owner), p.portal.getErrorMessage(p.context, status));
        // a code without its own text
        assertEquals(String.format(p.context.getString(R.string.Unknown_error_x), "999"), p.portal.getErrorMessage(p.context, 999));
    }
}
