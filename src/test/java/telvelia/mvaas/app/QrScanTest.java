package telvelia.mvaas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvelia.app.AppConstants;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

/** The add-camera screen's scan button reads the device code from a QR code and adds it to the account. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private Portal p;

    @After
    public void tearDown() {
        System.clearProperty("telvelia.qrcode.image");
        p.stop();
    }

    @Test
    public void scannedCodeFillsTheDeviceIdAndAddsIt() throws Exception {
        p = new Portal();
        p.login("user@example.com", "password1");
        BitMatrix code = new QRCodeWriter().encode("https://example.com/add?pcode=0002D1A0B0C2P1eN", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("telvelia.qrcode.image", file.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        MVaaSAddNewCameraActivity add = Robolectric.setupActivity(MVaaSAddNewCameraActivity.class);
        add.findViewById(R.id.scanButton).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        ActivityController<CameraScanActivity> scanner = Robolectric.buildActivity(CameraScanActivity.class, scan).setup();
        Portal.waitFor(() -> scanner.get().isFinishing());
        shadowOf(add).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        assertEquals("0002D1A0B0C2P1eN", ((EditText) add.findViewById(R.id.macEdit)).getText().toString());
        Portal.waitFor(() -> add.findViewById(R.id.messageLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.findViewById(R.id.messageTitle).getVisibility());
        p.listen();
        p.portal.queryAllCamera("user@example.com");
        p.await(0);
        assertNotNull(CameraListManager.findCamera(p.context, "0002D1A0B0C2P1eN", AppConstants.mvaasCamerasKey + "@user@example.com"));
    }
}
