package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import androidx.core.util.Pair;

import com.telvelia.app.AppConstants;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.mvaas.app.retrofit.response.DeviceListResponse;

/** Sharing a camera with another account: offered, counted, accepted there, withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class SharingPortalTest {
    private static final String[] LOBBY = {"0002D1A0B0C1"};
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
    @SuppressWarnings("unchecked")
    public void sharedCameraIsAcceptedByTheOtherAccountThenWithdrawn() {
        p.portal.shareCameras(LOBBY, new String[]{"friend@example.com"});
        assertEquals(0, p.await(11).arg1);
        p.portal.querySharedStatusList();
        PortalWrapper.SharedDeviceStatus status = ((List<PortalWrapper.SharedDeviceStatus>) p.await(17).obj).get(0);
        assertEquals(1, status.Wait);
        assertEquals(5, status.Max);
        p.portal.queryShareList();
        PortalWrapper.SharedUserInfo user = ((List<PortalWrapper.SharedUserInfo>) p.await(10).obj).get(0);
        assertEquals("Night shift", user.NickName);
        assertEquals(LOBBY[0], user.CameraInfo.get(0).first);

        // the other account finds it waiting, and accepts it
        assertEquals(0, p.login("friend@example.com", "password2").arg1);
        DeviceInfo offer = p.portal.getPendingDevices().get(0);
        assertEquals("user@example.com", offer.OwnerID);
        p.portal.replyShareRelation(Collections.singletonList(new Pair<>(true, offer)));
        Message reply = p.await(9);
        assertEquals(0, reply.arg1);
        assertEquals(620, ((List<DeviceListResponse.DeviceEntry>) reply.obj).get(0).substatus);
        p.portal.queryAllCamera("friend@example.com");
        p.await(0);
        assertTrue(p.portal.getPendingDevices().isEmpty());
        assertNotNull(CameraListManager.findCamera(p.context, LOBBY[0], AppConstants.mvaasCamerasKey + "@friend@example.com"));

        // the owner withdraws it
        assertEquals(0, p.login("user@example.com", "password1").arg1);
        p.portal.undoShareCameras(LOBBY, new String[]{"friend@example.com"});
        assertEquals(0, p.await(12).arg1);
        p.portal.queryRelations("friend@example.com");
        assertTrue(((List<?>) p.await(13).obj).isEmpty());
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
