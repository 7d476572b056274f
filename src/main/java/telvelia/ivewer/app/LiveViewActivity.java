/*
 * Runs the live camera screen: a pager of camera cells for the tracked device, where each page
 * binds cellsPerPage stored layouts looked up under groupName and a swipe past either end switches
 * device. CellAdapter turns a page and slot into a layout index, and bindCell picks the connection
 * path for the layout type. Stream callbacks queue a RetryTask on delayHandler that rebinds the
 * cell after 3 seconds. The state field orders the lifecycle: onCreate leaves it at 0, and the
 * first onResume loads the device and sets it to 1. Sharing service results reach messageHandler,
 * session broadcasts reach sessionReceiver, and child screens report back through onActivityResult
 * by request code.
 */
package telvelia.ivewer.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.scottyab.rootbeer.RootBeer;
import com.telvelia.app.AboutActivity;
import com.telvelia.app.AddDeviceActivity;
import com.telvelia.app.AddP2PActivity;
import com.telvelia.app.AlarmManagementActivity;
import com.telvelia.app.AppConstants;
import com.telvelia.app.CameraThumbnailView;
import com.telvelia.app.DeviceAnalytics;
import com.telvelia.app.DrawerMenuAdapter;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.NetworkAwareApplication;
import com.telvelia.app.SettingsActivity;
import com.telvelia.app.SingleViewActivity;
import com.telvelia.app.TechnicalSupportActivity;
import com.telvelia.app.VideoExportActivity;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.app.WalkthroughActivity;
import com.telvelia.app.notification.NotifyCenterActivity;
import com.telvelia.camkeeper.FisheyeOption;
import com.telvelia.camkeeper.P2PServerInfo;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.camkeeper.StreamingGLSurfaceView;
import com.telvelia.util.AppUtils;
import com.telvelia.util.DelayedVisibility;
import com.telvelia.util.prefs.PreferenceHelper;
import com.telvelia.view.CellContainer;
import com.telvelia.view.CellGridLayout;
import com.telvelia.view.CellPagerAdapter;
import com.telvelia.view.FloatingActionMenu;
import com.telvelia.view.SingleLineTextView;
import com.telvelia.view.TelveliaViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import telvelia.ivewer.app.devicelist.DeviceListActivity2;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.CrowdControlActivity;
import telvelia.mvaas.app.TokenHelper;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaaSModifyServerActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.SharingService;
import telvelia.mvaas.app.ShareDevicesMain;
import telvelia.mvaas.app.StreamReporter;
import telvelia.mvaas.app.account.AccountInfoActivity;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;
import telvelia.mvaas.app.webrtc.WebRtcSessionManager;

/**
 * Registered with each bound StreamingController through setEventListener together with a
 * CellInfo, so every stream callback below receives that CellInfo as its cell argument and can
 * find its slot and layout index.
 */
public class LiveViewActivity extends FragmentActivity implements StreamingController.StreamEventListener
{
    /* resolution changed variable */
    private RelativeLayout rootLayout = null;
    private ImageView listButton = null;
    private TelveliaViewPager viewPager = null;
    public TextView headerText;
    private RelativeLayout bottomActionBar = null;
    private CellAdapter cellAdapter = null;
    private ImageView deleteButton = null;
    private ImageView favoriteButton = null;
    /**
     * Grid-size picker; it is disabled whenever the progress overlay covers the pager and enabled
     * again wherever that overlay is hidden.
     */
    private FloatingActionMenu relayoutMenu = null;
    /**
     * Full-screen dialog shown by showMessage. Its touch listener consumes every touch, and the
     * click, drag and delete handlers check its visibility before acting.
     */
    private RelativeLayout messageLayout = null;
    private ImageView warningImage = null;
    private TextView messageTitle = null;
    private TextView messageBody = null;
    private TextView secondaryButton = null;
    /**
     * The tag that showMessage sets here tells ClickHandler what the button does: a Bundle with
     * flag 1 confirms a delete, Integer 2 retries after a relay timeout, 1003 logs out and 4 only
     * dismisses. Any other tag leaves the dialog open.
     */
    private TextView primaryButton = null;
    private SingleLineTextView groupTitleView = null;
    private TextView pageIndicator = null;
    private ClickHandler clickListener = new ClickHandler();
    private CellDragListener dragListener = null;
    /**
     * Lifecycle marker. It is -1 before onCreate and after a logout result, 0 when the next
     * onResume must load the device from scratch, and 1 once loaded, so later resumes only rebind
     * the current page. RetryTask, onSpeedChanged and sessionReceiver do nothing while it is 0.
     */
    private int state = -1;
    /**
     * Last orientation handled by onConfigurationChanged; starting at -1 makes the first change
     * always lay the screen out again.
     */
    private int orientation = -1;
    /**
     * Storage key of the layout list on screen, passed to every CameraListManager call. It holds a
     * device UID, the shared group name joined with the login user, or an empty string when
     * nothing is loaded. Asynchronous callbacks compare against it to drop results for a device
     * that is no longer shown.
     */
    private String groupName = "";
    private RelativeLayout progressLayout = null;
    private RelativeLayout progressCancelLayout = null;
    /**
     * Pending connect task. loadDevice, onPause and cancelPendingConnect cancel it before anything
     * else loads, and sessionReceiver drops the reference once a waited-for device comes up.
     */
    private AsyncTask<String, String, Integer> currentTask = null;
    private ImageView rightImage = null;
    private ImageView leftImage = null;
    /**
     * Key of the stored DeviceInfoList, built in onCreate from a fixed prefix and the login user.
     * Every device lookup in this class reloads the list under this key.
     */
    private String deviceListName = "";
    /**
     * Selects between the portal and P2P code paths and the locally stored device paths; onCreate
     * sets it to true.
     */
    private boolean mvaasMode = false;
    private DeviceAnalytics recorder = null;
    /**
     * Bottom bar height in portrait, captured once from the first layout pass that gives it a
     * non-zero height; 0 means not measured yet.
     */
    private int bottomBarHeight = 0;
    /**
     * Set from the result of the configuration screen (request 1004). Message 20 then reloads the
     * device on its last page and clears it, and onResume clears it after reloading a server or
     * MVAAS device.
     */
    private boolean needReload = false;
    /**
     * Position of the tracked device in the stored list, or -1 for none. Outside MVAAS mode
     * getDeviceInfoAt maps -1 to the favorite entry, so there -1 also stands for the favorite
     * group.
     */
    private int deviceIndex = -1;
    private ImageView menuButton;

    /* sliding menu */
    private DrawerLayout drawerLayout;
    private DrawerMenuAdapter drawerAdapter = null;
    private ListView leftDrawerList;
    private TextView notifyText;

    /* crowd control menu */
    private View crowdControlView;

    /* more menu */
    public static boolean deviceListMode = false;
    /**
     * Backs the slide-up more menu. Its getView and isEnabled read the tracked device and the
     * snapshot preference on each call, so notifyDataSetChanged is enough to regrey its items.
     */
    BaseAdapter moreAdapter;
    ArrayList<String> moreMenuItems = new ArrayList<>();
    RelativeLayout moreBackground;
    LinearLayout moreLayout;

    /**
     * Copied from the tracked DeviceInfo in loadDevice when in MVAAS mode. With 2, disconnected
     * cameras are remembered in pendingReconnect; with 1, offline cameras get no retry. It is also
     * passed to getConnectionType when looking for relayed cameras.
     */
    private int protocol = 0;
    private Handler messageHandler;
    private MvaasManager mvaasManager;
    private SharingService sharingService;
    private WebRtcSessionManager webrtcManager;
    private TutkManager streamManager;
    /**
     * True between onResume and onPause. Pending RetryTask runs and onSpeedChanged callbacks do
     * nothing while it is false, because the handler does not drop them on pause.
     */
    private boolean resumed = false;
    /**
     * Layout index waiting for the server to confirm its removal. Messages 3 and 12 delete that
     * cell and reset it to -1, and deleteCell ignores a negative index.
     */
    private int pendingDeleteIndex = -1;
    /**
     * Static, so it outlives this instance; updateMenuIcon sets it, and both the drawer and the
     * announcements screen read it.
     */
    static boolean notificationsRead = false;
    /**
     * Camera IDs that already have a RetryTask queued. sessionReceiver adds an ID only when it is
     * absent, so repeated offline broadcasts for one camera queue a single retry. RetryTask
     * removes the ID when protocol is 2, and with protocol 2 bindPage and onPause clear the whole
     * set.
     */
    private Set<String> pendingReconnect = new HashSet<>();
    /**
     * Portal session from AppUtils, used when starting P2P and when building cloud stream URLs.
     */
    private String sessionId = "";
    /**
     * Makes the notification count query run only on the first device list reply.
     */
    private boolean firstLoad = true;

    /* relay timeout and page arrow hide tasks */
    private ConnectTimeoutTask connectTimeout = null;
    /**
     * Pending hides of the page arrows. Each refreshCells cancels the previous task before posting
     * a new one, so after two quick page changes the first task cannot hide an arrow the second
     * one just showed.
     */
    private HideTask rightHideTask = null;
    private HideTask leftHideTask = null;

    /* animation */
    private ObjectAnimator slideAnimator;

    public LiveViewActivity()
    {
        if ( AppConstants.marshmallowOrLater && "samsung".equals(Build.BRAND) ) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
    }

    /**
     * Maps the pager onto storage: slot i of page p is layout index p * cellsPerPage + i in the
     * list for groupName. With 6 cells per page, page 2 slot 3 is layout 15. Slots without a
     * stored layout keep a hidden cell view.
     */
    public class CellAdapter extends CellPagerAdapter
    {
        /**
         * Slot currently drawn with the drag border, or -1 when none is.
         */
        private int borderedCell = -1;
        /**
         * Cached page count for the page indicator. It is read from storage at construction and
         * refreshed by updatePageCount and moveCell, while getMaxPage always reads storage.
         */
        private int pageCount = getMaxPage();

        public CellAdapter(Context context)
        {
            super(context);
        }

