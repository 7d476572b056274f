/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout, served by no registry).
 * A StandOutWindow is a Service that shows floating windows over other apps: started with an id
 * (extra "id"), it builds a Window, lets the subclass fill it (createAndAttachView) and size it (getParams), and
 * adds it to the WindowManager; the close intent removes it, and the service stops with its last
 * window. The library's persistent notification is not shown here.
 */
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
    public static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
    public static final String EXTRA_ID = "id";

    private final SparseArray<Window> windows = new SparseArray<>();

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    public String getPersistentNotificationMessage(int id) {
        return "";
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            if (ACTION_CLOSE.equals(intent.getAction())) close(id);
            else show(id);
        }
        return START_NOT_STICKY;
    }

    public void show(int id) {
        if (windows.get(id) != null) return;
        Window window = new Window(this, id);
        createAndAttachView(id, window.getBody());
        windows.put(id, window);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, getParams(id, window));
    }

    public void close(int id) {
        Window window = windows.get(id);
        if (window != null) {
            windows.remove(id);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
        }
        if (windows.size() == 0) stopSelf();
    }

    @Override
    public void onDestroy() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        for (int i = 0; i < windows.size(); i++) wm.removeView(windows.valueAt(i));
        windows.clear();
        super.onDestroy();
    }

    /** Size and place of a floating window; Integer.MIN_VALUE for x or y centres it. */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            android.util.DisplayMetrics display = getResources().getDisplayMetrics();
            x = xpos == Integer.MIN_VALUE ? (display.widthPixels - w) / 2 : xpos;
            y = ypos == Integer.MIN_VALUE ? (display.heightPixels - h) / 2 : ypos;
        }
    }
}
