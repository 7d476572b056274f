package telvelia.mvaas.app.upgradefirmware;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.databinding.BaseFirmwareItemBinding;
import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.Portal;

/** The firmware upgrade screen lists the portal's firmware for the account's cameras. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFirmwareTest {
    private Portal p;

    @Before
    public void setUp() throws Exception {
        p = new Portal();
        assertEquals(0, p.login("user@example.com", "password1").arg1);
        p.portal.queryAllCamera("user@example.com");
        assertEquals(0, p.await(0).arg1);
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void onlyTheAccountsCameraIsListedWithItsNewFirmware() {
        UpgradeFirmwareActivity screen = Robolectric.buildActivity(UpgradeFirmwareActivity.class).setup().get();
        Portal.waitFor(() -> screen.findViewById(R.id.upgrade_info_layout) != null);
        // the portal also holds firmware for a camera that is not the account's: it is not offered here
        BaseFirmwareItemBinding binding = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1, binding.firmwareList.getChildCount());
        ViewGroup row = screen.findViewById(R.id.upgrade_info_layout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            shown.append(((TextView) row.getChildAt(i)).getText()).append('|');
        assertEquals("Lobby|1.1.0|FD9387||", shown.toString());
    }
}
