package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelia.app.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

/** Adding a device to the account on the add-camera screen, by its 16-character ID or by a pcode. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraPortalTest {
    private Portal p;

    @After
    public void tearDown() {
        p.stop();
    }

    private static void submit(MVaaSAddNewCameraActivity activity, String code) {
        View layout = activity.findViewById(R.id.messageLayout);
        layout.setVisibility(View.GONE);
        ((EditText) activity.findViewById(R.id.macEdit)).setText(code);
        activity.findViewById(R.id.addButton).performClick();
        Portal.waitFor(() -> layout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theKeyboardsActionKeyLeavesTheScreenOpen() throws Exception {
        p = new Portal();
        p.login("user@example.com", "password1");
        MVaaSAddNewCameraActivity activity = Robolectric.setupActivity(MVaaSAddNewCameraActivity.class);
        EditText id = activity.findViewById(R.id.macEdit);
        id.setText("0002D1A0B0C2P1eN");
        // the soft keyboard's action key on a field without an IME action: no key event comes with it
        id.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceIsAddedByIdOrPcodeOnceOnly() throws Exception {
        p = new Portal();
        p.login("user@example.com", "password1");
        MVaaSAddNewCameraActivity activity = Robolectric.setupActivity(MVaaSAddNewCameraActivity.class);
        TextView title = activity.findViewById(R.id.messageTitle);
        TextView context = activity.findViewById(R.id.messageContext);

        submit(activity, "0002D1A0B0C2P1eN");
        assertEquals(View.GONE, title.getVisibility());
        submit(activity, "ABCDEFGHIJKLMNOPQR$P");
        assertEquals(View.GONE, title.getVisibility());

        // a second time the portal refuses, and the screen says why
        submit(activity, "ABCDEFGHIJKLMNOPQR$P");
        assertEquals(activity.getString(R.string.Failed_to_add_device), title.getText().toString());
        assertEquals(activity.getString(R.string.Device_ID_cannot_be_added_twice), context.getText().toString());

        // both are now the account's cameras
        p.listen();
        p.portal.queryAllCamera("user@example.com");
        p.await(0);
        String group = AppConstants.mvaasCamerasKey + "@user@example.com";
        assertEquals("Parking", CameraListManager.findCamera(p.context, "0002D1A0B0C2P1eN", group).HostName);
        assertEquals("Gate", CameraListManager.findCamera(p.context, "0002D1A0B0C3P1VI", group).HostName);
    }
}
