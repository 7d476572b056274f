package telvelia.ivewer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvelia.app.AppConstants;
import com.telvelia.app.SingleViewActivity;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.view.CellContainer;
import com.telvelia.view.CellPagerAdapter;
import com.telvelia.view.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import standin.DeviceServer;
import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.LoginActivityTest;
import telvelia.mvaas.app.Portal;

/** The main screen as a user reaches it from the login screen: the account's cameras in cells, pages, trash, single view. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private static final String USER = "user@example.com";
    private static final String[] CAMERAS = {"0002D1A0B0C1P1xI", "0002D1A0B0C4P1CI", "0002D1A0B0C5P1jI"};
    private Portal portal;
    private DeviceServer device;
    private ActivityController<LiveViewActivity> controller;

    @Before
    public void start() throws Exception {
        portal = new Portal();
        device = DeviceStandin.start("device-camera.txt", null, null); // any user: it stands for all three cameras, whose passwords differ
        StringBuilder map = new StringBuilder();
        for (String id : CAMERAS)
            map.append(map.length() == 0 ? "" : ",").append(id).append("=127.0.0.1:").append(device.getPort());
        System.setProperty("p2p.devices", map.toString());
    }

    @After
    public void stop() {
        if (controller != null)
            controller.pause().stop().destroy();
        // the grid size is app-wide state, as LandingPageActivity sets it at start
        AppConstants.cellColumns = 3;
        AppConstants.cellRows = 2;
        AppConstants.cellsPerPage = 6;
        System.clearProperty("p2p.devices");
        device.stop();
        portal.stop();
    }

    /** Logs in on the login screen and opens the main screen it starts, once its cells play. */
    private LiveViewActivity mainScreen() {
        LoginActivity login = LoginActivityTest.login(USER, "password1");
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveViewActivity.class, next).setup();
        LiveViewActivity screen = controller.get();
        Portal.waitFor(() -> cell(screen, 0) != null && cell(screen, 0).getStreamingStatus() == 2);
        return screen;
    }

    private static CellPagerAdapter pager(LiveViewActivity screen) {
        return (CellPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
    }

    public static StreamingController cell(LiveViewActivity screen, int i) {
        CellContainer c = (CellContainer) pager(screen).getCellAt(i);
        return c == null ? null : (StreamingController) c.getCellView();
    }

    /** The camera name a cell shows. */
    private static String name(StreamingController cell) {
        for (int i = cell.getChildCount() - 1; i >= 0; i--)
            if (cell.getChildAt(i) instanceof TextView)
                return ((TextView) cell.getChildAt(i)).getText().toString();
        return null;
    }

    /** The account gains cameras while the main screen is paused, then the screen resumes; returns when it resumed (nanoTime). */
    private long gainWhileAway(String... cameras) {
        controller.pause();
        portal.listen();
        portal.portal.addCameras(USER, new ArrayList<>(Arrays.asList(cameras)));
        portal.await(5);
        long resumed = System.nanoTime();
        controller.resume();
        return resumed;
    }

    private static String pages(LiveViewActivity screen) {
        return ((TextView) screen.findViewById(R.id.page_indicator)).getText().toString();
    }

    @Test
    public void theAccountsCamerasPlayInTheCells() {
        LiveViewActivity screen = mainScreen();
        assertEquals(screen.getString(R.string.Cameras), ((TextView) screen.findViewById(R.id.group_title)).getText().toString());
        String[] names = {"Lobby", "Office", "Yard"};
        for (int i = 0; i < names.length; i++) {
            StreamingController cell = cell(screen, i);
            Portal.waitFor(() -> cell.getStreamingStatus() == 2);
            assertEquals(names[i], name(cell));
            assertEquals(View.VISIBLE, cell.getVisibility());
        }
        assertEquals(View.INVISIBLE, cell(screen, 3).getVisibility());
        assertEquals("1/1", pages(screen));
    }

    @Test
    public void theGridSizeChangesThePageCount() {
        LiveViewActivity screen = mainScreen();
        ViewGroup menu = screen.findViewById(R.id.btn_relayout);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof FloatingActionButton && menu.getChildAt(i).getId() == View.NO_ID)
                menu.getChildAt(i).performClick(); // the menu's own button opens it
        screen.findViewById(R.id.layout1).performClick();
        Portal.waitFor(() -> pages(screen).equals("1/2"));
        assertEquals("Office", name(cell(screen, 1)));
        // the account gains two cameras while the user is away; back on the screen the count follows
        gainWhileAway("0002D1A0B0C2P1eN", "0002D1A0B0C3P1VI");
        Portal.waitFor(() -> pager(screen).getMaxPage() == 3);
        pager(screen).scrollPage(false);
        Portal.waitFor(() -> pages(screen).equals("2/3"));
        screen.findViewById(R.id.layout3).performClick();
        Portal.waitFor(() -> pages(screen).equals("1/1"));
        assertEquals("Yard", name(cell(screen, 2)));
    }

    @Test
    public void streamReportsReachTheLogServerAndAResumedScreenShowsANewCameraAtOnce() {
        LiveViewActivity screen = mainScreen();
        Portal.waitFor(() -> new ArrayList<>(portal.server.logs).stream().anyMatch(l -> l.get("ServiceID").getAsString().equals("SetViewFirstImgTime")
                && Arrays.asList(CAMERAS).contains(l.get("DeviceID").getAsString())));
        long resumed = gainWhileAway("0002D1A0B0C2P1eN");
        Portal.waitFor(() -> cell(screen, 3).getVisibility() == View.VISIBLE && "Parking".equals(name(cell(screen, 3))));
        assertTrue("shown after " + (System.nanoTime() - resumed) / 1_000_000 + " ms", System.nanoTime() - resumed < 5_000_000_000L);
    }

    @Test
    public void aCellDroppedOnTheTrashIsDeletedFromTheAccount() {
        LiveViewActivity screen = mainScreen();
        View trash = screen.findViewById(R.id.deleteButton);
        ShadowWindowManagerGlobal.clearLastDragClipData();
        ((View) pager(screen).getCellAt(0).getParent()).performLongClick();
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        assertEquals(View.VISIBLE, trash.getVisibility());
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            trash.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipData(action == DragEvent.ACTION_DROP ? clip : null).build());
        TextView message = screen.findViewById(R.id.messageContext);
        assertEquals(screen.getString(R.string.Are_you_sure_you_want_to_delete_this_camera), message.getText().toString());
        screen.findViewById(R.id.messageButton1).performClick();
        Portal.waitFor(() -> cell(screen, 0).getVisibility() == View.INVISIBLE);

        // the portal no longer lists it
        portal.listen();
        portal.portal.queryAllCamera(USER);
        portal.await(0);
        String group = AppConstants.mvaasCamerasKey + "@" + USER;
        assertNull(CameraListManager.findCamera(screen, CAMERAS[0], group));
        assertTrue(CameraListManager.findCamera(screen, CAMERAS[1], group) != null);
    }

    @Test
    public void aDoubleTapOpensTheCameraInSingleView() {
        LiveViewActivity screen = mainScreen();
        View slot = (View) pager(screen).getCellAt(1).getParent();
        slot.performClick();
        slot.performClick();
        Intent single = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleViewActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(1, single.getIntExtra("LayoutIndex", -1));
        assertEquals(AppConstants.mvaasCamerasKey + "@" + USER, single.getStringExtra("GroupName"));
        assertEquals(AppConstants.mvaasCamerasKey + "@" + USER, ((DeviceInfo) single.getSerializableExtra("DeviceInfo")).UID);
    }
}
