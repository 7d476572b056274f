/*
 * Scans a QR code with the camera and returns its text to the caller as the "result" extra with
 * RESULT_OK. onCreate checks the camera permission. If it is missing, it either shows a dialog
 * that closes the activity when dismissed or requests it, and a grant in
 * onRequestPermissionsResult starts scanning. onStart and onStop start and stop the camera and
 * spotting, and these calls and the view's teardown are gated on cameraGranted.
 */
package telvelia.mvaas.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class CameraScanActivity extends Activity implements QRCodeView.Delegate, ActivityCompat.OnRequestPermissionsResultCallback {
    private QRCodeView scanView = null;

    private boolean cameraGranted = false;

    private void startScanning() {
        if (cameraGranted) {
            scanView.startCamera();
            scanView.startSpot();
        }
    }

    private void stopScanning() {
        if (cameraGranted) {
            scanView.stopSpot();
            scanView.stopCamera();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Closes without calling setResult, so the caller gets the default cancelled result.
        finish();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", parseResult(result));

        Intent intent = new Intent();
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    /**
     * Keeps only the text after a single "pcode=": "x?pcode=ABC" splits into ["x?", "ABC"] and
     * yields "ABC". Two occurrences give three parts, and in "x?pcode=" split drops the trailing
     * empty part, so both return unchanged.
     */
    protected String parseResult(String result) {
        if (result.contains("pcode=")) {
            String[] tokens = result.split("pcode=");
            if (tokens.length == 2) {
                result = tokens[1];
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera_scan);

        scanView = (ZBarView) findViewById(R.id.zbarview);
        scanView.setDelegate(this);
        scanView.changeToScanQRCodeStyle();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                final AlertDialog permissionDialog = AppUtils.createPermissionDialog(this, getLayoutInflater(), Manifest.permission.CAMERA);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.setOnDismissListener(dialog -> finish());
                permissionDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
            }
        } else {
            cameraGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan view is released only when the camera permission was granted.
        if (cameraGranted) {
            scanView.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or the empty arrays of a cancelled request, closes the activity; requestCode
        // is not checked.
        if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraGranted = true;
            startScanning();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startScanning();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopScanning();
    }
}