        /**
         * Reads camera parameters through the camera's CGI interface on the thread pool. On HTTP
         * 200 the camera is added again by IP with the returned parameter string, so its stored
         * layout picks up current values.
         */
        private void fetchCameraParams(LayoutInfo layoutInfo, final int layoutIndex)
        {
            CgiRequestTask task = new CgiRequestTask(layoutInfo, layoutIndex,
                new CgiRequestTask.LayoutCallback() {
                    @Override
                    public void onResponse(int resCode, String paramsString, int index, LayoutInfo info) {
                        // groupName may have changed while the request ran; a result for a device
                        // that is no longer shown is dropped.
                        if (!info.GroupName.equals(groupName))
                            //if device switched already, ignore this work and return.
                            return;

                        if (resCode == 200) {
                            // The entry is read again by index when the answer arrives, so a cell
                            // deleted in the meantime is skipped; the port follows the layout's
                            // own HTTPS flag.
                            LayoutInfo l_info = getLayoutInfo(index);
                            if (l_info != null)
                                if (l_info.bUseHTTPS)
                                    CameraListManager.addCameraByIp(LiveViewActivity.this, l_info.CameraIP, l_info.CameraHTTPSPort, l_info.CameraUserName, l_info.CameraUserPassword, paramsString, groupName, l_info.bUseHTTPS);
                                else
                                    CameraListManager.addCameraByIp(LiveViewActivity.this, l_info.CameraIP, l_info.CameraPort, l_info.CameraUserName, l_info.CameraUserPassword, paramsString, groupName, l_info.bUseHTTPS);
                        }
                    }
                }
            );

            // HTTPS is used only when the app-wide flag and the layout flag are both set. With the
            // app flag off, a layout flagged for HTTPS is still queried over HTTP on CameraPort.
            if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
                task.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        "https://" + layoutInfo.CameraIP + ":" +
                                layoutInfo.CameraHTTPSPort + "/cgi-bin/viewer/getparam.cgi");
            } else {
                task.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        "http://" + layoutInfo.CameraIP + ":" +
                                layoutInfo.CameraPort + "/cgi-bin/viewer/getparam.cgi");
            }
        }

        /**
         * Both entries are read before either is written. Either may be null, so dropping a camera
         * on an empty slot moves it there and leaves the source slot empty.
         */
        private void swapCells(int cellIndex1, int cellIndex2)
        {
            LayoutInfo layoutInfo1 = getLayoutInfo(cellIndex1);
            LayoutInfo layoutInfo2 = getLayoutInfo(cellIndex2);

            saveLayoutInfo(cellIndex1, layoutInfo2);
            saveLayoutInfo(cellIndex2, layoutInfo1);
        }

        /**
         * Sets the page arrows and swipe directions for the current page; direction 0 leads to the
         * previous page and 1 to the next. With 3 pages on page 0, swiping back is locked while
         * the right arrow shows for 1 second and swiping forward is allowed. It does nothing while
         * the progress overlay is up, since loadDevice locks both directions then.
         */
        @Override
        public void refreshCells()
        {
            if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            rightImage.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);

            // With no device tracked both swipe directions stay locked and no arrow shows.
            if (deviceIndex == -1) {
                viewPager.setDirectionEnabled(0, false);
                viewPager.setDirectionEnabled(1, false);
            } else {
                Log.i("Talon", "Current = " + cellAdapter.getCurrentPage() + " Count = " + (cellAdapter.getMaxPage() - 1));
                if (cellAdapter.getCurrentPage() == 0) {
                    viewPager.setDirectionEnabled(0, false);
                } else {
                    leftImage.setVisibility(View.VISIBLE);
                    // Each arrow shown here hides itself after 1000 ms through a HideTask.
                    if (leftHideTask != null) {
                        leftHideTask.cancel();
                    }
                    leftHideTask = new HideTask(leftImage);
                    leftImage.postDelayed(leftHideTask, 1000);
                    viewPager.setDirectionEnabled(0, true);
                }
                if (cellAdapter.getCurrentPage() == cellAdapter.getMaxPage() - 1)
                    viewPager.setDirectionEnabled(1, false);
                else {
                    rightImage.setVisibility(View.VISIBLE);
                    if (rightHideTask != null) {
                        rightHideTask.cancel();
                    }
                    rightHideTask = new HideTask(rightImage);
                    rightImage.postDelayed(rightHideTask, 1000);
                    viewPager.setDirectionEnabled(1, true);
                }
            }
        }

        protected LayoutInfo getLayoutInfo(int cellIndex)
        {
            return CameraListManager.getLayoutInfo(LiveViewActivity.this, cellIndex, groupName);
        }

        /**
         * Must follow any change of groupName so the indicator shows the new device's page count.
         */
        public void updatePageCount()
        {
            pageCount = getMaxPage();
        }

        /**
         * Pauses and hides every cell of a grid, so slots left without a layout stay blank when
         * the page is bound again.
         */
        public void hideCells(CellGridLayout grid)
        {
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                CellContainer cell = (CellContainer) grid.getCellChild(i);
                if (cell == null || cell.getCellView() == null)
                    continue;
                //hide cell view
                View cellView = cell.getCellView();
                pauseCell(cellView);
                cellView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Moves to the last page of the previous device; it stops at index 0 in MVAAS mode and at
         * index 1 otherwise. The tracked device is set before loadDevice, which reads it.
         */
        public void goToPreviousDevice()
        {
            boolean toPrevious = false;
            if ( mvaasMode )
                toPrevious = deviceIndex > 0;
            else
                toPrevious = deviceIndex > 1;

            if (toPrevious) {
                deviceIndex--;
                DeviceInfo info = getDeviceInfoAt(deviceIndex);
                int page = CameraListManager.countPages(LiveViewActivity.this, info.UID);
                DeviceListAdapter.setTrackedDevice(info);
                // countPages minus one is the last page, so a previous device with 2 pages opens
                // on page 1.
                loadDevice((page - 1), false);
            }
        }

        /**
         * Moves to the first page of the next device when there is one.
         */
        public void goToNextDevice()
        {
            if (deviceIndex < getDeviceCount() - 1) {
                deviceIndex++;
                DeviceListAdapter.setTrackedDevice(getDeviceInfoAt(deviceIndex));
                loadDevice(0, false);
            }
        }

        protected void saveLayoutInfo(int cellIndex, LayoutInfo info)
        {
            CameraListManager.setLayoutInfo(LiveViewActivity.this, cellIndex, info, groupName);
        }

        /**
         * Resets one cell and binds the stored layout at cellIndex, which is a layout index, not a
         * slot. The view is always paused and hidden first and shown again only when a layout
         * exists; a null container is ignored.
         */
        public void bindCellView(CellContainer cellContainer, int cellIndex)
        {
            if (cellContainer == null)
                return;

            View cellView = cellContainer.getCellView();
            pauseCell(cellView);
            cellView.setVisibility(View.INVISIBLE);
            LayoutInfo info = getLayoutInfo(cellIndex);
            if ( info != null ) {
                cellView.setVisibility(View.VISIBLE);
                CellInfo cellInfo = new CellInfo();
                cellInfo.layoutIndex = cellIndex;
                // Slot within the page: layout 9 with 4 cells per page is slot 1.
                cellInfo.cellIndex = cellIndex % AppConstants.cellsPerPage;
                cellInfo.layoutInfo = info;
                bindCell(cellView, info, cellInfo);
            }
        }

        /**
         * Rebinds the cell that shows layout index cellIndex on the given grid; its slot is the
         * index modulo cellsPerPage.
         */
        public void rebindCell(int pageIndex, CellGridLayout grid, int cellIndex)
        {
            final CellContainer cell = (CellContainer) grid.getCellChild(cellIndex % AppConstants.cellsPerPage);
            bindCellView(cell, cellIndex);
        }

        /**
         * Called when the pager shows a page. GroupType NEXT and PREVIOUS mean the user swiped
         * past an end and switch device instead. A normal page is hidden, each stored layout
         * bound, rendering paused and resumed, and the indicator set to page/count.
         */
        @Override
        public void bindPage(int pageIndex, CellGridLayout grid, GroupType groupType)
        {
            // With protocol 2 the set of queued reconnects is cleared, so offline broadcasts for
            // cameras on the new page can queue fresh retries.
            if (protocol == 2)
                pendingReconnect.clear();
            hideCells(grid);
            // A 1/1 indicator is written before the device-switch returns below; the real
            // page/count text replaces it further down.
            String splitter = "/";
            SpannableStringBuilder builder = new SpannableStringBuilder(1 + splitter + 1);
            int pos = (String.valueOf(1)).length();
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, pos, 17);
            builder.setSpan(new ForegroundColorSpan(-6250336), pos, pos + splitter.length() + String.valueOf(1).length(), 18);
            pageIndicator.setText(builder);

            if (groupType == GroupType.NEXT)
            {
                goToNextDevice();
                return;
            }

            if (groupType == GroupType.PREVIOUS)
            {
                goToPreviousDevice();
                return;
            }

            // The whole list is loaded once and indexed by page; indices past its end stop
            // binding.
            LayoutInfoList infoList = CameraListManager.loadLayoutList(LiveViewActivity.this, groupName);
            for (int i = 0; i < AppConstants.cellsPerPage; i++) {
                // The layout list can end partway through a page. Binding stops at the first
                // missing index, and the stream pause and resume and the indicator update below
                // still run on such pages.
                if (infoList.getList().size() <= pageIndex * AppConstants.cellsPerPage + i)
                    break;
                // Entries may be null for empty slots; those cells stay hidden from hideCells.
                LayoutInfo info = (LayoutInfo) infoList.getList().get(pageIndex * AppConstants.cellsPerPage + i);
                final CellContainer cell = (CellContainer) grid.getCellChild(i);
                final View cellView = cell.getCellView();
                if ( info != null ) {
                    cellView.setVisibility(View.VISIBLE);
                    CellInfo cellInfo = new CellInfo();
                    cellInfo.layoutIndex = pageIndex * AppConstants.cellsPerPage + i;
                    cellInfo.cellIndex = i;
                    cellInfo.layoutInfo = info;
                    bindCell(cellView, info, cellInfo);
                    // IP layouts also refresh their stored parameters from the camera.
                    if (info.LayoutType == AppConstants.LAYOUT_IP) {
                        fetchCameraParams(info, pageIndex * AppConstants.cellsPerPage + i);
                    }
                } else {
                    continue;
                }
            }
            // Rendering of the whole grid is paused right after binding and resumed 30 ms later on
            // delayHandler, the same order onResume uses.
            pauseAllStreams();

            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveViewActivity.this.resumeAllStreams();
                }
            }, 30);

            // The indicator reads page/count with the page number in white and the rest in grey.
            // For page index 1 of 3 the text is 2/3, the first span covers 0 to 1 and the second 1
            // to 3.
            splitter = "/";
            builder = new SpannableStringBuilder(pageIndex + 1 + splitter + pageCount);
            pos = (String.valueOf(pageIndex + 1)).length();
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, pos, 17);
            builder.setSpan(new ForegroundColorSpan(-6250336), pos, pos + splitter.length() + String.valueOf(pageCount).length(), 18);
            pageIndicator.setText(builder);

            // A new page may hold relayed cameras, so the relay timer is restarted or cancelled.
            if ( mvaasMode ) {
                updateRelayTimer();
            }
        }

        /**
         * Counted from storage on every call, unlike the cached pageCount.
         */
        @Override
        public int getMaxPage() {
            return CameraListManager.countPages(LiveViewActivity.this, groupName);
        }

        /**
         * The snapshot preference is read when a view is created, so changing it affects only
         * views made afterwards. Views start invisible until bindCellView or bindPage finds a
         * layout for them.
         */
        @Override
        public View createCellView(int pageIndex, int cellIndex) {
            CellContainer cell = new CellContainer(LiveViewActivity.this);
            boolean liveview_snapshot = PreferenceHelper.getBoolean(LiveViewActivity.this, AppConstants.nameKey, "liveview_snapshot", false);
            View cellView = liveview_snapshot ? new CameraThumbnailView(LiveViewActivity.this) :
                    new StreamingController(LiveViewActivity.this, true, false, "ezconnect");

            cell.setCellView(cellView);
            cell.getCellView().setVisibility(View.INVISIBLE);
            return cell;
        }

        @Override
        public View createPlaceholderView() {
            ImageView placeholderView = new ImageView(LiveViewActivity.this);
            placeholderView.setBackgroundColor(Color.argb(255, 40, 40, 40));
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            placeholderView.setAdjustViewBounds(false);
            placeholderView.setScaleType(ImageView.ScaleType.CENTER);
            placeholderView.setLayoutParams(imageParams);
            return placeholderView;
        }

        /**
         * A cell can be dragged only when neither overlay is up and a layout is stored for it. The
         * current frame of a streaming cell, or the thumbnail bitmap, is stored in the cell's tag;
         * other view types return true without touching the tag, and an empty cell gets a null
         * tag.
         */
        @Override
        public boolean isCellDraggable(int pageIndex, int cellIndex, View cell) {
            int cellNumber = pageIndex * AppConstants.cellsPerPage + cellIndex;
            if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (messageLayout != null && messageLayout.getVisibility() == View.VISIBLE) {
                return false;
            }

            boolean canDrag = false;
            if (getLayoutInfo(cellNumber) != null)
                canDrag = true;

            Bitmap bitmap = null;
            if (canDrag)
            {
                View cellView = ((CellContainer)cell).getCellView();
                if ( cellView instanceof StreamingController ) {
                    bitmap = ((StreamingController) cellView).getCurrentBitmap();
                } else if ( cellView instanceof CameraThumbnailView ) {
                    bitmap = ((BitmapDrawable) ((CameraThumbnailView)cellView).imageView.getDrawable()).getBitmap();
                } else {
                    return canDrag;
                }
            }

            cell.setTag(bitmap);
            return canDrag;
        }

        @Override
        public void onCellClick(int pageIndex, int cellIndex, View cell) {
            if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            if (messageLayout != null && messageLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            // Opens the full view for this layout with request 1002, pausing rendering first.
            // deviceIndex is recomputed from the tracked device's UID so the screen is on the same
            // device when it returns.
            int cellNumber = pageIndex * AppConstants.cellsPerPage + cellIndex;
            if ( getLayoutInfo(cellNumber) == null )
                return;

            pauseAllStreams();
            Intent intent = new Intent();
            DeviceInfoList infoList = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
            DeviceInfo deviceInfo = DeviceListAdapter.getTrackedDevice();
            deviceIndex = infoList.indexOfUid(deviceInfo.UID);
            Bundle bundle = new Bundle();
            bundle.putInt("LayoutIndex", cellNumber);
            bundle.putString("GroupName", groupName);
            bundle.putSerializable("DeviceInfo", deviceInfo);
            intent.putExtras(bundle);
            intent.setClass(LiveViewActivity.this, SingleViewActivity.class);
            startActivityForResult(intent, 1002);
        }

        @Override
        public boolean onCellLongClick(int pageIndex, int cellIndex, View cell) {
            int deviceType = getDeviceInfoAt(deviceIndex).Type;
            if (deviceType == AppConstants.TYPE_PUBLIC_MVAAS || deviceType == AppConstants.TYPE_SHARE) {
                deleteButton.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.GONE);
                notifyText.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.INVISIBLE);
            } else if (deviceType == AppConstants.TYPE_LC) {
                deleteButton.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.GONE);
                notifyText.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.VISIBLE);
            } else if (deviceType == AppConstants.TYPE_SERVER) {
                deleteButton.setVisibility(View.INVISIBLE);
                listButton.setVisibility(View.GONE);
                notifyText.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
                listButton.setVisibility(View.GONE);
                notifyText.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.INVISIBLE);
            }
            relayoutMenu.setVisibility(View.INVISIBLE);
            return false;
        }

        /**
         * Repeated calls for the same slot are skipped, so the border is set once per drag.
         */
        @Override
        public void onDragStart(int cellIndex) {
            if (borderedCell == cellIndex)
                return;
            CellContainer cell = (CellContainer) cellAdapter.getCellAt(cellIndex);
            cell.setBroder(true);
            borderedCell = cellIndex;
        }

        /**
         * Clears the border set by onDragStart; -1 means no cell has one.
         */
        @Override
        public void onDragFinished() {
            if (borderedCell == -1)
                return;
            //guarantee the selected broder is set to false at the end of dragging.
            CellContainer cell = (CellContainer) cellAdapter.getCellAt(borderedCell);
            cell.setBroder(false);
            borderedCell = -1;
        }

        /**
         * Swaps the stored layouts, then rebinds views. Indices combine page and slot: with 4
         * cells per page, moving page 0 slot 1 to page 1 slot 2 swaps 1 and 6. The target view is
         * always rebound; the source view is paused and rebound only when both slots are on the
         * same page.
         */
        @Override
        public void moveCell(int fromPandingIndex, int fromCellIndex, int toPandingIndex, int toCellIndex) {
            int fromIndex = fromPandingIndex * AppConstants.cellsPerPage + fromCellIndex;
            int toIndex = toPandingIndex * AppConstants.cellsPerPage + toCellIndex;
            swapCells(fromIndex, toIndex);
            if ( fromPandingIndex == toPandingIndex )
            {
                CellContainer fromContainer = null;
                if (cellAdapter != null)
                    fromContainer = (CellContainer) cellAdapter.getCellAt(fromCellIndex);
                if (fromContainer != null) {
                    View cellView = fromContainer.getCellView();
                    LiveViewActivity.this.pauseCell(cellView);
                }
            }

            CellContainer toContainer = null;
            if (cellAdapter != null)
                toContainer = (CellContainer) cellAdapter.getCellAt(toCellIndex);
            bindCellView(toContainer, toIndex);

            if ( fromPandingIndex == toPandingIndex )
            {
                CellContainer fromContainer = null;
                if (cellAdapter != null)
                    fromContainer = (CellContainer) cellAdapter.getCellAt(fromCellIndex);
                bindCellView(fromContainer, fromIndex);
            }

            // A move to an index past the old end can add a page, so the cache and adapter are
            // refreshed when the count changed.
            if ( pageCount != getMaxPage() ) {
                pageCount = getMaxPage();

                if ( cellAdapter != null )
                    cellAdapter.notifyDataSetChanged();
            }

            if ( mvaasMode ) {
                updateRelayTimer();
            }
        }
    }

    /**
     * Drop handling for the top bar. Returning true on ACTION_DRAG_STARTED keeps a view receiving
     * the rest of the drag. The favorite and delete buttons switch to hover icons on enter and
     * back on exit, and only they act on a drop.
     */
    private class CellDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    if (!v.equals(favoriteButton) && !v.equals(deleteButton))
                        return true;
                    if (v.equals(favoriteButton)) {
                        favoriteButton.setImageResource(telvelia.ezconnect.app.R.drawable.icon_favorite_hover);
                    } else if (v.equals(deleteButton)) {
                        deleteButton.setImageResource(telvelia.ezconnect.app.R.drawable.btn_trash_can_active);
                    }
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    if (v.equals(favoriteButton)) {
                        favoriteButton.setImageResource(telvelia.ezconnect.app.R.drawable.icon_favorite);
                    } else if (v.equals(deleteButton)) {
                        deleteButton.setImageResource(telvelia.ezconnect.app.R.drawable.btn_trash_can);
                    }
                    return true;

                // The dragged slot comes from the clip intent's cellinfo bundle and its page from
                // the pager, giving the layout index. Delete asks first, with a Bundle tag that
                // ClickHandler reads back, and the wording depends on whether the layout has one
                // video input; controls stay disabled until the dialog is answered. Favorite
                // stores the layout in the default layout at once.
                case DragEvent.ACTION_DROP:
                    if (event.getClipData() != null) {
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        Intent clipIntent = item.getIntent();
                        Bundle bundle = clipIntent.getBundleExtra("cellinfo");
                        int pandingIndex = cellAdapter.getPageView().getDragPage();
                        int cellIndex = bundle.getInt("childindex");
                        int cellNumber = pandingIndex * AppConstants.cellsPerPage + cellIndex;
                        if (v.equals(deleteButton)) {
                            LayoutInfo info = CameraListManager.getLayoutInfo(LiveViewActivity.this, cellNumber, groupName);
                            Bundle alertBundle = new Bundle();
                            alertBundle.putInt("flag", 1);
                            alertBundle.putInt("layoutIndex", cellNumber);
                            int nVideoIn = info.NVideoIn;
                            showErrorWithResId(0, (nVideoIn == 1) ? telvelia.ezconnect.app.R.string.Are_you_sure_you_want_to_delete_this_camera :
                                    telvelia.ezconnect.app.R.string.Deleting_this_video_server_will_delete_all_of_its_channel_Are_you_sure, telvelia.ezconnect.app.R.string.DELETE, alertBundle, true);
                            setControlsEnabled(false);
                            deleteButton.setImageResource(telvelia.ezconnect.app.R.drawable.btn_trash_can);
                        } else if (v.equals(favoriteButton)) {
                            LayoutInfo info = CameraListManager.getLayoutInfo(LiveViewActivity.this, cellNumber, groupName);
                            CameraListManager.upsertDefaultLayout(LiveViewActivity.this, info);
                            favoriteButton.setImageResource(telvelia.ezconnect.app.R.drawable.icon_favorite);
                        }
                    }
                    return true;

                // Undoes the top bar set by onCellLongClick, each change given a 50 ms delay, and
                // redraws the pending device badge.
                case DragEvent.ACTION_DRAG_ENDED:
                    DelayedVisibility.setVisibilityAfterDelay(deleteButton, View.VISIBLE, View.INVISIBLE, 50);
                    DelayedVisibility.setVisibilityAfterDelay(listButton, View.GONE, View.VISIBLE, 50);
                    DelayedVisibility.setVisibilityAfterDelay(favoriteButton, View.VISIBLE, View.INVISIBLE, 50);
                    DelayedVisibility.setVisibilityAfterDelay(relayoutMenu, View.INVISIBLE, View.VISIBLE, 50);
                    updateNotificationBadge();
                    return true;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * One listener for the menu button, dialog buttons, device list button, group title and
     * progress cancel area, dispatching on which view was clicked.
     */
    private class ClickHandler implements View.OnClickListener
    {
        /**
         * Hides the progress overlay and unlocks the layout menu. When a task was pending it is
         * cancelled, the arrows are refreshed and, if a device is tracked, groupName is cleared
         * and page 0 selected so no half-loaded list stays on screen.
         */
        public void cancelPendingConnect()
        {
            progressLayout.setVisibility(View.GONE);
            relayoutMenu.setEnabled(true);

            if (currentTask == null)
                return;
            currentTask.cancel(true);
            currentTask = null;
            cellAdapter.refreshCells();
            if (getDeviceInfoAt(deviceIndex) != null) {
                groupName = "";
                cellAdapter.updatePageCount();
                cellAdapter.setCurrentPage(0);
            }
        }

        /**
         * In MVAAS mode outside the favorite group the server must remove the camera first: its
         * owner removes it, anyone else drops the share to themselves. The answer arrives as
         * message 3 or 12, which calls deleteCell with pendingDeleteIndex. Other groups delete
         * locally at once.
         */
        private void requestDelete(int delIndex)
        {
            if ( mvaasMode && !groupName.equalsIgnoreCase(AppConstants.myFavoriteName) ) {
                messageLayout.setVisibility(View.GONE);
                setProgressVisible(true);
                pendingDeleteIndex = delIndex;
                LayoutInfo info = CameraListManager.getLayoutInfo(LiveViewActivity.this, delIndex, groupName);
                if ( info.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(LiveViewActivity.this)) ) {
                    sharingService.removeCamera(LoginActivity.getLoginUser(LiveViewActivity.this), info.CameraID);
                } else {
                    sharingService.undoShareCameras(new String[]{info.CameraID}, new String[]{LoginActivity.getLoginUser(LiveViewActivity.this)});
                }
            } else {
                deleteCell(delIndex);
            }
        }

        /**
         * Removes a layout and updates the screen. A negative index, as pendingDeleteIndex holds
         * with no request, is ignored. With 4 cells per page, index 6 is page 1 slot 2.
         */
        public void deleteCell(int delIndex)
        {
            if ( delIndex < 0 ) {
                return;
            }

            int pandingIndex = delIndex / AppConstants.cellsPerPage;
            int cellIndex = delIndex % AppConstants.cellsPerPage;
            LayoutInfo info = CameraListManager.getLayoutInfo(LiveViewActivity.this, delIndex, groupName);
            // Ring events are stopped and the camera removed from storage everywhere only outside
            // MVAAS mode and outside the favorite group.
            if ( !mvaasMode && !groupName.equalsIgnoreCase(AppConstants.myFavoriteName) ) {
                NetworkAwareApplication app = (NetworkAwareApplication)getApplication();
                app.stopRingEvent(info);

                CameraListManager.removeLayoutInfo(LiveViewActivity.this, info);
            }

            // A single-channel device clears one slot; a multi-channel device clears every slot of
            // the same device and hides those that are on the current page.
            if (info.NVideoIn == 1) {
                CameraListManager.setLayoutInfo(LiveViewActivity.this, delIndex, null, groupName);
                CellContainer cell = (CellContainer) cellAdapter.getCellAt(cellIndex);
                View view = cell.getCellView();
                pauseCell(view);
                view.setVisibility(View.INVISIBLE);
            } else {
                ArrayList<Integer> uidList = CameraListManager.findCameraIndices(LiveViewActivity.this, info, groupName);
                for (int i = 0; i < uidList.size(); i++) {
                    int index = uidList.get(i);
                    CameraListManager.setLayoutInfo(LiveViewActivity.this, index, null, groupName);
                    if (index / AppConstants.cellsPerPage == pandingIndex) {
                        CellContainer cell = (CellContainer) cellAdapter.getCellAt(index % AppConstants.cellsPerPage);
                        View view = cell.getCellView();
                        pauseCell(view);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }

            messageLayout.setVisibility(View.GONE);
            setProgressVisible(false);
            setControlsEnabled(true);
            // In the shared group the P2P connection to the removed camera is closed.
            if (groupName.equalsIgnoreCase(AppConstants.sharedGroupName + "@" + LoginActivity.getLoginUser(LiveViewActivity.this)))
                mvaasManager.getP2p().disconnect(info.CameraID);

            cellAdapter.updatePageCount();
            // When a camera or shared group becomes empty, its storage and device entry are
            // removed and the first root device is loaded, or everything is cleared when no device
            // is left. An emptied favorite group only returns to page 0.
            if ((groupName.equalsIgnoreCase(AppConstants.camerasGroupName) ||
                    groupName.equalsIgnoreCase(AppConstants.sharedGroupName + "@" + LoginActivity.getLoginUser(LiveViewActivity.this))) &&
                CameraListManager.isListEmpty(LiveViewActivity.this, groupName)) {
                CameraListManager.clearStorage(LiveViewActivity.this, groupName);

                removeDevice(deviceIndex);
                if (getDeviceCount() > 0 ) {
                    DeviceInfoList infoList = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
                    if (!infoList.getRootDevices().isEmpty()) {
                        DeviceInfo deviceInfo = (DeviceInfo) infoList.getRootDevices().get(0);
                        deviceIndex = infoList.indexOfUid(deviceInfo.UID);
                        DeviceListAdapter.setTrackedDevice(deviceInfo);
                    }
                    loadDevice(0, true);
                } else {
                    deviceIndex = -1;
                    updateTitle("");
                    groupName = "";
                    cellAdapter.setCurrentPage(0);
                    cellAdapter.notifyDataSetChanged();
                }
            } else if ((groupName.equalsIgnoreCase(AppConstants.myFavoriteName) &&
                    CameraListManager.isListEmpty(LiveViewActivity.this, groupName))) {
                cellAdapter.setCurrentPage(0);
                cellAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Answer to the timeout dialog: clearing forceDisconnect lets RetryTask and
         * updateRelayTimer work again before the first page is reloaded.
         */
        public void retryAfterTimeout()
        {
            StreamingController.forceDisconnect = false;
            connectTimeout = null;
            loadDevice(0, false);
            messageLayout.setVisibility(View.GONE);
            setControlsEnabled(true);
        }

        @Override
        public void onClick(View v)
        {
            if ( v.equals(menuButton) ) {
                if (drawerLayout.isDrawerOpen(leftDrawerList)) {
                    drawerLayout.closeDrawer(leftDrawerList);
                } else {
                    drawerLayout.openDrawer(leftDrawerList);
                }
                return;
            }

            // The secondary button always dismisses. The primary button acts on its tag as listed
            // on primaryButton, and only tag 4 falls through to the dismiss.
            if ( v.equals(secondaryButton) || v.equals(primaryButton) )
            {
                if ( v.equals(primaryButton) )
                {
                    if ( v.getTag() instanceof Bundle )
                    {
                        Bundle bundle = (Bundle)v.getTag();
                        if ( bundle.getInt("flag") == 1 )
                        {
                            int delIndex = bundle.getInt("layoutIndex");
                            requestDelete(delIndex);
                        }
                        return;
                    }

                    if ( !(v.getTag() instanceof Integer) )
                        return;

                    int tag =( (Integer) v.getTag() ).intValue();
                    if ( tag == 2 ) {
                        retryAfterTimeout();
                        return;
                    }

                    // Logout passes LOGOUT 1003 back to the caller and closes this screen.
                    if (tag == 1003) {
                        Bundle bd = new Bundle();
                        bd.putInt("LOGOUT", 1003);
                        Intent it = new Intent();
                        it.putExtras(bd);
                        LiveViewActivity.this.setResult(RESULT_OK, it);
                        LiveViewActivity.this.finish();
                        return;
                    }

                    if (tag != 4)
                        return;
                }

                messageLayout.setVisibility(View.GONE);
                setControlsEnabled(true);
            } else if (v.equals(listButton)) {
                // deviceListMode is a static flag: while set, this screen was opened from the
                // device list, so the button returns there with RESULT_OK instead of opening
                // another list, and the back key clears it. Otherwise the list opens with request
                // 1005 and is told whether the pending device badge is showing.
                if (!deviceListMode) {
                    Intent intent = new Intent();
                    intent.setClass(LiveViewActivity.this, DeviceListActivity2.class);
                    intent.putExtra("DeviceListName", deviceListName);
                    intent.putExtra("ShowShareDevice", notifyText.getVisibility() == View.VISIBLE);
                    startActivityForResult(intent, 1005);
                    overridePendingTransition(telvelia.ezconnect.app.R.anim.slide_in_bottom, telvelia.ezconnect.app.R.anim.slide_out_top);
                } else {
                    deviceListMode = false;
                    setResult(RESULT_OK);
                    finish();
                }
            } else if ( v.equals(groupTitleView) ) {
                // Only servers and MVAAS devices owned by the login user open their configuration
                // with request 1004; the screen chosen depends on the mode and on which protocols
                // the device supports.
                DeviceInfo info = DeviceListAdapter.getTrackedDevice();
                if ( info.Type == AppConstants.TYPE_SERVER ||
                        (info.Type == AppConstants.TYPE_MVAAS && info.OwnerID.equals(LoginActivity.getLoginUser(LiveViewActivity.this)))) {
                    pauseAllStreams();
                    Intent intent =  new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Mode", 1);
                    intent.putExtras(bundle);
                    if ( mvaasMode ) {
                        intent.setClass(LiveViewActivity.this, MvaaSModifyServerActivity.class);
                    } else {
                        if (info.supportsProtocol("tutk")) {
                            intent.setClass(LiveViewActivity.this, AddP2PActivity.class);
                        } else {
                            intent.setClass(LiveViewActivity.this, iViewerAddNewCameraActivity.class);
                        }
                    }
                    startActivityForResult(intent, 1004);
                }
            } else if ( v.equals( progressCancelLayout ) ) {
                cancelPendingConnect();
            }
        }
    }

    /**
     * Applies a grid size picked from the layout menu while keeping the first stored camera of the
     * current page on screen.
     */
    class LayoutMenuListener implements FloatingActionMenu.OnMenuItemClickListener {
        @Override
        public void onMenuItemClick(int id) {
            int targetCol, targetRow;
            // Each layout choice stores its index and a grid size given as columns by rows:
            // 2x1, 3x2 or 4x3. The ids are not constants here, so they are compared in turn.
            if ( id == telvelia.ezconnect.app.R.id.layout1 )
            {
                PreferenceHelper.putInt(LiveViewActivity.this, AppConstants.nameKey, "cell_layout", 0);
                targetCol = 2;
                targetRow = 1;
            }
            else if ( id == telvelia.ezconnect.app.R.id.layout2 )
            {
                PreferenceHelper.putInt(LiveViewActivity.this, AppConstants.nameKey, "cell_layout", 1);
                targetCol = 3;
                targetRow = 2;
            }
            else if ( id == telvelia.ezconnect.app.R.id.layout3 )
            {
                PreferenceHelper.putInt(LiveViewActivity.this, AppConstants.nameKey, "cell_layout", 2);
                targetCol = 4;
                targetRow = 3;
            }
            else
            {
                targetCol = AppConstants.cellColumns;
                targetRow = AppConstants.cellRows;
            }
            // Picking the current size, or an unknown id, changes nothing.
            if ((targetCol == AppConstants.cellColumns) &&
                    (targetRow == AppConstants.cellRows))
                return;
            pauseAllStreams();
            // The current page and its first stored layout are read before the sizes change,
            // because both are measured in the old page size.
            int currentPageIndex = cellAdapter.getCurrentPage();
            // The old page size is the grid's child count. With 2 per page on page 3, the first
            // stored layout at index 6 becomes the anchor, which with 6 per page is page 1. A page
            // with no stored layout anchors at index 0.
            int pageSize = cellAdapter.getPageView().getChildCount();
            int currentStartIndex = 0;
            for (int i = 0; i < pageSize; i++) {
                int index = currentPageIndex * pageSize + i;
                LayoutInfo info = CameraListManager.getLayoutInfo(LiveViewActivity.this, index, groupName);
                if ( info != null ) {
                    currentStartIndex = index;
                    break;
                }
            }

            /* update global static variable for cell layout */
            AppConstants.cellColumns = targetCol;
            AppConstants.cellRows = targetRow;
            // These static sizes feed every index computation in this screen, so they are set
            // before the pager jumps.
            AppConstants.cellsPerPage = AppConstants.cellColumns * AppConstants.cellRows;

            /* rebuild pager view to apply cell layout changed. */
            int newPager = currentStartIndex / AppConstants.cellsPerPage;
            cellAdapter.updatePageCount();
            cellAdapter.jumpToPage(newPager);
        }
    }

    /**
     * Three-minute relay timer, held in connectTimeout while pending. When it fires, cameras on
     * the current page are paused and shown disconnected and forceDisconnect is set, which stops
     * RetryTask, updateRelayTimer and most of sessionReceiver until retryAfterTimeout, a
     * shared-group load or cancelConnectTimeout clears it.
     */
    private class ConnectTimeoutTask implements Runnable
    {
        /**
         * loadDevice and sessionReceiver only call cancel and leave the runnable queued, so run
         * checks this flag.
         */
        private boolean cancelled = false;

        public void cancel()
        {
            cancelled = true;
        }

        @Override
        public void run() {
            if ( cancelled ) {
                return;
            }

            // On the shared screen only relayed cameras are cut and directly connected ones keep
            // streaming; on other screens every slot is cut.
            boolean sharedScreen = (AppConstants.sharedGroupName + "@" + LoginActivity.getLoginUser(LiveViewActivity.this)).equals(groupName);
            for (int i = 0; i < AppConstants.cellsPerPage; i++) {
                CellContainer cell = (CellContainer) cellAdapter.getCellAt(i);
                View cellView = cell.getCellView();
                if ( sharedScreen ) {
                    String camMode = mvaasManager.getConnectionType(((StreamingController)cellView).getCameraID(), 2);
                    if ( !"RELAY".equals(camMode) ) {
                        continue;
                    }
                }

                pauseCell(cellView);
                if ( cellView instanceof StreamingController ) {
                    ((StreamingController) cellView).showDisconnected(StreamingController.DisconnectType.DISCONNECT);
                }
            }

            // The retry dialog carries tag 2, which ClickHandler routes to retryAfterTimeout.
            StreamingController.forceDisconnect = true;
            showErrorWithResId(0, telvelia.ezconnect.app.R.string.Connection_time_out, telvelia.ezconnect.app.R.string.TRY_AGAIN, 2, true);
            setControlsEnabled(false);
        }
    }

    /**
     * State carried with one bound cell: its slot, its layout index, the layout it was bound with
     * and how many retries it has had. bindCell passes it to setEventListener, so callbacks and
     * RetryTask know which cell they concern.
     */
    public class CellInfo {
        public int cellIndex = 0;
        public int layoutIndex = 0;
        public LayoutInfo layoutInfo = null;
        /**
         * Raised by each RetryTask; bindCell reports stream status only while it is 0 or 1, that
         * is for the first bind and the first retry. Each page bind makes a new CellInfo, which
         * starts again at 0.
         */
        public int retryCount = 0;
    }

    /**
     * Hides one page arrow unless cancelled first; cancel leaves the runnable posted, so run
     * checks the flag.
     */
    private class HideTask implements Runnable
    {
        private boolean cancelled = false;
        private View targetView = null;

        HideTask(View view) {
            targetView = view;
        }

        public void cancel()
        {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled)
                return;
            targetView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds a dropped cell 3 seconds later, but only if the cell still shows the same camera on
     * the same page. Any change means another binding owns the cell, and the retry is dropped.
     */
    private class RetryTask implements Runnable
    {
        private CellInfo cellInfo = null;

        public RetryTask( CellInfo cInfo ) {
            cellInfo = cInfo;
        }

        @Override
        public void run()
        {
            // Nothing is done while the activity is paused or waiting for its first load.
            if (cellInfo == null || state == 0 || !resumed)
                return;

            if (protocol == 2)
                pendingReconnect.remove(cellInfo.layoutInfo.CameraID);

            // The list may have shrunk since the retry was queued; a missing or out-of-range entry
            // ends the retry.
            LayoutInfo latest;
            try {
                latest = CameraListManager.getLayoutInfo(LiveViewActivity.this, cellInfo.layoutIndex, groupName);
                if (latest == null)
                    return;
            } catch (IndexOutOfBoundsException e) {
                return;
            }

            // The cell must still be on the current page at the same slot. With 4 cells per page
            // on page 1, layoutIndex must be 4 to 7 and cellIndex equal to layoutIndex minus 4.
            if (cellAdapter.getCurrentPage() * AppConstants.cellsPerPage + cellInfo.cellIndex != cellInfo.layoutIndex ||
                    cellInfo.layoutIndex < cellAdapter.getCurrentPage() * AppConstants.cellsPerPage ||
                    cellInfo.layoutIndex >= (cellAdapter.getCurrentPage() + 1) * AppConstants.cellsPerPage)
                return;

            // For each layout type the fields that name the stream must match the stored entry:
            // address and port for IP, server address, port and stream name for servers, camera ID
            // and stream name for cloud, camera ID for P2P.
            if (cellInfo.layoutInfo.LayoutType == AppConstants.LAYOUT_IP &&
                    (!cellInfo.layoutInfo.CameraIP.equals(latest.CameraIP) ||
                            cellInfo.layoutInfo.CameraPort != latest.CameraPort)) {
                return;
            }

            if (cellInfo.layoutInfo.LayoutType == AppConstants.LAYOUT_SERVER) {
                if ( AppConstants.httpsEnabled && cellInfo.layoutInfo.bUseHTTPS ) {
                    if (!cellInfo.layoutInfo.ServerIP.equals(latest.ServerIP) ||
                            cellInfo.layoutInfo.ServerHTTPSPort != latest.ServerHTTPSPort ||
                            !cellInfo.layoutInfo.RtspName[ 2 ].equals( latest.RtspName[ 2 ]) )
                        return;
                } else {
                    if (!cellInfo.layoutInfo.ServerIP.equals(latest.ServerIP) ||
                            cellInfo.layoutInfo.ServerPort != latest.ServerPort ||
                            !cellInfo.layoutInfo.RtspName[ 2 ].equals(latest.RtspName[ 2 ]) )
                        return;
                }
            }

            if (cellInfo.layoutInfo.LayoutType == AppConstants.LAYOUT_CLOUD) {
                if (!cellInfo.layoutInfo.CameraID.equals(latest.CameraID) ||
                        !cellInfo.layoutInfo.RtspName[0].equals(latest.RtspName[0]))
                    return;
            }

            if ( cellInfo.layoutInfo.LayoutType == AppConstants.LAYOUT_P2P ) {
                if ( !cellInfo.layoutInfo.CameraID.equals(latest.CameraID) ) {
                    return;
                }
            }

            // After the relay timeout fired, retries wait until the user chooses to try again.
            if ( StreamingController.forceDisconnect ) {
                return;
            }

            // count retries of this cell
            cellInfo.retryCount++;
            // The latest stored layout is bound, not the copy held in cellInfo.
            CellContainer cell = (CellContainer) cellAdapter.getCellAt(cellInfo.cellIndex);
            View cellView = cell.getCellView();
            pauseCell(cellView);
            bindCell(cellView, latest, cellInfo);
        }
    }

    private void openAccountInfo()
    {
        Intent intent =  new Intent();
        intent.setClass(LiveViewActivity.this, AccountInfoActivity.class);
        startActivityForResult(intent, 10002);
    }

    private void openWalkthrough()
    {
        Intent intent = new Intent();
        intent.putExtra("tutorial", true);
        intent.setClass(LiveViewActivity.this, WalkthroughActivity.class);
        startActivity(intent);
    }

    /**
     * The more button shows only when a device is tracked. Servers and MVAAS devices get the menu
     * icon; other devices show a refresh icon in snapshot mode and nothing otherwise.
     */
    private void updateMoreButton()
    {
        ImageView moreButton = (ImageView) findViewById(telvelia.ezconnect.app.R.id.btn_more);
        DeviceInfo info = DeviceListAdapter.getTrackedDevice();
        if (info == null)
        {
            moreButton.setVisibility(View.INVISIBLE);
            return;
        }

        boolean snapshotMode = PreferenceHelper.getBoolean(this, AppConstants.nameKey, "liveview_snapshot", false);
        moreButton.setVisibility(View.VISIBLE);
        if (info.Type == AppConstants.TYPE_SERVER || info.Type == AppConstants.TYPE_MVAAS)
            moreButton.setImageResource(telvelia.ezconnect.app.R.drawable.btn_more_white);
        else if (!snapshotMode)
            moreButton.setVisibility(View.INVISIBLE);
        else
            moreButton.setImageResource(telvelia.ezconnect.app.R.drawable.device_refresh_icon);

        // Menu items are regreyed for the current device.
        moreAdapter.notifyDataSetChanged();
    }

    /**
     * Only thumbnail cells reload; streaming cells are skipped.
     */
    private void refreshAllCells()
    {
        for (int i = 0; i < AppConstants.cellsPerPage; i++) {
            CellContainer c = (CellContainer) cellAdapter.getCellAt(i);
            if (c == null || c.getCellView() == null)
                continue;
            if (c.getCellView() instanceof CameraThumbnailView)
            {
                CameraThumbnailView v = (CameraThumbnailView)c.getCellView();
                v.refresh();
            }
        }
    }

    /**
     * Fetches camera parameters for a shared camera and adds it again with them on HTTP 200.
     * WebRTC cameras get a relative CGI path with a fixed list of parameter groups; others go
     * through a local port mapped by the P2P layer, and a failed mapping, port 0 or below, ends
     * the request. sessionReceiver calls this when a camera comes online.
     */
    private void requestCameraParams(final LayoutInfo layoutInfo, int layoutIndex)
    {
        String httpCmd = null;
        if ( layoutInfo.supportsProtocol("webrtc") ) {
            httpCmd = "/cgi-bin/viewer/getparam.cgi" +
                    "?network" +
                    "&system" +
                    "&videoin" +
                    "&capability_nmediastream" +
                    "&capability_ptzenabled" +
                    "&capability_eptz" +
                    "&capability_camctrl_c0_zoommodule" +
                    "&capability_joystick" +
                    "&capability_ptz_panspeedlv" +
                    "&capability_ptz_tiltspeedlv" +
                    "&capability_ptz_zoomspeedlv" +
                    "&capability_image_c0_autotrack_support" +
                    "&sdobjtrack_sensitivity" +
                    "&sdobjtrack_c0_sensitivity" +
                    "&capability_fisheye" +
                    "&capability_nvideoin" +
                    "&capability_protocol_sip" +
                    "&capability_localstorage_modversion" +
                    "&capability_localstorage_stormgrversion" +
                    "&capability_version_onvifdaemon" +
                    "&capability_localstorage_modnum" +
                    "&capability_ndo" +
                    "&capability_c0_nmediastrea" +
                    "&capability_c0_ptzenabled" +
                    "&capability_videoin_c0_lens_modelname";
        } else {
            int port = mvaasManager.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
            if (port <= 0)
                return;

            httpCmd = "http://127.0.0.1:" + port + "/cgi-bin/viewer/getparam.cgi";
        }

        CgiRequestTask task = new CgiRequestTask(layoutInfo, layoutIndex, new CgiRequestTask.LayoutCallback() {
            @Override
            public void onResponse(int resCode, String paramsString, int index, LayoutInfo info)
            {
                // The captured layout's group must still be on screen, as in fetchCameraParams.
                if (!layoutInfo.GroupName.equals(groupName))
                    //if device switched already, ignore this work and return.
                    return;

                if (resCode == 200) {
                    CameraListManager.addCamera(LiveViewActivity.this, layoutInfo.HostName, layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, paramsString, groupName, layoutInfo.OwnerID, layoutInfo.sProtocol, null, layoutInfo.signalServer);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpCmd);
    }

    /**
     * Streams are paused before the add device screen opens; its result arrives as request 1003.
     */
    private void openAddDevice()
    {
        pauseAllStreams();
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, AddDeviceActivity.class);
        startActivityForResult(intent, 1003);
    }

    public void onClickMore(View view)
    {
        // Servers and MVAAS devices open the more menu; other devices refresh their thumbnails.
        DeviceInfo info = getDeviceInfoAt(deviceIndex);
        if (info.Type == AppConstants.TYPE_SERVER || info.Type == AppConstants.TYPE_MVAAS)
            showMoreMenu(moreLayout, true);
        else
            refreshAllCells();
    }

    private void updateMenuIcon()
    {
        // The stored NotificationsRead2 value is compared with a fixed marker string: a match
        // shows the plain menu icon and marks notifications read, anything else shows the notice
        // icon.
        String last = PreferenceHelper.getString(this, AppConstants.nameKey, "NotificationsRead2", "");
        if (last.equalsIgnoreCase("2.10.102")) {
            menuButton.setImageResource(telvelia.ezconnect.app.R.drawable.icon_slide_menu);
            notificationsRead = true;
        } else {
            menuButton.setImageResource(telvelia.ezconnect.app.R.drawable.icon_slide_menu_notice);
            notificationsRead = false;
        }
    }

    /**
     * Call this once a new stream is paired with a cell view. If cameras
     * of some cells are being relayed, a timer will be kicked off, which
     * will display timeout message after 3 minutes.
     */
    private void updateRelayTimer()
    {
        // Scans the current page for a relayed camera: the first one found restarts the timer and
        // ends the scan, none found cancels it. Nothing is done after a timeout has fired or in
        // snapshot mode.
        if (StreamingController.forceDisconnect)
            return;

        if ( PreferenceHelper.getBoolean(LiveViewActivity.this, AppConstants.nameKey, "liveview_snapshot", false) )
            return;

        LayoutInfoList list = CameraListManager.loadLayoutList(this, groupName);
        for (int i=0; i<AppConstants.cellsPerPage; i++) {
            if ( list.getList().size() <= cellAdapter.getCurrentPage() * AppConstants.cellsPerPage + i ) {
                break;
            }

            LayoutInfo info = (LayoutInfo) list.getList().get(cellAdapter.getCurrentPage() * AppConstants.cellsPerPage + i);
            if (info == null)
                continue;

            String camMode = mvaasManager.getConnectionType(info.CameraID, protocol);
            boolean relayed = "RELAY".equals(camMode);
            if (relayed)
            {
                // An existing timer is cancelled first because startConnectTimeout replaces the
                // reference without removing the posted runnable.
                if (connectTimeout != null)
                    cancelConnectTimeout();	// reset existing timer
                startConnectTimeout();
                return;		// stop checking current page if any relayed camera discovered
            }
        }
        cancelConnectTimeout();
    }

    private void openMvaasVideoExport() {
        Intent intent = new Intent();
        intent.putExtra("playbackTime", 0);
        intent.putExtra("mvaasMode", mvaasMode);
        intent.setClass(LiveViewActivity.this, VideoExportActivity.class);
        startActivityForResult(intent, 10003);
    }

    /**
     * Drawer rows carry a code in their view tag: 0 account, 1 add device, 2 sharing, 3
     * notification center, 4 settings, 5 video export, 6 companion app, 7 technical support, 8
     * walkthrough, 9 announcements, 10 about. Any other code only dims the row and closes the
     * drawer.
     */
    private void initDrawer()
    {
        leftDrawerList = (ListView) findViewById(telvelia.ezconnect.app.R.id.left_drawer);
        drawerAdapter = new DrawerMenuAdapter(this);
        leftDrawerList.setAdapter(drawerAdapter);
        leftDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch ((int)view.getTag())
                {
                    case 0:
                        openAccountInfo();
                        break;
                    case 1:
                        openAddDevice();
                        break;
                    case 2:
                        openShareDevices();
                        break;
                    case 3:
                        openNotifyCenter(null);
                        break;
                    case 4:
                        openSettings();
                        break;
                    case 5:
                        openMvaasVideoExport();
                        break;
                    case 6:
                        openVivoCloudBi();
                        break;
                    case 7:
                        openTechSupport();
                        break;
                    case 8:
                        openWalkthrough();
                        break;
                    case 9:
                        openAnnouncements();
                        break;
                    case 10:
                        openAbout();
                        break;
                }

                // The tapped row is dimmed before the drawer closes; onDrawerClosed then refreshes
                // the adapter.
                TextView textView = (TextView)view.findViewById(telvelia.ezconnect.app.R.id.textMenu);
                textView.setTextColor(getResources().getColor(telvelia.ezconnect.app.R.color.left_menu_text_pressed));
                ImageView icon = (ImageView)view.findViewById(androidx.media.R.id.icon);
                icon.setAlpha(.5f);
                drawerLayout.closeDrawer(leftDrawerList);
            }
        });
        leftDrawerList.setPadding(0, 0, 0, 0);
    }

    /**
     * Builds the three-item more menu: refresh, configuration and alarm management. Items are told
     * apart by their localized text, both when drawn and when clicked.
     */
    private void initMoreMenu()
    {
        moreMenuItems.add(getString(telvelia.ezconnect.app.R.string.Refresh));
        moreMenuItems.add(getString(telvelia.ezconnect.app.R.string.Configuration));
        moreMenuItems.add(getString(telvelia.ezconnect.app.R.string.Alarm_Management));

        moreAdapter = new ArrayAdapter<String>(this, telvelia.ezconnect.app.R.layout.simple_list_item, moreMenuItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated every time and the TextView itself is returned, not the
                // inflated root; the click handler casts the clicked view to TextView and relies
                // on this.
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(telvelia.ezconnect.app.R.layout.simple_list_item, null);
                TextView textView = (TextView) view.findViewById(telvelia.ezconnect.app.R.id.textView);
                textView.setText(moreMenuItems.get(position));
                textView.setTextColor(getResources().getColor(telvelia.ezconnect.app.R.color.general_text));

                // Grey rules: refresh outside snapshot mode, configuration for servers and for
                // MVAAS devices owned by someone else, alarm management for LC devices. isEnabled
                // blocks only the first two.
                if (!PreferenceHelper.getBoolean(LiveViewActivity.this, AppConstants.nameKey, "liveview_snapshot", false))
                {
                    if (moreMenuItems.get(position).equals(getString(telvelia.ezconnect.app.R.string.Refresh)))
                        textView.setTextColor(getResources().getColor(telvelia.ezconnect.app.R.color.button_disable));
                }
                if (moreMenuItems.get(position).equals(getString(telvelia.ezconnect.app.R.string.Configuration)))
                {
                    DeviceInfo info = getDeviceInfoAt(deviceIndex);
                    if (info.Type == AppConstants.TYPE_SERVER || (info.Type == AppConstants.TYPE_MVAAS && !info.OwnerID.equals(LoginActivity.getLoginUser(LiveViewActivity.this))))
                        textView.setTextColor(getResources().getColor(telvelia.ezconnect.app.R.color.button_disable));
                }
                if (moreMenuItems.get(position).equals(getString(telvelia.ezconnect.app.R.string.Alarm_Management)))
                {
                    DeviceInfo info = getDeviceInfoAt(deviceIndex);
                    if (info.Type == AppConstants.TYPE_LC)
                        textView.setTextColor(getResources().getColor(telvelia.ezconnect.app.R.color.button_disable));
                }

                return textView;
            }

            @Override
            public boolean isEnabled(int position)
            {
                if (!PreferenceHelper.getBoolean(LiveViewActivity.this, AppConstants.nameKey, "liveview_snapshot", false))
                {
                    if (moreMenuItems.get(position).equals(getString(telvelia.ezconnect.app.R.string.Refresh)))
                        return false;
                }
                if (moreMenuItems.get(position).equals(getString(telvelia.ezconnect.app.R.string.Configuration)))
                {
                    DeviceInfo info = getDeviceInfoAt(deviceIndex);
                    if (info.Type == AppConstants.TYPE_SERVER || (info.Type == AppConstants.TYPE_MVAAS && !info.OwnerID.equals(LoginActivity.getLoginUser(LiveViewActivity.this))))
                        return false;
                }
                return true;
            }
        };
        ListView listView = (ListView)findViewById(telvelia.ezconnect.app.R.id.listview_more);
        listView.setAdapter(moreAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Refresh acts only in snapshot mode. Configuration repeats the group title rule
                // for servers and owned MVAAS devices; alarm management opens for MVAAS and server
                // devices with the device UID. The menu slides away after any tap.
                String text = ((TextView)view).getText().toString();
                LinearLayout layout = (LinearLayout)findViewById(telvelia.ezconnect.app.R.id.layout_more);
                boolean snapshotMode = PreferenceHelper.getBoolean(LiveViewActivity.this, AppConstants.nameKey, "liveview_snapshot", false);
                if (text.equals(getString(telvelia.ezconnect.app.R.string.Refresh)) &&
                        snapshotMode)
                    refreshAllCells();
                else if (text.equals(getString(telvelia.ezconnect.app.R.string.Configuration)))
                {
                    DeviceInfo info = DeviceListAdapter.getTrackedDevice();
                    if (info.Type == AppConstants.TYPE_SERVER || (info.Type == AppConstants.TYPE_MVAAS && info.OwnerID.equals(LoginActivity.getLoginUser(LiveViewActivity.this)))) {
                        pauseAllStreams();
                        Intent intent =  new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("Mode", 1);
                        intent.putExtras(bundle);
                        if ( mvaasMode ) {
                            intent.setClass(LiveViewActivity.this, MvaaSModifyServerActivity.class);
                        } else {
                            if (info.supportsProtocol("tutk")) {
                                intent.setClass(LiveViewActivity.this, AddP2PActivity.class);
                            } else {
                                intent.setClass( LiveViewActivity.this, iViewerAddNewCameraActivity.class);
                            }
                        }
                        startActivityForResult(intent, 1004);
                    }
                } else if (text.equals(getString(telvelia.ezconnect.app.R.string.Alarm_Management))) {
                    DeviceInfo info = DeviceListAdapter.getTrackedDevice();
                    if (info.Type == AppConstants.TYPE_MVAAS || info.Type == AppConstants.TYPE_SERVER) {
                        Intent intent = new Intent();
                        intent.setClass(LiveViewActivity.this, AlarmManagementActivity.class);
                        intent.putExtra("DeviceID", info.UID);
                        startActivity(intent);
                    }
                }

                slideOutView(layout, true);
            }
        });

        // Touching the dimmed background slides the menu away and consumes the touch.
        moreBackground = (RelativeLayout)findViewById(telvelia.ezconnect.app.R.id.layout_more_bkg);
        moreLayout = (LinearLayout)findViewById(telvelia.ezconnect.app.R.id.layout_more);
        moreBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slideOutView(moreLayout, true);
                return true;
            }
        });
    }

    /**
     * Slides the menu up from its own height to its resting place over 300 ms; animateSlideUp must
     * create slideAnimator before it is started here.
     */
    private void showMoreMenu(final LinearLayout layout, boolean slideUp)
    {
        if (slideUp)
        {
            animateSlideUp(layout, layout.getHeight(), 0, 300L);
            slideAnimator.start();
        }
        layout.setVisibility(View.VISIBLE);
        layout.requestLayout();
    }

    /**
     * Creates but does not start a translationY animation. The background shows when it starts,
     * and slideAnimator returns to null at the end or on cancel, so slideOutView accepts requests
     * again.
     */
    private void animateSlideUp(final View view, int from, int to, long duration)
    {
        slideAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        slideAnimator.setDuration(duration);

        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                moreBackground.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                slideAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * At the end the view is hidden and its translation reset, so the next slide-up starts from a
     * known place; the background is hidden at the end or on cancel.
     */
    private void animateSlideDown(final View view, int from, int to, long duration)
    {
        slideAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        slideAnimator.setDuration(duration);

        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationX(0);
                view.setTranslationY(0);
                moreBackground.setVisibility(View.GONE);
                slideAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                moreBackground.setVisibility(View.GONE);
                slideAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Ignored when the view is already gone or any slide is running, which slideAnimator being
     * non-null shows. slideDown animates out over 300 ms; otherwise the view is hidden at once.
     */
    private void slideOutView(View view, boolean slideDown)
    {
        if (view.getVisibility() == View.GONE)
            return;
        if (slideAnimator != null)
            return;

        if (slideDown)
        {
            animateSlideDown(view, 0, view.getHeight(), 300L);
            slideAnimator.start();
        }
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Launches the companion app by package name when it is installed, otherwise opens its store
     * listing.
     */
    private void openVivoCloudBi() {
        final String packageName = "telvelia.vivocloudbi.app";
        if ( AppUtils.isPackageInstalled(LiveViewActivity.this, packageName) ) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            AppUtils.openPlayStore(LiveViewActivity.this, packageName);
        }
    }

    public void setupDefaults()
    {

    }

    /**
     * Load the tracked device.
     * @param pageIndex Display the page specified by pageIndex.
     * @param reload Reset the cells of the current group first (if true).
     */
    public void loadDevice(int pageIndex, boolean reload)
    {
        // Local and public devices and the shared group take their group key at once, and servers
        // bind their stored cells at once. MVAAS devices with a P2P connection load page 0; others
        // start WebRTC and P2P and return behind the progress overlay until sessionReceiver sees
        // the device. The tail sets page count, page and arrows for the paths that load right
        // away.
        DeviceInfo info = DeviceListAdapter.getTrackedDevice();
        crowdControlView.setVisibility(View.GONE);
        // In MVAAS mode the device's protocol decides retry behaviour; no device resets it to 0.
        if ( mvaasMode ) {
            if ( info != null ) {
                protocol = info.Protocol;
            } else {
                protocol = 0;
            }
        }

        if ( info != null ) {
            updateTitle(info.Name);
            if ( info.Type == AppConstants.TYPE_SERVER ||
                    info.Type == AppConstants.TYPE_MVAAS ) {
                groupTitleView.setTextColor(getResources().getColor(telvelia.ezconnect.app.R.color.colorPrimary));
            } else {
                groupTitleView.setTextColor(Color.WHITE);
            }
        }
        else
            updateTitle("");
        // Any earlier pending task is cancelled before the new device is set up.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        if ( info == null ) {
            progressLayout.setVisibility(View.GONE);
            relayoutMenu.setEnabled(true);
            groupName = "";
        } else if ( info.Type == AppConstants.TYPE_LC ||
                info.Type == AppConstants.TYPE_PUBLIC_MVAAS ) {
            progressLayout.setVisibility(View.GONE);
            relayoutMenu.setEnabled(true);
            groupName = info.UID;
        } else if ( info.Type == AppConstants.TYPE_SHARE ) {
            // Loading the shared group clears a fired relay timeout, so its cameras can reconnect.
            if (StreamingController.forceDisconnect) {
                StreamingController.forceDisconnect = false;
                if (connectTimeout != null) {
                    connectTimeout.cancel();
                    connectTimeout = null;
                }
            }

            progressLayout.setVisibility(View.GONE);
            relayoutMenu.setEnabled(true);
            groupName = AppConstants.sharedGroupName + "@" + LoginActivity.getLoginUser(this);
        } else {
            // Servers and MVAAS devices start behind the progress overlay with swipes and arrows
            // locked; the branches below lift it when the device is ready.
            progressLayout.setVisibility(View.VISIBLE);
            relayoutMenu.setEnabled(false);
            viewPager.setDirectionEnabled(0, false);
            viewPager.setDirectionEnabled(1, false);
            rightImage.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);

            // reload clears groupName and selects page 0, so the previous device's cells are not
            // shown while connecting.
            if (reload) {
                groupName = "";
                cellAdapter.updatePageCount();
                cellAdapter.setCurrentPage(0);
            }
            if (info.Type == AppConstants.TYPE_SERVER) {
                updateTitle(info.Name);
                progressLayout.setVisibility(View.GONE);
                relayoutMenu.setEnabled(true);
                groupName = info.UID;
                cellAdapter.reloadCells();
            } else if ( info.Type == AppConstants.TYPE_MVAAS ) {
                // A known P2P connection type means the device is already connected, so its cells
                // load right away.
                String connectionType = mvaasManager.getP2p().getConnectionType(info.UID);
                if ( connectionType != null && !connectionType.isEmpty() ) {
                    updateTitle(info.Name);
                    groupName = info.UID;
                    progressLayout.setVisibility(View.GONE);
                    cellAdapter.updatePageCount();
                    cellAdapter.setCurrentPage(0);
                    relayoutMenu.setEnabled(true);
                    cellAdapter.refreshCells();
                } else {
                    // Owner status goes with the WebRTC connect. The P2P layer also gets the
                    // portal's server list, or null when the portal has none.
                    if ( info.supportsProtocol("webrtc") ) {
                        boolean isOwner = (info.OwnerID != null && info.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(LiveViewActivity.this)));
                        connectWebrtc(info.UID, isOwner, null, info.signalServer);
                    }

                    List<P2PServerInfo> serverList = ((PortalWrapper)sharingService).getP2PServers();
                    P2PServerInfo[] serverArray = null;
                    if (serverList != null && serverList.size() > 0) {
                        serverArray = new P2PServerInfo[serverList.size()];
                        serverList.toArray(serverArray);
                    }
                    mvaasManager.getP2p().initialize(info.UID, info.UserName, info.UserPassword, sessionId, serverArray);
                }
                crowdControlView.setVisibility( info.supportCrowdControl ? View.VISIBLE : View.GONE );
                // Returns before the common tail; device types not named above also return here,
                // leaving the overlay up.
                return;
            } else {
                return;
            }
        }
        cellAdapter.updatePageCount();
        cellAdapter.setCurrentPage(pageIndex);
        cellAdapter.refreshCells();
    }

    /**
     * Disabling locks both swipe directions. Enabling recomputes them through refreshCells instead
     * of unlocking both, so the first and last pages keep their limits.
     */
    public void setControlsEnabled(boolean enabled)
    {
        listButton.setEnabled(enabled);
        relayoutMenu.setEnabled(enabled);
        if ( !enabled ) {
            viewPager.setDirectionEnabled(0, false);
            viewPager.setDirectionEnabled(1, false);
        } else {
            cellAdapter.refreshCells();
        }
    }

    /**
     * Each of these lookups loads the device list from storage again, so a loop calling them
     * reloads once per call.
     */
    public int getDeviceCount()
    {
        DeviceInfoList infoList = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
        return infoList.getDeviceCount();
    }

    public int findDeviceIndex(String uid)
    {
        DeviceInfoList infoList = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
        return infoList.indexOfUid(uid);
    }

    /**
     * Outside MVAAS mode index -1 returns the favorite entry; otherwise the device at that index.
     */
    public DeviceInfo getDeviceInfoAt(int index)
    {
        DeviceInfoList infoList = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
        if ( !mvaasMode && index == -1 ) {
            return infoList.getFavorite(-1);
        }
        return infoList.getDevice(index);
    }

    public DeviceInfo getDeviceByUid(String uid)
    {
        DeviceInfoList infoList = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
        return infoList.findDeviceByUid(uid);
    }

    /**
     * Out-of-range indices are ignored; otherwise the entry is removed and the list saved back.
     */
    public void removeDevice(int index)
    {
        DeviceInfoList list = DeviceInfoList.loadFromStorage(LiveViewActivity.this, deviceListName);
        if ( index >= 0 && index < list.datalist.size() ) {
            list.datalist.remove(index);
            DeviceInfoList.saveList(this, list, deviceListName);
        }
    }

    /**
     * Handles child results by request code: 1001 settings, 1002 full view, 1003 add device, 1004
     * configuration, 1005 device list, 1006 announcements, 1007 notification center. Only 10001, a
     * notification center return marked backFromEvent, and an add-device result in MVAAS mode with
     * no device tracked reach state 0, making onResume reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = (data != null) ? data.getExtras() : null;
        if (bundle != null) {
            // A LOGOUT extra from any child is passed on to the caller and this screen finishes;
            // the request code is still handled below.
            if ( bundle.getInt("LOGOUT") != 0 ) {
                setResult(RESULT_OK, data);
                state = -1;
                finish();
            }
        }

        if ( requestCode == 1001 ) {
            if (bundle != null && bundle.getBoolean("RELOAD_VIEW_CELL")) {
                cellAdapter.reloadCells();
            }
            return;
        } else if ( requestCode == 1003 ) {
            // Without addedDeviceList nothing was added. Outside MVAAS mode value 2 tracks the
            // first LC device and any other value the list's root device. The page is the one
            // holding cameraLayoutIndex for value 2, or else the device's last page: with 4 cells
            // per page, index 9 opens page 2.
            if ( bundle == null || bundle.getInt("addedDeviceList", 0) == 0)
                return;

            if ( !mvaasMode ) {
                DeviceInfo info = null;
                boolean isServer = (bundle.getInt("addedDeviceList", 0) == 2);
                if (isServer) {
                    for (int i = 0; i < getDeviceCount(); i++) {
                        info = getDeviceInfoAt(i);
                        if (info.Type == AppConstants.TYPE_LC) {
                            deviceIndex = i;
                            break;
                        }
                    }
                } else {
                    info = DeviceInfoList.rootDevice;
                    deviceIndex = findDeviceIndex(info.UID);
                }
                DeviceListAdapter.setTrackedDevice(info);
                updateTitle(info.Name);
                groupName = info.UID;
                cellAdapter.updatePageCount();

                int cameraLayoutIndex = bundle.getInt("cameraLayoutIndex", -1);
                if (isServer && (cameraLayoutIndex != -1)) {
                    int nPage = cameraLayoutIndex / AppConstants.cellsPerPage;
                    cellAdapter.setCurrentPage(nPage);
                } else {
                    int nPage = CameraListManager.countPages(this, info.UID);
                    cellAdapter.setCurrentPage(nPage - 1);
                }

                cellAdapter.notifyDataSetChanged();
            } else if ( deviceIndex != -1 ) {
                // In MVAAS mode a tracked device keeps its view; with none tracked, state 0 lets
                // onResume load.
                return;
            }
        } else if ( requestCode == 1004 ) {
            // needReload is read later by message 20; outside MVAAS mode an update also forces a
            // full reload on resume. The tracked device is looked up again by UID to pick up its
            // edits.
            if ( bundle != null ) {
                needReload = bundle.getBoolean("update");
                if ( !mvaasMode && needReload ) {
                    state = 0;
                }
            }
            DeviceInfo info = getDeviceByUid(DeviceListAdapter.getTrackedDevice().UID);
            DeviceListAdapter.setTrackedDevice(info);
            if (info != null)
                updateTitle(info.Name);
            return;
        } else if ( requestCode == 1005 ) {
            // A Reload answer from the device list reloads page 0; deviceIndex follows whatever
            // device the list left tracked.
            if (bundle != null) {
                if (bundle.getBoolean("Reload"))
                    loadDevice(0, true);
                DeviceInfo info = DeviceListAdapter.getTrackedDevice();
                if (info != null) {
                    updateTitle(info.Name);
                    deviceIndex = findDeviceIndex(info.UID);
                } else
                    deviceIndex = -1;

                cellAdapter.refreshCells();
            }
            return;
        } else if ( requestCode == 1002 ) {
            // The full view can ask the whole app to exit, which is passed on as EXIT_APP. In
            // snapshot mode thumbnails are refreshed on return.
            if ( bundle != null && bundle.getBoolean("eventNotify") ) {
                Bundle exitBundle = new Bundle();
                exitBundle.putBoolean("EXIT_APP", true);
                Intent exitIntent = new Intent();
                exitIntent.putExtras( exitBundle );
                setResult(RESULT_OK, exitIntent);
                finish();
                return;
            }
            if ( PreferenceHelper.getBoolean(this, AppConstants.nameKey, "liveview_snapshot", false) )
                refreshAllCells();
            return;
        } else if ( requestCode == 1006 ) {
            updateMenuIcon();
            return;
        } else if ( requestCode == 10001 || ( requestCode == 1007 && (bundle != null && bundle.getBoolean("backFromEvent")) ) ) {

        } else {
            return;
        }

        state = 0;
    }

    /**
     * The screen is laid out again only when the orientation really changed. Rendering stays
     * paused until the pager's next layout pass; the listener then removes itself so it runs once,
     * using the method name for the running API level.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            pauseAllStreams();
            updateLayoutParams();
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    resumeAllStreams();
                }
            });
        }
    }

    /**
     * Sets up managers and views, then chooses the first device. initViews must run before any
     * call that touches views, and state 0 makes the first onResume load the device. On a rooted
     * device a message without buttons is shown and the remaining setup is skipped; since the
     * dialog consumes touches it cannot be dismissed here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(telvelia.ezconnect.app.R.layout.live_view);

        // The screen stays on while live video shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        deviceListName = AppConstants.deviceListPrefix + "@" + LoginActivity.getLoginUser(this);
        mvaasMode = true;
        sessionId = AppUtils.getSessionId(this);
        mvaasManager = MvaasManager.getInstance( this );
        sharingService = mvaasManager.getPortal();
        webrtcManager = mvaasManager.getWebRtc();
        streamManager = TutkManager.getInstance(this);

        // Opening from a notification reports the event when it names an action and a device, then
        // opens the notification center with it.
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            NotificationResponse.Item eventData = (NotificationResponse.Item)getIntent().getParcelableExtra("eventData");
            if (eventData != null) {
                if (eventData.action != null && !eventData.action.isEmpty() && eventData.deviceId != null && !eventData.deviceId.isEmpty())
                    mvaasManager.getListener().reportNotifyCenterEvent(eventData.deviceId);

                openNotifyCenter(eventData);
            }
        }

        initViews();
        updateLayoutParams();

        // Outside MVAAS mode the first favorite is tracked, with -1 standing for the favorite
        // group, or else the first root device.
        if ( !mvaasMode ) {
            DeviceInfoList infoList = DeviceInfoList.loadFromStorage(this, deviceListName);
            DeviceInfo info = null;
            if (!infoList.myFavoriteList.isEmpty()) {
                info = (DeviceInfo) infoList.myFavoriteList.get(0);
                if (info.UID.equals(AppConstants.myFavoriteName))
                    deviceIndex = -1;
                else
                    deviceIndex = findDeviceIndex(info.UID);
            } else {
                List<DeviceInfo> deviceList = infoList.getRootDevices();
                if (deviceList.size() > 0) {
                    info = deviceList.get(0);
                    deviceIndex = infoList.indexOfUid(info.UID);
                }
            }

            DeviceListAdapter.setTrackedDevice(info);
            groupName = (info != null) ? info.UID : "";
        }

        state = 0;

        /* init Flurry analytics SDK */
        if ( TelveliaApplication.debugMode && AppUtils.isDataCollectionEnabled(this) ) {
            String apiKey = mvaasMode ? "YOUR_FLURRY_API_KEY_EZCONNECT" : "YOUR_FLURRY_API_KEY_IVIEWER";
            new FlurryAgent.Builder().withLogEnabled(true).build(this, apiKey);
        }

        /* init left drawer */
        if ( mvaasMode ) {
            // The drawer menu is built only in MVAAS mode.
            setupDefaults();
            initDrawer();
        } else {
            leftDrawerList.setBackgroundResource(telvelia.ezconnect.app.R.color.menubg);
        }

        /* refresh the drawer menu once the drawer is closed */
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            // The drawer adapter is refreshed after every close, which follows each tap on a row.
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        /* a global message handler */
        initMessageHandler();
        Log.i("FCM token", TokenHelper.getFcmToken() + "");

        /* check the security scheme of this device */
        RootBeer detector = new RootBeer(this);
        // The message passes button 0 and no optional button, so neither dialog button is shown.
        if ( detector.isRooted() ) {
            showErrorWithResId(telvelia.ezconnect.app.R.string.Not_allowed_to_use,
                    telvelia.ezconnect.app.R.string.This_device_has_been_rooted, 0, 0, false);
            return;
        }

        // When opened from the device list the device comes in the extras as DeviceInfo, and
        // Reload asks for a fresh load.
        if(deviceListMode && bundle != null){
            DeviceInfo info = (DeviceInfo)bundle.getSerializable("DeviceInfo");
            DeviceListAdapter.setTrackedDevice(info);
            deviceIndex = findDeviceIndex(info.UID);
            if(bundle.getBoolean("Reload")) {
                loadDevice(0, true);
            }

            if (info != null)
                updateTitle( info.Name );
            cellAdapter.refreshCells();
        }
    }

    /**
     * Resets the streaming manager and, in MVAAS mode, stops the P2P layer.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        streamManager.reset();
        if ( mvaasMode ) {
            mvaasManager.getP2p().stop();
        }
    }

    /**
     * Back clears deviceListMode and closes every activity of the task through finishAffinity
     * instead of returning to a previous screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK )
        {
            LiveViewActivity.deviceListMode = false;
            finishAffinity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches the service callbacks and the session receiver so no results arrive while paused,
     * hides the progress overlay, cancels the pending task and pauses each cell. In MVAAS mode the
     * relay timer is cancelled, which also clears forceDisconnect, and with protocol 2 the queued
     * reconnect set is emptied.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        sharingService.setCallbackHandler(null);
        if ( mvaasMode ) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        }
        progressLayout.setVisibility(View.GONE);
        relayoutMenu.setEnabled(true);
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        for (int i = 0; i < AppConstants.cellsPerPage; i++) {
            CellContainer c = (CellContainer) cellAdapter.getCellAt(i);
            if (c == null || c.getCellView() == null)
                continue;

            pauseCell(c.getCellView());
        }

        if ( mvaasMode ) {
            cancelConnectTimeout();
            if (protocol == 2)
                pendingReconnect.clear();
        }
    }

    /**
     * Attaches the handler and receiver again. With state 0 the device is loaded: local devices
     * keep their page by parsing the indicator text, servers and MVAAS devices start at page 0.
     * With state 1 the current page is rebound, since onPause paused every cell.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        sharingService.setCallbackHandler(messageHandler);
        if ( mvaasMode ) {
            LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, new IntentFilter("session.update.notification"));
            updateMenuIcon();
        }
        drawerAdapter.setHasAnnouncement(notificationsRead);
        drawerAdapter.notifyDataSetChanged();
        if (state == 0) {
            DeviceInfo info = getDeviceInfoAt(deviceIndex);
            if ( info != null ) {
                if (info.Type != AppConstants.TYPE_SERVER && info.Type != AppConstants.TYPE_MVAAS) {
                    // The indicator reads page/count, so 3/5 reloads page index 2; an empty text
                    // splits into one empty part and loads page 0.
                    String page = pageIndicator.getText().toString();
                    String[] values = page.split("/");

                    if ( values == null || values[ 0 ].isEmpty() ) {
                        loadDevice(0, true);
                    } else {
                        loadDevice(Integer.valueOf(values[ 0 ]) - 1, true);
                    }
                } else {
                    loadDevice(0, true);
                    needReload = false;
                }
            }
            // When queryAllCamera returns true the overlay is shown and the layout menu locked;
            // message 0 lifts them.
            if ( mvaasMode && sharingService.queryAllCamera(LoginActivity.getLoginUser(this)) ) {
                progressLayout.setVisibility(View.VISIBLE);
                relayoutMenu.setEnabled(false);
            }
            state = 1;
        } else if (state == 1) {
            // Binding stops at the end of the stored list, as in bindPage.
            LayoutInfoList list = CameraListManager.loadLayoutList(this, groupName);
            for (int i = 0; i < AppConstants.cellsPerPage; i++) {
                if ( list.getList().size() <= cellAdapter.getCurrentPage() * AppConstants.cellsPerPage + i ) {
                    break;
                }

                LayoutInfo layoutInfo = (LayoutInfo) list.getList().get(cellAdapter.getCurrentPage() * AppConstants.cellsPerPage + i);
                if ( cellAdapter.getPageView() != null ) {
                    CellContainer c = (CellContainer) cellAdapter.getPageView().getCellChild(i);
                    View cellView = c.getCellView();
                    if ( layoutInfo != null ) {
                        cellView.setVisibility(View.VISIBLE);
                        CellInfo cellInfo = new CellInfo();
                        cellInfo.layoutIndex = cellAdapter.getCurrentPage() * AppConstants.cellsPerPage + i;
                        cellInfo.cellIndex = i;
                        cellInfo.layoutInfo = layoutInfo;
                        bindCell(cellView, layoutInfo, cellInfo);
                    }
                }
            }
            // The relay timer is recomputed and the camera list queried again, this call passing
            // true unlike the first-load query.
            if ( mvaasMode ) {
                updateRelayTimer();
                sharingService.queryAllCamera(LoginActivity.getLoginUser(this), true);
            }
            pauseAllStreams();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveViewActivity.this.resumeAllStreams();
                }
            }, 30);
        }
        updateMoreButton();
        drawerAdapter.notifyDataSetChanged();
        updateNotificationBadge();
    }

    /**
     * The analytics recorder exists only in debug builds with data collection enabled; onStop
     * stops it.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if ( TelveliaApplication.debugMode && AppUtils.isDataCollectionEnabled(this) )
            recorder = new DeviceAnalytics(mvaasMode);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if ( TelveliaApplication.debugMode && recorder != null )
            recorder.stop();
    }

    @Override
    public void onConnectedEvent(Object cell) {

    }

    /**
     * Queues a rebind 3 seconds after a drop. CODE_NO_SUPPORT gets no retry; with protocol 2 the
     * camera is remembered in pendingReconnect, and with protocol 1 an offline camera gets no
     * retry.
     */
    @Override
    public void onDisconnectedEvent(Object cell, StreamingController.DisconnectType type) {
        if (type == StreamingController.DisconnectType.CODE_NO_SUPPORT)
            return;

        CellInfo cellInfo = (CellInfo)cell;
        if ( protocol == 2 ) {
            pendingReconnect.add(cellInfo.layoutInfo.CameraID);
        } else if ( protocol == 1 ) {
            if ( cellInfo.layoutInfo != null && cellInfo.layoutInfo.CameraOffline ) {
                return;
            }
        }
        delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
    }

    @Override
    public void onTimeUpdate(Object cell, long time) {

    }

    @Override
    public void onRolling(Object cell) {

    }

    @Override
    public void onResolutionChanged(Object cell, int width, int height) {

    }

    /**
     * Switches rendering by the reported speed value: below 3 the cell uses fisheye dewarping with
     * the layout's stored view and PTZ option, 3 and above plain YUV, so speed 2 gives fisheye.
     * Ignored before the first load and while paused.
     */
    @Override
    public void onSpeedChanged(Object cell, int speed)
    {
        CellInfo cellInfo = (CellInfo)cell;
        if ( cellInfo == null || state == 0 || !resumed ) {
            return;
        }

        CellContainer container = (CellContainer) cellAdapter.getCellAt(cellInfo.cellIndex);
        View cellView = container.getCellView();
        if ( cellView instanceof StreamingController ) {
            StreamingController streamController = (StreamingController) cellView;
            if (speed < 3) {
                streamController.setRenderType(StreamingGLSurfaceView.RenderType.FISHEYE);
                streamController.setDewarpType(cellInfo.layoutInfo.FisheyeView, false);
                FisheyeOption option = cellInfo.layoutInfo.PTZOption;
                if ( option != null ) {
                    streamController.setFisheyeOption(option);
                }
            } else {
                streamController.setRenderType(StreamingGLSurfaceView.RenderType.YUV);
            }
        }
    }

    @Override
    public void onNoPermission(Object cell) {

    }

    /**
     * While authorizing, the cell is rebound 3 seconds later.
     */
    @Override
    public void onAuthorizing(Object cell) {
        CellInfo cellInfo = (CellInfo)cell;
        delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
    }

    @Override
    public void onMessageEvent(Object cell, int what, String message) {

    }

    @Override
    public void onRetryRequested(Object cell) {

    }

    @Override
    public void onMountChanged(Object cell, int status) {

    }

    /**
     * Receives session.update.notification broadcasts with a deviceID and a status, ignored until
     * the first load. IDs that AppUtils.endsWithN accepts finish a load that loadDevice left
     * waiting behind the progress overlay; other IDs update one shared camera on the current page.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if ( state == 0 ) {
                return;
            }

            String uid = i.getStringExtra("deviceID");
            DeviceInfo trackedDevice = DeviceListAdapter.getTrackedDevice();
            DeviceInfo deviceInfo;
            // The tracked device is read again from storage; with none tracked, the broadcast's
            // device becomes the tracked one.
            if ( trackedDevice != null ) {
                deviceInfo = getDeviceByUid(trackedDevice.UID);
            } else {
                deviceInfo = getDeviceByUid(uid);
                DeviceListAdapter.setTrackedDevice(deviceInfo);
            }

            // Only the tracked device completes, and only while the overlay is up: a fired timeout
            // is cleared, groupName set to the UID and page 0 shown.
            if ( AppUtils.endsWithN(uid) ) {
                if ( uid.equals(deviceInfo.UID) &&
                        progressLayout.getVisibility() == View.VISIBLE ) {
                    if (StreamingController.forceDisconnect) {
                        StreamingController.forceDisconnect = false;
                        if (connectTimeout != null) {
                            connectTimeout.cancel();
                            connectTimeout = null;
                        }
                    }
                    updateTitle(deviceInfo.Name);
                    groupName = uid;
                    cellAdapter.updatePageCount();
                    cellAdapter.setCurrentPage(0);
                    progressLayout.setVisibility(View.GONE);
                    relayoutMenu.setEnabled(true);
                    currentTask = null;
                    cellAdapter.refreshCells();
                    crowdControlView.setVisibility(deviceInfo.supportCrowdControl ? View.VISIBLE : View.GONE);
                }
            } else {
                // Camera updates wait while a relay timeout holds the cameras cut.
                if ( StreamingController.forceDisconnect ) {
                    return;
                }

                if ( deviceInfo.Type == AppConstants.TYPE_SHARE ) {
                    int index = CameraListManager.indexOfCamera( LiveViewActivity.this, uid, groupName );
                    if ( index < 0 ) {
                        return;
                    }

                    // Only a camera on the current page is touched; with 4 cells per page on page
                    // 1 that is index 4 to 7.
                    if ( cellAdapter.getCurrentPage() * AppConstants.cellsPerPage <= index &&
                            index < ( cellAdapter.getCurrentPage() + 1 ) * AppConstants.cellsPerPage ) {
                        LayoutInfo info = CameraListManager.getLayoutInfo(LiveViewActivity.this, index, groupName);
                        CellGridLayout grid = (CellGridLayout) cellAdapter.getPageView();
                        CellContainer container = (CellContainer) grid.getCellChild(index % AppConstants.cellsPerPage);
                        View cellView = container.getCellView();

                        // Status 2 rebinds the cell, rechecks relaying and refreshes the camera's
                        // parameters. Status 0 shows it offline and queues one retry unless one is
                        // already queued for that camera. Status 3 only shows it offline.
                        int status = i.getIntExtra("status", 0);
                        if ( status == 2 ) {
                            cellAdapter.bindCellView(container, index);
                            updateRelayTimer();
                            requestCameraParams(info, index);
                        } else if ( status == 0 ) {
                            if ( cellView instanceof StreamingController ) {
                                ( (StreamingController) cellView ).showDisconnected(StreamingController.DisconnectType.DISCONNECT);
                            } else if (cellView instanceof CameraThumbnailView) {
                                ((CameraThumbnailView)cellView).showOffline();
                            }

                            if (!pendingReconnect.contains(uid))
                            {
                                pendingReconnect.add(uid);
                                CellInfo cellInfo = new CellInfo();
                                cellInfo.layoutIndex = index;
                                cellInfo.cellIndex = index % AppConstants.cellsPerPage;
                                cellInfo.layoutInfo = info;
                                delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                            }
                        } else if ( status == 3 ) {
                            if ( cellView instanceof StreamingController ) {
                                ( (StreamingController) cellView ).showDisconnected(StreamingController.DisconnectType.DISCONNECT);
                            } else if (cellView instanceof CameraThumbnailView) {
                                ((CameraThumbnailView)cellView).showOffline();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so every retry, timeout and delayed resume
     * posted here runs on the UI thread. Only the connect timeout is ever removed from it; other
     * tasks check state themselves when they run.
     */
    private Handler delayHandler = new Handler();

    /**
     * Points a cell view at the stream for its layout and starts it. Streaming views take a path
     * per layout type; a path that cannot connect now shows the cell unavailable or disconnected
     * and mostly queues a RetryTask for 3 seconds. The event listener is set and connect called
     * only when a path set connecting. Thumbnail views load a still image instead.
     */
    private void bindCell(View cellView, LayoutInfo layoutInfo, CellInfo cellInfo)
    {
        if ( cellView instanceof StreamingController )
        {
            boolean connecting = false;
            StreamingController streamController = (StreamingController) cellView;
            if ( layoutInfo.LayoutType == AppConstants.LAYOUT_IP )
            {
                // Without a codec list the flag stays -1; otherwise it comes from the codec of
                // stream MinStream.
                int codecFlag = -1;
                if (layoutInfo.Codec != null) {
                    codecFlag = AppUtils.codecToFlag( layoutInfo.Codec[ layoutInfo.MinStream ] );
                }
                if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS)
                    streamController.setCamera(layoutInfo.CameraIP, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, layoutInfo.CameraHTTPSPort, layoutInfo.CameraRTSPPort, layoutInfo.RtspName[ layoutInfo.MinStream ], codecFlag);
                else
                    streamController.setCamera(layoutInfo.CameraIP, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, layoutInfo.CameraPort, layoutInfo.CameraRTSPPort, layoutInfo.RtspName[ layoutInfo.MinStream ], codecFlag);
                streamController.setProfileIndex(layoutInfo.MinStream);
                streamController.setVideoChannel(layoutInfo.UserSetChannel);
                // HTTPS cameras use playback mode and fast mode; plain cameras on a LAN address
                // let the controller choose its stream mode, and remote ones use fast mode.
                if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
                    streamController.setPlaybackMode(true);
                    streamController.setFastMode();
                } else {
                    streamController.setPlaybackMode(false);
                    if (AppUtils.isLanAddress(layoutInfo.CameraIP))
                        streamController.updateStreamMode();
                    else
                        streamController.setFastMode();
                }
                connecting = true;
            }
            else if ( layoutInfo.LayoutType == AppConstants.LAYOUT_SERVER )
            {
                // Servers supporting the protocol that streamManager handles stream through it
                // when the camera is online, and startStreaming reports whether it started.
                // Offline, a connection starts in the background and the cell retries in 3
                // seconds.
                if (layoutInfo.supportsProtocol("tutk"))
                {
                    if (streamManager.isOnline(layoutInfo.CameraID)) {
                        // Server stream names append MinStream + 1 to the base name, so MinStream
                        // 0 asks for the base name followed by 1.
                        connecting = streamManager.startStreaming(streamController, layoutInfo.CameraID, layoutInfo.ServerPort,
                                layoutInfo.ServerUserName, layoutInfo.ServerUserPassword,
                                layoutInfo.RtspName[0] + (layoutInfo.MinStream + 1));
                    } else {
                        streamManager.connectAsync(layoutInfo.CameraID);
                        streamController.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                        streamController.disconnect();
                        Log.d("nolan", "post reconnect");
                        delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                    }
                } else {
                    streamController.setPlaybackMode(layoutInfo.bUseHTTPS);
                    streamController.updateStreamMode();
                    connecting = true;
                    if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS)
                        streamController.setServer(layoutInfo.ServerIP, layoutInfo.ServerUserName, layoutInfo.ServerUserPassword, layoutInfo.ServerHTTPSPort, layoutInfo.RtspName[0] + (
                                layoutInfo.MinStream + 1), layoutInfo.bADAuth);
                    else
                        streamController.setServer(layoutInfo.ServerIP, layoutInfo.ServerUserName, layoutInfo.ServerUserPassword, layoutInfo.ServerPort, layoutInfo.RtspName[0] + (
                                layoutInfo.MinStream + 1), layoutInfo.bADAuth);
                }
            }
            else if ( layoutInfo.LayoutType == AppConstants.LAYOUT_CLOUD )
            {
                // A cloud camera needs a stream URL from the portal; without one the cell shows
                // unavailable and retries.
                String streamUrl = mvaasManager.buildStreamUrl(layoutInfo, layoutInfo.MinStream, null, sessionId);
                if ( streamUrl != null ) {
                    streamController.setMvaasCamera(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, streamUrl);
                    streamController.setStreamType(StreamingController.StreamType.LIVE);
                    streamController.setFastMode();
                    connecting = true;
                } else {
                    streamController.setMvaasCamera(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword,"");
                    streamController.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                    streamController.disconnect();
                    delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                }
            }
            else {
                // Remaining layout types go through the P2P layer unless they support WebRTC. A
                // reachable camera gets a local port mapped to its RTSP port; a failed mapping or
                // missing stream names show disconnected and retry. An unreachable camera is asked
                // to connect, and the cell retries.
                if ( !layoutInfo.supportsProtocol("webrtc") ) {
                    CameraConnection cameraConnection = mvaasManager.getP2p();
                    if ( cameraConnection.isReachable(layoutInfo.CameraID) ) {
                        int port = cameraConnection.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraRTSPPort, true);
                        if ( port > 0 && layoutInfo.RtspName != null ) {
                            streamController.setMvaasCameraV2(layoutInfo.CameraID, layoutInfo.CameraUserName,
                                    layoutInfo.CameraUserPassword, port, layoutInfo.RtspName[layoutInfo.MinStream]);
                            streamController.setStreamType(StreamingController.StreamType.LIVE);
                            streamController.updateStreamMode();
                            connecting = true;
                        } else {
                            streamController.setMvaasCameraV2(layoutInfo.CameraID, layoutInfo.CameraUserName,
                                    layoutInfo.CameraUserPassword, 0, "");
                            streamController.showDisconnected(StreamingController.DisconnectType.DISCONNECT);
                            streamController.disconnect();
                            delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                        }
                    } else {
                        cameraConnection.connectDevice( layoutInfo.CameraID );
                        streamController.setMvaasCameraV2(layoutInfo.CameraID, layoutInfo.CameraUserName,
                                layoutInfo.CameraUserPassword, 0, "");
                        streamController.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                        streamController.disconnect();
                        delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                    }
                } else {
                    // 2 means the WebRTC session is connected
                    int state = webrtcManager.getState(layoutInfo.CameraID);
                    // This local state hides the activity field. Without a connected session a
                    // WebRTC connect starts with this controller and no retry is queued here; a
                    // connected session without a stream name retries; otherwise live view opens
                    // with the stream name under a localhost RTSP URL.
                    if (state != 2) {
                        streamController.showDisconnected(StreamingController.DisconnectType.UNAVAILABLE);
                        streamController.disconnect();
                        boolean isOwner = (layoutInfo.OwnerID != null && layoutInfo.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(LiveViewActivity.this)));
                        connectWebrtc(layoutInfo.CameraID, isOwner, streamController, layoutInfo.signalServer);
                    } else if (layoutInfo.RtspName[layoutInfo.MinStream] == null ||
                            layoutInfo.RtspName[layoutInfo.MinStream].isEmpty()) {
                        streamController.showDisconnected(StreamingController.DisconnectType.DISCONNECT);
                        streamController.disconnect();
                        delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                    } else {
                        String genericUrl = "rtsp://localhost" + layoutInfo.RtspName[layoutInfo.MinStream];
                        connecting = webrtcManager.openLiveView(streamController, layoutInfo.CameraID, genericUrl);
                        if (connecting)
                            streamController.setStreamType(StreamingController.StreamType.LIVE);
                        else {
                            streamController.disconnect();
                            delayHandler.postDelayed(new RetryTask(cellInfo), 3000);
                        }
                    }
                }
            }
            // Every new bind starts in YUV; onSpeedChanged may switch it to fisheye.
            streamController.setHostNameText(layoutInfo.HostName);
            streamController.setRenderType(StreamingGLSurfaceView.RenderType.YUV);
            if ( connecting )
            {
                streamController.setEventListener(this, cellInfo);
                if ( mvaasMode ) {
                    // Stream status is reported only for the first bind and the first retry of
                    // this CellInfo.
                    StreamReporter reporter = (cellInfo.retryCount <= 1) ? mvaasManager.getListener() : null;
                    streamController.setStatusListener(reporter);
                }
                streamController.connect();
            }
        }
        else if ( cellView instanceof CameraThumbnailView )
        {
            // Cloud cameras need a fresh session for thumbnails. WebRTC cameras without a
            // connected session show connecting and return before loading; other P2P cameras that
            // are not reachable are asked to connect but still load.
            CameraThumbnailView thumbnailView = (CameraThumbnailView)cellView;
            String cloudSessionId = "";
            if ( layoutInfo.LayoutType == AppConstants.LAYOUT_CLOUD ) {
                cloudSessionId = AppUtils.getSessionId(this);
            } else if ( layoutInfo.LayoutType == AppConstants.LAYOUT_P2P ) {
                if ( layoutInfo.supportsProtocol("webrtc") ) {
                    int state = webrtcManager.getState(layoutInfo.CameraID);
                    if (state != 2) {
                        thumbnailView.showConnecting(layoutInfo, getDeviceInfoAt(deviceIndex));
                        boolean isOwner = (layoutInfo.OwnerID != null && layoutInfo.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(this)));
                        connectWebrtc(layoutInfo.CameraID, isOwner, null, layoutInfo.signalServer);
                        return;
                    }
                } else {
                    CameraConnection cameraConnection = mvaasManager.getP2p();
                    if ( !cameraConnection.isReachable(layoutInfo.CameraID) ) {
                        cameraConnection.connectDevice( layoutInfo.CameraID );
                    }
                }
            }

            thumbnailView.load(layoutInfo, cloudSessionId, getDeviceInfoAt(deviceIndex));
        }
    }

    /*
     * Pause a cell view which has a streaming object.
     */
    private void pauseCell(View cellView)
    {
        // Only streaming views are paused; thumbnails are left alone.
        setCellPaused(cellView, true);
    }

    private void setCellPaused(View cellView, boolean paused)
    {
        if ( cellView instanceof StreamingController ) {
            StreamingController streamController = (StreamingController) cellView;
            if (paused)
                streamController.pause();
            else
                streamController.resume();
        }
    }


    /*
     * Pause all streams.
     */
    private void pauseAllStreams()
    {
        // Pauses rendering only, not the stream itself as pauseCell does, and only on the current
        // page's grid; resumeAllStreams reverses it.
        CellGridLayout grid = (CellGridLayout) cellAdapter.getPageView();
        if ( grid != null ) {
            for (int i=0; i<grid.getChildCount(); i++) {
                CellContainer container = (CellContainer) grid.getCellChild(i);
                if ( container == null || container.getCellView() == null )
                    continue;

                View cellView = container.getCellView();
                if ( cellView instanceof StreamingController ) {
                    StreamingController streamController = (StreamingController) cellView;
                    streamController.pauseRendering();
                }
            }
        }
    }

    /*
     * Resume all streams.
     */
    private void resumeAllStreams()
    {
        CellGridLayout grid = (CellGridLayout) cellAdapter.getPageView();
        if ( grid != null ) {
            for (int i=0; i<grid.getChildCount(); i++) {
                CellContainer container = (CellContainer) grid.getCellChild(i);
                if ( container == null || container.getCellView() == null )
                    continue;

                View cellView = container.getCellView();
                if ( cellView instanceof StreamingController ) {
                    StreamingController streamController = (StreamingController) cellView;
                    streamController.resumeRendering();
                }
            }
        }
    }

    /**
     * Looks up views, builds the pager adapter and wires listeners; it must run before
     * updateLayoutParams and anything else that reads these fields. Both overlays consume every
     * touch, so the pager beneath cannot be used while either shows.
     */
    private void initViews()
    {
        Typeface robotoTypeface = AppUtils.getRobotoTypeface(this, false);
        rootLayout = (RelativeLayout) findViewById(telvelia.ezconnect.app.R.id.root_view);
        listButton = (ImageView) findViewById(telvelia.ezconnect.app.R.id.btn_list);
        viewPager = (TelveliaViewPager) findViewById(telvelia.ezconnect.app.R.id.viewpager);
        bottomActionBar = (RelativeLayout) findViewById(telvelia.ezconnect.app.R.id.bottom_actionbar);
        deleteButton = (ImageView) findViewById(telvelia.ezconnect.app.R.id.deleteButton);
        favoriteButton = (ImageView) findViewById(telvelia.ezconnect.app.R.id.btn_favorite);
        relayoutMenu = (FloatingActionMenu) findViewById(telvelia.ezconnect.app.R.id.btn_relayout);
        if ( AppConstants.relayoutEnabled ) {
            relayoutMenu.setOnMenuItemClickListener(new LayoutMenuListener());
        } else {
            relayoutMenu.setVisibility(View.GONE);
        }
        messageLayout = (RelativeLayout) findViewById(telvelia.ezconnect.app.R.id.messageLayout);
        warningImage = (ImageView) findViewById(telvelia.ezconnect.app.R.id.warningImage);
        messageTitle = (TextView) findViewById(telvelia.ezconnect.app.R.id.messageTitle);
        messageBody = (TextView) findViewById(telvelia.ezconnect.app.R.id.messageContext);
        primaryButton = (TextView) findViewById(telvelia.ezconnect.app.R.id.messageButton1);
        secondaryButton = (TextView) findViewById(telvelia.ezconnect.app.R.id.messageButton2);
        messageLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        menuButton = (ImageView)findViewById(telvelia.ezconnect.app.R.id.btn_menu);
        // The layout direction constant is compared with RTL; in RTL the menu icon is mirrored.
        int isRtl = getApplicationContext().getResources().getConfiguration().getLayoutDirection();
        if(isRtl == View.LAYOUT_DIRECTION_RTL){
            menuButton.setScaleX(-1);
        }
        menuButton.setOnClickListener(clickListener);

        groupTitleView = (SingleLineTextView)findViewById(telvelia.ezconnect.app.R.id.group_title);
        groupTitleView.setTypeface(robotoTypeface);
        groupTitleView.setOnClickListener(clickListener);

        pageIndicator = (TextView)findViewById(telvelia.ezconnect.app.R.id.page_indicator);
        pageIndicator.setTypeface(robotoTypeface);

        rightImage = (ImageView) findViewById(telvelia.ezconnect.app.R.id.rightImage);
        leftImage = (ImageView) findViewById(telvelia.ezconnect.app.R.id.leftImage);
        cellAdapter = new CellAdapter(this);
        // Two pages are kept alive on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(cellAdapter);
        viewPager.setPageTransformer(false, null);
        cellAdapter.setViewPager(viewPager);

        listButton.setOnClickListener(clickListener);
        dragListener = new CellDragListener();
        // The same drag listener is set on four top-bar views; only favorite and delete act on a
        // drop.
        listButton.setOnDragListener(dragListener);
        deleteButton.setOnDragListener(dragListener);
        favoriteButton.setOnDragListener(dragListener);
        menuButton.setOnDragListener(dragListener);

        messageTitle.setTypeface(robotoTypeface);
        messageBody.setTypeface(robotoTypeface);
        secondaryButton.setTypeface(robotoTypeface);
        secondaryButton.setOnClickListener(clickListener);
        primaryButton.setOnClickListener(clickListener);
        primaryButton.setTypeface(robotoTypeface);
        progressLayout = (RelativeLayout) findViewById(telvelia.ezconnect.app.R.id.progress_layout);
        progressLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressCancelLayout = (RelativeLayout) findViewById(telvelia.ezconnect.app.R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(clickListener);
        drawerLayout = (DrawerLayout)findViewById(telvelia.ezconnect.app.R.id.drawer_layout);
        leftDrawerList = (ListView) findViewById(telvelia.ezconnect.app.R.id.left_drawer);
        notifyText = (TextView) findViewById(telvelia.ezconnect.app.R.id.notify);

        updateMenuIcon();

        crowdControlView = findViewById(telvelia.ezconnect.app.R.id.crowd_control);
        crowdControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("deviceListName", deviceListName);
                intent.putExtra("deviceListIndex", deviceIndex);
                intent.setClass(LiveViewActivity.this, CrowdControlActivity.class);
                startActivity(intent);
            }
        });

        initMoreMenu();
    }

    /**
     * Handles the sharing service results in MVAAS mode: device list
     * updates, camera deletion results and network warnings.
     */
    private void initMessageHandler() {
        // Outside MVAAS mode no handler is made, and onResume then passes null to the sharing
        // service. Message 0 is the camera list, 3 and 12 delete results, 19 a return to login, 20
        // a device list change, 21 and 39 badge counts; arg1 0 is the success case.
        if ( !mvaasMode ) {
            return;
        }

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch ( msg.what ) {
                    // On a non-empty list the first device is tracked when none was, or
                    // deviceIndex is clamped: with 3 devices and index 5 it becomes 2. An empty
                    // list clears the screen through loadDevice with no device, and a failure only
                    // lifts the overlay.
                    case 0: {
                        if ( msg.arg1 == 0 && msg.obj != null ) {
                            int count = ((ArrayList<?>) msg.obj).size();
                            if ( count > 0 ) {
                                if ( deviceIndex == -1 ) {
                                    deviceIndex = 0;
                                    DeviceInfo info = getDeviceInfoAt(deviceIndex);
                                    DeviceListAdapter.setTrackedDevice(info);
                                } else {
                                    if ( deviceIndex >= count ) {
                                        deviceIndex = count - 1;
                                    }

                                    DeviceInfo info = getDeviceInfoAt(deviceIndex);
                                    DeviceListAdapter.setTrackedDevice(info);
                                    groupName = info.UID;
                                }
                                loadDevice(0, true);
                            } else {
                                deviceIndex = -1;
                                loadDevice(0, true);
                                progressLayout.setVisibility(View.GONE);
                                relayoutMenu.setEnabled(true);
                            }
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            relayoutMenu.setEnabled(true);
                        }
                        updateMoreButton();
                        updateNotificationBadge();

                        if ( firstLoad ) {
                            sharingService.queryNotificationCount();
                            firstLoad = false;
                        }
                        break;
                    }

                    // Message 3 needs a reply object besides arg1 0, message 12 only arg1 0. A
                    // failure shows the server's error with tag 4, so OK only dismisses.
                    case 3: {
                        if ( msg.arg1 == 0 && msg.obj != null ) {
                            clickListener.deleteCell(pendingDeleteIndex);
                        } else {
                            setProgressVisible(false);
                            showMessage(telvelia.ezconnect.app.R.string.Failed_to_delete_device,
                                    sharingService.getErrorMessage(LiveViewActivity.this, msg.arg1), telvelia.ezconnect.app.R.string.OK, 4, false);
                            setControlsEnabled(false);
                        }
                        pendingDeleteIndex = -1;
                        break;
                    }

                    case 12: {
                        if ( msg.arg1 == 0 ) {
                            clickListener.deleteCell(pendingDeleteIndex);
                            setProgressVisible(false);
                        } else {
                            setProgressVisible(false);
                            showMessage(telvelia.ezconnect.app.R.string.Failed_to_delete_device,
                                    sharingService.getErrorMessage(LiveViewActivity.this, msg.arg1), telvelia.ezconnect.app.R.string.OK, 4, false);
                            setControlsEnabled(false);
                        }
                        pendingDeleteIndex = -1;
                        break;
                    }

                    case 19:
                        AppUtils.startLoginActivity(LiveViewActivity.this, msg.arg1);
                        break;

                    // groupName is a device UID here, so the device is found again after the list
                    // changed; if it is gone, the first device is loaded.
                    case 20: {
                        updateNotificationBadge();
                        if ( !groupName.isEmpty() ) {
                            deviceIndex = findDeviceIndex(groupName);
                        }
                        if ( deviceIndex < 0 ) {
                            for (int i = 0; i < getDeviceCount(); i++) {
                                if ( getDeviceInfoAt(i) != null ) {
                                    deviceIndex = i;
                                    break;
                                }
                            }
                            loadDevice(0, true);
                            return;
                        }
                        cellAdapter.updatePageCount();

                        // On the shared screen each camera of the current page whose controller is
                        // not already streaming it is rebound; the loop ends at the end of the
                        // list.
                        if ( groupName.equalsIgnoreCase(AppConstants.sharedGroupName + "@" + LoginActivity.getLoginUser(LiveViewActivity.this)) ) {
                            int currentPage = cellAdapter.getCurrentPage();
                            LayoutInfoList list = CameraListManager.loadLayoutList(LiveViewActivity.this, groupName);
                            for (int i = 0; i < AppConstants.cellsPerPage; i++) {
                                if ( list.getList().size() <= AppConstants.cellsPerPage * currentPage + i ) {
                                    return;
                                }

                                LayoutInfo info = (LayoutInfo) list.getList().get(AppConstants.cellsPerPage * currentPage + i);
                                if ( cellAdapter.getPageView() != null ) {
                                    View cellView = ((CellContainer) cellAdapter.getPageView().getCellChild(i)).getCellView();
                                    boolean sameStream = cellView instanceof StreamingController
                                            && ((StreamingController) cellView).isStarted() && info != null
                                            && ((StreamingController) cellView).getCameraID().equals(info.CameraID);
                                    if ( !sameStream ) {
                                        cellAdapter.rebindCell(currentPage, cellAdapter.getPageView(),
                                                AppConstants.cellsPerPage * currentPage + i);
                                    }
                                }
                            }
                            return;
                        }

                        // After a configuration update the device reloads on its last page: with 4
                        // cells per page, 8 layouts give page 1, 9 give page 2 and none give page
                        // 0.
                        if ( needReload ) {
                            LayoutInfoList list = CameraListManager.loadLayoutList(LiveViewActivity.this, groupName);
                            if ( list.getList().size() == 0 ) {
                                loadDevice(0, true);
                            } else if ( list.getList().size() % AppConstants.cellsPerPage == 0 ) {
                                loadDevice(list.getList().size() / AppConstants.cellsPerPage - 1, true);
                            } else {
                                loadDevice(list.getList().size() / AppConstants.cellsPerPage, true);
                            }
                            needReload = false;
                            return;
                        }

                        cellAdapter.refreshCells();
                        break;
                    }

                    case 21:
                    case 39:
                        // The count comes with a successful reply only; a failed one carries none.
                        if ( msg.obj != null )
                            AppUtils.setBadgeCount(LiveViewActivity.this, (Integer) msg.obj);
                        break;

                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Same as showMessage with the text given as a string resource.
     */
    public void showErrorWithResId(int resIdTitle, int resIdText, int resIdBtn, Object tag, boolean showOptionalBtn)
    {
        showMessage(resIdTitle, getString(resIdText), resIdBtn, tag, showOptionalBtn);
    }

    /**
     * Fills and shows the dialog. Title 0 hides the title, button 0 hides the primary button,
     * DELETE gets the negative style, and tag is stored on the primary button for ClickHandler.
     * The optional button reads Cancel, and the drawer closes so the dialog is visible.
     */
    public void showMessage(int resIdTitle, String message, int resIdBtn, Object tag, boolean showOptionalBtn)
    {
        warningImage.setVisibility(View.VISIBLE);
        messageTitle.setVisibility(View.VISIBLE);

        if ( resIdTitle != 0 ) {
            messageTitle.setVisibility(View.VISIBLE);
            messageTitle.setText(getResources().getString(resIdTitle));
        } else {
            messageTitle.setVisibility(View.GONE);
        }

        messageBody.setText(message);
        if (resIdBtn != 0)
        {
            if ( resIdBtn == telvelia.ezconnect.app.R.string.DELETE ) {
                primaryButton.setBackgroundResource(telvelia.ezconnect.app.R.drawable.bkg_button_negative);
            } else {
                primaryButton.setBackgroundResource(telvelia.ezconnect.app.R.drawable.bkg_button);
            }
            primaryButton.setText(getResources().getString(resIdBtn));
            primaryButton.setTag(tag);
            primaryButton.setVisibility(View.VISIBLE);
        }
        else
            primaryButton.setVisibility(View.GONE);
        if ( showOptionalBtn ) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(getResources().getString(telvelia.ezconnect.app.R.string.CANCEL));
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
        messageLayout.setVisibility(View.VISIBLE);
        drawerLayout.closeDrawer(leftDrawerList);
    }

    /**
     * Unlike loadDevice, this neither locks nor unlocks the layout menu.
     */
    private void setProgressVisible(boolean b)
    {
        progressLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Reserved group names show localized titles and other text is shown as is; text must not be
     * null.
     */
    private void updateTitle(String text)
    {
        if (text.equals(AppConstants.myFavoriteName) || text.equals(AppConstants.myFavoriteCamerasName))
            text = getString(telvelia.ezconnect.app.R.string.My_favorite_cameras);
        else if (text.equals(AppConstants.camerasGroupName))
            text = getString(telvelia.ezconnect.app.R.string.Cameras);
        else if (text.equals("Accessing server..."))
            text = getString(telvelia.ezconnect.app.R.string.Accessing_server);

        groupTitleView.setText(text);
    }

    /**
     * Counts shared devices waiting for the user; a non-zero count is shown after a 50 ms delay,
     * and zero hides the badge at once.
     */
    private void updateNotificationBadge()
    {
        int count = sharingService.getPendingDevices().size();
        if ( count != 0 ) {
            notifyText.setText(String.valueOf(count));
            DelayedVisibility.setVisibilityAfterDelay(notifyText, View.GONE, View.VISIBLE, 50);
        } else {
            notifyText.setVisibility(View.GONE);
        }
    }

    /*
     * Kick off a connect timer, which will display a timeout message
     * after 3 minutes.
     */
    public void startConnectTimeout()
    {
        // Clears forceDisconnect and posts a new timer for 3 * 60 * 1000 = 180000 ms. It replaces
        // connectTimeout without removing an older one, so callers cancel first.
        StreamingController.forceDisconnect = false;
        connectTimeout = new ConnectTimeoutTask();
        delayHandler.postDelayed(connectTimeout, 3*60*1000);
    }

    /*
     * Cancel the previous created connect timer which
     * is ready to display a timeout message.
     */
    public void cancelConnectTimeout()
    {
        // Clears forceDisconnect even when no timer is pending, so onPause also releases cameras
        // held by a fired timeout.
        StreamingController.forceDisconnect = false;
        if (connectTimeout != null)
        {
            delayHandler.removeCallbacks(connectTimeout);
            connectTimeout.cancel();
            connectTimeout = null;
        }
    }

    /**
     * Settings return as request 1001, and RELOAD_VIEW_CELL then rebuilds the cells.
     */
    private void openSettings()
    {
        pauseAllStreams();
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, SettingsActivity.class);
        startActivityForResult(intent, 1001);
    }

    private void openShareDevices()
    {
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, ShareDevicesMain.class);
        startActivity(intent);
    }

    /**
     * Returning as request 1006 reruns updateMenuIcon.
     */
    private void openAnnouncements()
    {
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, AnnouncementActivity.class);
        intent.putExtra("isNotificationsRead", notificationsRead);
        startActivityForResult(intent, 1006);
    }

    private void openTechSupport()
    {
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, TechnicalSupportActivity.class);
        startActivity(intent);
    }

    private void openAbout()
    {
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a session only when none has been started for the camera, so repeated binds while one
     * is pending do not start another.
     */
    private void connectWebrtc(final String cameraID, final boolean isOwner,
                               final StreamingController sc, final String signalServer) {
        // 0 means no WebRTC session has been started yet
        if (webrtcManager.getState(cameraID) == 0)
            webrtcManager.connect(cameraID, isOwner, signalServer, sc);
    }

    /**
     * Request 1007; a return marked backFromEvent sets state 0, so onResume reloads.
     */
    private void openNotifyCenter(@Nullable Parcelable eventData) {
        Intent intent = new Intent();
        intent.setClass(LiveViewActivity.this, NotifyCenterActivity.class);
        intent.putExtra("eventData", eventData);
        startActivityForResult(intent, 1007);
    }

    /**
     * Layout menu icons follow the orientation: landscape shows columns by rows, portrait the same
     * grids turned.
     */
    private void updateLayoutButtons()
    {
        if ( AppUtils.isLandscape(this) ) {
            relayoutMenu.findItemById(telvelia.ezconnect.app.R.id.layout1).setBackgroundResource(telvelia.ezconnect.app.R.drawable.btn_2x1);
            relayoutMenu.findItemById(telvelia.ezconnect.app.R.id.layout2).setBackgroundResource(telvelia.ezconnect.app.R.drawable.btn_3x2);
            relayoutMenu.findItemById(telvelia.ezconnect.app.R.id.layout3).setBackgroundResource(telvelia.ezconnect.app.R.drawable.btn_4x3);
        } else {
            relayoutMenu.findItemById(telvelia.ezconnect.app.R.id.layout1).setBackgroundResource(telvelia.ezconnect.app.R.drawable.btn_1x2);
            relayoutMenu.findItemById(telvelia.ezconnect.app.R.id.layout2).setBackgroundResource(telvelia.ezconnect.app.R.drawable.btn_2x3);
            relayoutMenu.findItemById(telvelia.ezconnect.app.R.id.layout3).setBackgroundResource(telvelia.ezconnect.app.R.drawable.btn_3x4);
        }
    }

    /**
     * Portrait: the pager is as wide as the screen and 1.125 times as tall, or square on an exact
     * 3:4 screen, and the bottom bar fills the rest below it; 1080 by 1920 gives a 1080 by 1215
     * pager. Landscape: the pager fills the space between the title bar and a 68 dp bottom bar.
     */
    private void updateLayoutParams()
    {
        int width = AppUtils.getScreenWidth(this);
        int height = AppUtils.getScreenHeight(this);
        if ( !AppUtils.isLandscape(this) ) {
            float ratio = 1.125f;
            float standardRatio = 0.75f;
            // The test is exact float equality: 768 by 1024 gives 0.75 and a square pager, while
            // 1080 by 1920 gives 0.5625.
            if ( (float) width / height == standardRatio ) {
                ratio = 1f;
            }
            RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams( width, (int)(ratio*width) );
            viewPagerParams.addRule(RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.title_bar);
            viewPager.setLayoutParams(viewPagerParams);

            RelativeLayout.LayoutParams actionBarParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            actionBarParams.addRule(RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.viewpager);
            bottomActionBar.setLayoutParams(actionBarParams);
            // The bar height is measured once, on the first layout pass that gives it a non-zero
            // height.
            if ( AppConstants.relayoutEnabled && bottomBarHeight == 0 ) {
                bottomActionBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if ( LiveViewActivity.this.bottomActionBar.getHeight() != 0 ) {
                            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
                                LiveViewActivity.this.bottomActionBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                LiveViewActivity.this.bottomActionBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            bottomBarHeight = LiveViewActivity.this.bottomActionBar.getHeight();
                        }
                    }
                });
            }

            // Dialog buttons get 16 dp side margins in portrait and a quarter of the screen width
            // in landscape.
            LinearLayout.LayoutParams secondaryButtonParams = (LinearLayout.LayoutParams)secondaryButton.getLayoutParams();
            secondaryButtonParams.leftMargin = (int)(16 * getResources().getDisplayMetrics().density);
            secondaryButtonParams.rightMargin = (int)(16 * getResources().getDisplayMetrics().density);

            LinearLayout.LayoutParams primaryButtonParams = (LinearLayout.LayoutParams)primaryButton.getLayoutParams();
            primaryButtonParams.leftMargin = (int)(16 * getResources().getDisplayMetrics().density);
            primaryButtonParams.rightMargin = (int)(16 * getResources().getDisplayMetrics().density);

            // Portrait puts a 12 sp indicator under the title, which sits between the menu and
            // more buttons; landscape uses 22 sp at a sixth of the screen width from the left and
            // a centred title half the screen wide.
            pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            indicatorParams.addRule(RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.group_title);
            indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorParams.topMargin = (int)AppUtils.dpToPx(2, this);
            pageIndicator.setLayoutParams(indicatorParams);

            RelativeLayout.LayoutParams groupTitleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            groupTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            groupTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            groupTitleParams.addRule(RelativeLayout.END_OF, telvelia.ezconnect.app.R.id.btn_menu);
            groupTitleParams.addRule(RelativeLayout.START_OF, telvelia.ezconnect.app.R.id.btn_more);
            groupTitleParams.topMargin = (int)AppUtils.dpToPx(12, this);
            groupTitleView.setLayoutParams(groupTitleParams);

            if ( mvaasMode ) {
                leftDrawerList.setBackgroundResource(telvelia.ezconnect.app.R.drawable.bg_side_menu_ez);
            }
        } else {
            RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
            viewPagerParams.addRule(RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.title_bar);
            viewPagerParams.addRule(RelativeLayout.ABOVE, telvelia.ezconnect.app.R.id.bottom_actionbar);
            viewPager.setLayoutParams(viewPagerParams);

            RelativeLayout.LayoutParams actionBarParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int)AppUtils.dpToPx(68, this));
            actionBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomActionBar.setLayoutParams(actionBarParams);

            LinearLayout.LayoutParams secondaryButtonParams = (LinearLayout.LayoutParams)secondaryButton.getLayoutParams();
            secondaryButtonParams.leftMargin = width / 4;
            secondaryButtonParams.rightMargin = width / 4;

            LinearLayout.LayoutParams primaryButtonParams = (LinearLayout.LayoutParams)primaryButton.getLayoutParams();
            primaryButtonParams.leftMargin = width / 4;
            primaryButtonParams.rightMargin = width / 4;

            pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
            indicatorParams.leftMargin = AppUtils.getScreenWidth(this)/6;
            indicatorParams.topMargin = 0;
            pageIndicator.setLayoutParams(indicatorParams);

            RelativeLayout.LayoutParams groupTitleParams = new RelativeLayout.LayoutParams(
                    AppUtils.getScreenWidth(this)/2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            groupTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            groupTitleParams.bottomMargin = 0;
            groupTitleView.setLayoutParams(groupTitleParams);

            if ( mvaasMode ) {
                leftDrawerList.setBackgroundResource(telvelia.ezconnect.app.R.drawable.menubg_ez_landscape);
            }
        }
        rootLayout.requestLayout();
        // Layout menu icons are redrawn for the orientation only when relayout is enabled.
        if ( AppConstants.relayoutEnabled ) {
            updateLayoutButtons();
        }
    }
}
