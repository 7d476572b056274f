package telvelia.ivewer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SignalServer;
import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.LoginActivityTest;
import telvelia.mvaas.app.Portal;

/** A WebRTC camera's cell on the main screen: signalling through the signal stand-in, on to the engine, whose session ends in ICE failure. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewWebRtcTest {
    private static final String DATA = "src/test/resources/signal-portal.json";
    private SignalServer signal;
    private Portal p;
    private ActivityController<LiveViewActivity> live;
    private final List<Intent> updates = new ArrayList<>();
    private final BroadcastReceiver sessionUpdates = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            updates.add(i);
        }
    };

    @Before
    public void setUp() throws Exception {
        signal = SignalServer.start(0, DATA);
        // the signal domain setting as DebugModeActivity writes it, the port riding in the domain
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), AppConstants.encryptKey, "signalIP", "127.0.0.1:" + signal.getPort());
        p = new Portal(DATA);
    }

    @After
    public void tearDown() throws Exception {
        // the receivers leave the LocalBroadcastManager, which outlives the test
        live.pause().stop().destroy();
        LocalBroadcastManager.getInstance(p.context).unregisterReceiver(sessionUpdates);
        AppConstants.signalServer = System.getProperty("telvelia.signal.server", "localhost");
        p.stop();
        signal.stop();
    }

    private static boolean showsIcon(View v, int drawable) {
        if (v instanceof ImageView && v.getVisibility() == View.VISIBLE && ((ImageView) v).getDrawable() != null
                && ((ImageView) v).getDrawable().getConstantState() == v.getContext().getDrawable(drawable).getConstantState()) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsIcon(((ViewGroup) v).getChildAt(i), drawable)) return true;
        return false;
    }

    @Test
    public void cellSignalsThenShowsTheCameraDisconnected() {
        LocalBroadcastManager.getInstance(p.context).registerReceiver(sessionUpdates, new IntentFilter("session.update.notification"));
        LoginActivity login = LoginActivityTest.login("user@example.com", "password1");
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        live = Robolectric.buildActivity(LiveViewActivity.class, shadowOf(login).getNextStartedActivity()).setup();

        // connecting, then the engine's ICE fails after the camera's answer
        Portal.waitFor(() -> updates.size() == 2);
        assertEquals(1, updates.get(0).getIntExtra("status", -1));
        assertEquals(0, updates.get(1).getIntExtra("status", -1));
        assertEquals("err[ICE connection failed]", updates.get(1).getStringExtra("error"));
        // the stand-in saw the login, then the offer with the portal session and the caller id it gave
        assertEquals(2, signal.requests.size());
        assertEquals("0002D1A0B0C3P1VI", signal.requests.get(0).get("auth_deviceid").getAsString());
        assertEquals("offer", signal.requests.get(1).get("type").getAsString());
        assertTrue(signal.requests.get(1).get("auth_token").getAsString().startsWith("connect.sid="));
        assertTrue(signal.requests.get(1).has("caller_id"));
        // the session ended: the cell shows the camera disconnected (and retries it)
        assertTrue(showsIcon(LiveViewTest.cell(live.get(), 0), R.drawable.cell_failed_small));
    }
}
