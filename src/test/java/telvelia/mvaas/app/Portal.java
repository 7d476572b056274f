package telvelia.mvaas.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PortalServer;

/** Test helper: a fresh portal stand-in per test, the app pointed at it through its own prefs, and the replies it posts. */
public class Portal {
    public final PortalServer server;
    public final Context context = RuntimeEnvironment.getApplication();
    final List<Message> replies = new ArrayList<>();
    public final PortalWrapper portal;

    public Portal() throws Exception {
        this("stubs/standin/portal-data.json");
    }

    public Portal(String dataFile) throws Exception {
        server = PortalServer.start(0, dataFile);
        FirebaseApp.initializeApp(context);
        PreferenceHelper.putString(context, AppConstants.encryptKey, "portalDomain", "http://127.0.0.1");
        PreferenceHelper.putInt(context, AppConstants.encryptKey, "portalPort", server.getPort());
        // a new process: the app's singletons and the login screen's cached user start empty
        for (Class<?> c : new Class<?>[]{MvaasManager.class, ServiceFactory.class, telvelia.mvaas.app.webrtc.WebRtcSessionManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field user = LoginActivity.class.getDeclaredField("cachedUserName");
        user.setAccessible(true);
        user.set(null, null);
        portal = (PortalWrapper) MvaasManager.getInstance(context).getPortal();
        listen();
    }

    /** Takes the portal's replies back from a screen that set its own handler. */
    public void listen() {
        portal.setCallbackHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
    }

    /** Waits for the reply with this action code and returns it. */
    public Message await(int what) {
        waitFor(() -> replies.stream().anyMatch(m -> m.what == what));
        Message m = replies.stream().filter(r -> r.what == what).findFirst().get();
        replies.remove(m);
        return m;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the given account and waits for the reply. */
    public Message login(String user, String password) {
        portal.loginWithToken(user, password, null);
        return await(27);
    }

    public void stop() {
        server.stop();
    }
}
