/*
 * Stand-in for the BGA QR code scanner view (cn.bingoogolapple bga-qrcode-zbar, served by no
 * registry). There is no camera here: the camera's frames come from the image file that the
 * system property telvelia.qrcode.image names, read again for each frame while spotting is on,
 * and the subclass decodes them. A missing or unreadable file is a camera that cannot be opened.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public abstract class QRCodeView extends FrameLayout {
    public static final String IMAGE_PROPERTY = "telvelia.qrcode.image";
    private static final String TAG = "QRCodeView";
    private static final long FRAME_INTERVAL_MS = 500;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;
    /** Set by changeToScanQRCodeStyle: only QR codes are decoded. */
    protected boolean qrCodeOnly = false;
    /** The frame source while the camera is open, else null. */
    private File camera;
    private Thread spotThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void changeToScanQRCodeStyle() {
        qrCodeOnly = true;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        File file = (path == null) ? null : new File(path);
        if (file == null || !file.canRead()) {
            Log.w(TAG, "no camera image: " + path);
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        camera = file;
    }

    public void stopCamera() {
        stopSpot();
        camera = null;
    }

    /** Decodes frames in the background until one holds a code, which goes to the delegate. */
    public void startSpot() {
        if (camera == null || spotThread != null) {
            return;
        }
        final File source = camera;
        spotThread = new Thread() {
            @Override
            public void run() {
                final Thread self = this;
                while (!isInterrupted()) {
                    final String result = decodeFrame(source);
                    if (result != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A result that arrives after stopSpot is dropped.
                                if (spotThread == self) {
                                    spotThread = null;
                                    if (delegate != null) {
                                        delegate.onScanQRCodeSuccess(result);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        spotThread.start();
    }

    public void stopSpot() {
        if (spotThread != null) {
            spotThread.interrupt();
            spotThread = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private String decodeFrame(File source) {
        try {
            BufferedImage image = ImageIO.read(source);
            if (image == null) {
                return null;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
            return processData(argb, width, height);
        } catch (Exception e) {
            Log.w(TAG, "frame: " + e);
            return null;
        }
    }

    /** The text of the code in one ARGB frame, or null when it holds none. */
    protected abstract String processData(int[] argb, int width, int height);
}
