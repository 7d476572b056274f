/*
 * Shows one stored device list in a RecyclerView and lets the user open, favorite, remove and
 * delete its entries; for the account-bound list it also syncs with the sharing portal. Each
 * operation reloads the DeviceInfoList from storage under listName and feeds the adapter root
 * devices, favorites or a station's children. Local entries are deleted at once, while
 * portal-bound deletes record pendingDeleteIndex and finish inside portalHandler when its reply
 * message arrives. The adapter's static tracked device, together with reloadNeeded and
 * LayoutIndex, is what the caller receives back through finishWithResult.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.DeviceListBindingBase;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.camkeeper.P2PServerInfo;
import com.telvelia.util.AppUtils;
import com.telvelia.util.tunnel.TunnelManager;
import com.telvelia.view.RecyclerSwipeTouchHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.LiveViewActivity;
import telvelia.ivewer.app.OldDeviceInfo;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.SharingService;

public class DeviceListActivity2 extends Activity
{
    // Instance fields
    private RecyclerView recyclerView;
    /**
     * Created in setupRecyclerView; it shares the view model's extraVisibility and the static
     * modeOn flag, so toggling either changes how rows render after a notifyDataSetChanged.
     */
    private DeviceListAdapter adapter;
    /**
     * Acts both as the list's touch listener and as the ItemTouchHelper callback; reset() is
     * called after every row action so that a swiped row returns to its front view.
     */
    private RecyclerSwipeTouchHelper swipeHelper;
    private ItemTouchDetector itemTouchDetector;
    private int layoutDirection;
    /**
     * The station whose children are shown, taken from the row tag in onNextStationClick;
     * onActivityResult uses it to rebuild that child list on return from live view.
     */
    private DeviceInfo selectedStation;
    /**
     * Snapshot of the tracked device as stored before a portal request; the replies compare the
     * tracked device against it by UID to decide whether the caller must reload.
     */
    private DeviceInfo currentDevice;
    /**
     * Storage key of the list; it comes from the "DeviceListName" extra, and when it equals
     * mvaasDeviceKey@loginUser the list is treated as the portal list.
     */
    private String listName;
    /**
     * Built only when isMvaasList is true; for a local list it stays null, and onResume passes
     * that null to setCallbackHandler.
     */
    private Handler portalHandler;
    // MVAAS services
    private SharingService sharingService;
    private MvaasManager mvaasManager;
    // Data binding
    private DeviceListBindingBase binding;
    private DeviceListViewModel viewModel;
    /**
     * True for the portal-bound list; decides whether portal queries, the session receiver,
     * portalHandler and the tracked-device reset in refreshDevices are used.
     */
    boolean isMvaasList;
    
    // Other state fields
    private int pendingDeleteIndex;
    /**
     * Sent back as "Reload"; it is set whenever the selection or the stored list changes and is
     * never cleared once set.
     */
    private boolean reloadNeeded;
    /**
     * Adapter position most recently reported to the swipe helper's item provider; onClickFavorite
     * and onClickRemove act on this row rather than on the clicked view's tag.
     */
    private int clickedPosition;
    /**
     * Starts at -1 and is returned as "LayoutIndex" both to the caller and to live view.
     */
    private int layoutIndex;
    /**
     * Set when message 1004 re-queries the portal; while it is set and currentDevice is known, the
     * next reply 0 initializes P2P for that device instead of reloading the list. Only
     * reloadDevices clears it.
     */
    private boolean loginPending;
    
    /**
     * Callback for moving an item from oldPosition to newPosition in a reorderable list.
     */
    public interface DeviceMoveCallback
    {
        void moveItem(int oldPosition, int newPosition);
    }
    
    /**
     * Starts with no list name, no pending delete (-1), no clicked row (-1) and nothing to reload;
     * onCreate fills in the real list name.
     */
    public DeviceListActivity2()
    {
        listName = "";
        isMvaasList = false;
        pendingDeleteIndex = -1;
        reloadNeeded = false;
        clickedPosition = -1;
        currentDevice = null;
        layoutIndex = -1;
        loginPending = false;
    }
    
    /**
     * Main-thread handler that is passed to the view model; message codes select the action, and
     * unknown codes are ignored.
     */
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1001)
            {
                // Message 1001 toggles swipe only when obj is a Boolean; any other payload is
                // ignored.
                if (msg.obj instanceof Boolean)
                {
                    Boolean enabled = (Boolean) msg.obj;
                    DeviceListActivity2.this.setSwipeEnabled(enabled);
                }
            }
            else if (msg.what == 1002)
            {
                DeviceListActivity2.this.swipeHelper.reset();
            }
            else if (msg.what == 1003)
            {
                DeviceListActivity2.this.refreshDevices();
            }
            else if (msg.what == 1004)
            {
                // Message 1004 only re-queries the portal for the portal list; for a local list it
                // does nothing.
                if (DeviceListActivity2.this.isMvaasList)
                {
                    DeviceListActivity2.this.viewModel.setProgressVisible(true);
                    // Marking the query as login-driven makes the resulting reply 0 take the P2P
                    // initialization path when a current device is known.
                    DeviceListActivity2.this.sharingService.queryAllCamera(LoginActivity.getLoginUser(DeviceListActivity2.this));
                    DeviceListActivity2.this.loginPending = true;
                }
            }
            else if (msg.what == 1005)
            {
                // obj must be a view whose parent carries the row's DeviceInfo tag, because
                // handleItemAction reads the device from that tag.
                DeviceListActivity2.this.handleItemAction((View)msg.obj);
            }
        }
    };
    
    // Navigation listener
    private final DeviceListViewModel.DeviceListNavigationListener navigationListener =
            new DeviceListViewModel.DeviceListNavigationListener()
    {
        // Leaving the extra (edit) view: re-enables the mode and scan buttons, hides the extras
        // and writes the adapter's current order back over the stored favorites.
        @Override
        public void onHide(int visibility)
        {
            DeviceListActivity2.this.binding.modeOffButton.setClickable(true);
            DeviceListActivity2.this.binding.modeOnButton.setClickable(true);
            DeviceListActivity2.this.binding.scanButton.setClickable(true);
            DeviceListActivity2.this.viewModel.extraVisibility.set(View.GONE);
            
            DeviceInfoList list = DeviceInfoList.loadFromStorage(DeviceListActivity2.this, DeviceListActivity2.this.listName);
            List<DeviceInfo> currentDevices = DeviceListActivity2.this.adapter.getDevices();
            int count = currentDevices.size();
            
            for(int i = 0; i < count; ++i)
            {
                // Position i of the adapter overwrites favorite i, so the stored favorites must be
                // at least as long as the adapter list or set() throws IndexOutOfBoundsException.
                list.myFavoriteList.set(i, (DeviceInfo)currentDevices.get(i));
            }
            
            DeviceInfoList.saveList(DeviceListActivity2.this, list, DeviceListActivity2.this.listName);
        }
        
        // Entering the extra view: disables the mode and scan buttons so they cannot be used while
        // it is shown, and redraws every row with the extras visible.
        @Override
        public void onShow(int visibility)
        {
            DeviceListActivity2.this.binding.modeOffButton.setClickable(false);
            DeviceListActivity2.this.binding.modeOnButton.setClickable(false);
            DeviceListActivity2.this.binding.scanButton.setClickable(false);
            DeviceListActivity2.this.viewModel.extraVisibility.set(View.VISIBLE);
            DeviceListActivity2.this.adapter.notifyDataSetChanged();
        }
    };
    
    /**
     * Registered only for the portal list between onResume and onPause, on the
     * "session.update.notification" local broadcast; any such broadcast reloads the list from
     * storage.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DeviceListActivity2.this.reloadDevices();
        }
    };
    
    // ==================== Instance Methods ====================
    
    private void refreshDevices()
    {
        // Rebuilds the adapter from storage at the top level: favorites when the mode group is
        // shown and modeOn is set, otherwise the root devices; clearing the navigation stack
        // afterwards matches this, since any station drill-down is discarded.
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        adapter.setDeviceInfoList(deviceList);
        
        List<DeviceInfo> devices;
        if (binding.modeGroup.getVisibility() == View.VISIBLE &&
            DeviceListViewModel.modeOn.get())
        {
            devices = new ArrayList<DeviceInfo>();
            // The double cast reinterprets the raw list as DeviceInfo elements; the copy keeps the
            // adapter from holding the stored list object itself.
            for (DeviceInfo item : (ArrayList<DeviceInfo>)(ArrayList)deviceList.myFavoriteList)
            {
                devices.add(item);
            }
        }
        else
        {
            devices = deviceList.getRootDevices();
        }
        
        adapter.setDevices(devices);
        if (isMvaasList)
        {
            // For the portal list, tracking is reset to the first stored device, for example
            // datalist [A, B, C] tracks A, and an empty list tracks nothing.
            DeviceListAdapter.setTrackedDevice(deviceList.datalist.size() > 0 ?
                          (DeviceInfo)deviceList.datalist.get(0) : null);
        }
        
        adapter.notifyDataSetChanged();
        viewModel.getStack().clear();
    }
    
    /**
     * Applies a finished portal sync: hides progress, shows the share banner only while the
     * service reports pending devices, and shows every stored device, not only root devices.
     * Clearing scanCancelled and loginPending here re-arms reply handling for the next query.
     */
    private void reloadDevices()
    {
        viewModel.setProgressVisible(false);
        if (sharingService.getPendingDevices().isEmpty())
        {
            viewModel.shareVisibility.set(View.GONE);
        }
        else
        {
            viewModel.shareVisibility.set(View.VISIBLE);
        }
        
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        for (DeviceInfo item : (ArrayList<DeviceInfo>)(ArrayList)deviceList.datalist)
            devices.add(item);
        
        updateDeviceList(devices);
        viewModel.scanCancelled = false;
        loginPending = false;
    }
    
    /**
     * Updates the count text and title for the given list, then rebinds the adapter; in favorites
     * mode the given list is used only for counting and the title.
     */
    private void updateDeviceList(List<DeviceInfo> devices)
    {
        int totalCount = devices.size();
        int layoutCount;
        
        if (isMvaasList)
        {
            // Layout cameras are counted under a per-user key for the portal list and under the
            // shared local key otherwise.
            layoutCount = CameraListManager.countCameras(this,
                    AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(this),
                    isMvaasList);
        }
        else
        {
            layoutCount = CameraListManager.countCameras(this,
                    AppConstants.localCamerasKey, isMvaasList);
        }
        
        // Each device with layouts counts as its layouts instead of one entry; a local list also
        // subtracts one more. Example: local list with 4 devices and 3 layout cameras gives 4 + 2
        // - 1 = 5, shown as "5 Devices"; a portal list with 2 devices and no layouts shows "2
        // Devices".
        if (layoutCount > 0)
        {
            totalCount += layoutCount - 1;
        }
        
        if (!isMvaasList)
        {
            totalCount -= 1;
        }
        
        // Only totals above 1 use the plural format, so 1, 0 or any lower total uses "%d Device".
        viewModel.secondaryText.set(
                String.format(totalCount > 1 ? "%d Devices" : "%d Device", totalCount));
        
        // With an empty list, showStationTitle receives null and leaves the current title
        // unchanged.
        DeviceInfo firstDevice = devices.isEmpty() ? null : (DeviceInfo)devices.get(0);
        showStationTitle(firstDevice);
        
        // The stored list is loaded again so that the adapter's DeviceInfoList matches storage
        // even when the given list came from the navigation stack.
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        adapter.setDeviceInfoList(deviceList);
        List<DeviceInfo> adapterDevices;
        if (binding.modeGroup.getVisibility() == View.VISIBLE &&
            DeviceListViewModel.modeOn.get())
        {
            adapterDevices = new ArrayList<DeviceInfo>();
            for (DeviceInfo item : (ArrayList<DeviceInfo>)(ArrayList)deviceList.myFavoriteList)
            {
                adapterDevices.add(item);
            }
        }
        else
        {
            // Otherwise the rows are exactly the list passed in, which can be root devices, a
            // station's children or a list popped from the stack.
            adapterDevices = devices;
        }
        
        adapter.setDevices(adapterDevices);
        adapter.notifyDataSetChanged();
    }
    
    private void clearLayouts(String id)
    {
        // Removes every stored layout belonging to the given device UID, one LayoutInfo at a time.
        LayoutInfoList layoutList = CameraListManager.getLayoutList(this, id);
        
        for (LayoutInfo info : layoutList.getList())
        {
            CameraListManager.removeLayoutInfo(this, info);
        }
    }
    
    private void finishWithResult()
    {
        // Always reports RESULT_OK; the caller has to read "Reload" to learn whether anything
        // changed.
        Bundle bundle = new Bundle();
        bundle.putBoolean("Reload", reloadNeeded);
        bundle.putInt("LayoutIndex", layoutIndex);
        Intent result = new Intent();
        result.putExtras(bundle);
        // The caller receives whether to reload and the layout index.
        setResult(RESULT_OK, result);
        finish();
    }
    
    private void setupRecyclerView()
    {
        // Needs binding and viewModel in place, since the adapter shares the view model's
        // extraVisibility and updateDeviceList writes the view model's text fields.
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        List<DeviceInfo> rootDevices = deviceList.getRootDevices();
        
        adapter = new DeviceListAdapter(this, rootDevices, deviceList,
                viewModel.extraVisibility, DeviceListViewModel.modeOn);
        
        // Sets the count text and title and rebinds the adapter before the RecyclerView is
        // attached, so the first layout already shows the root devices.
        updateDeviceList(rootDevices);
        
        recyclerView = (RecyclerView)findViewById(R.id.device_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this));
        
        // The layout direction lets the swipe helper mirror its gestures for right-to-left
        // locales.
        swipeHelper = new RecyclerSwipeTouchHelper(
                recyclerView,
                layoutDirection,
                adapter,
                new RecyclerSwipeTouchHelper.RecyclerItemProvider()
        {
            // Each view lookup also stores the position in clickedPosition, so the favorite and
            // remove buttons later act on the row that the swipe helper touched last; holders of
            // other types yield null and leave the position unchanged.
            @Override
            public View getFrontView(int position, RecyclerView.ViewHolder viewHolder)
            {
                if (viewHolder == null || !(viewHolder instanceof DeviceViewHolder))
                {
                    return null;
                }
                DeviceListActivity2.this.clickedPosition = position;
                return ((DeviceViewHolder)viewHolder).getBinding().itemLayout;
            }
            
            @Override
            public View getModeView(int position, RecyclerView.ViewHolder viewHolder)
            {
                if (viewHolder == null || !(viewHolder instanceof DeviceViewHolder))
                {
                    return null;
                }
                DeviceListActivity2.this.clickedPosition = position;
                // The swipe helper's mode, back and delete views map onto this row's alertIcon,
                // statusIcon and thumbnailView.
                return ((DeviceViewHolder)viewHolder).getBinding().alertIcon;
            }
            
            @Override
            public View getBackView(int position, RecyclerView.ViewHolder viewHolder)
            {
                if (viewHolder == null || !(viewHolder instanceof DeviceViewHolder))
                {
                    return null;
                }
                DeviceListActivity2.this.clickedPosition = position;
                return ((DeviceViewHolder)viewHolder).getBinding().statusIcon;
            }
            
            // Rows have no extra view for the swipe helper.
            @Override
            public View getExtraView(int position, RecyclerView.ViewHolder viewHolder)
            {
                return null;
            }
            
            @Override
            public View getDeleteButton(int position, RecyclerView.ViewHolder viewHolder)
            {
                if (viewHolder == null || !(viewHolder instanceof DeviceViewHolder))
                {
                    return null;
                }
                DeviceListActivity2.this.clickedPosition = position;
                return ((DeviceViewHolder)viewHolder).getBinding().thumbnailView;
            }
            
            @Override
            public int getMode()
            {
                // Mode 0 applies only when the mode-on control is hidden while modeOn is set;
                // every other combination uses mode 1.
                if (viewModel.modeOnVisibility.get() == View.GONE &&
                    DeviceListViewModel.modeOn.get())
                {
                    return 0;
                }
                return 1;
            }
            
            @Override
            public boolean isEditing()
            {
                return DeviceListViewModel.modeOn.get();
            }
        });
        
        // The same helper handles raw touches and ItemTouchHelper gestures; setSwipeEnabled
        // detaches only the touch listener and the click detector, not the ItemTouchHelper.
        recyclerView.setOnTouchListener(swipeHelper);
        
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(recyclerView);
        
        // A tap makes the tapped device the tracked one and sets reloadNeeded before building the
        // bundle, so live view always receives "Reload" as true.
        itemTouchDetector = new ItemTouchDetector(this,
                new ItemTouchDetector.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                DeviceInfo deviceInfo = (DeviceInfo)view.getTag();
                DeviceListAdapter.setTrackedDevice(deviceInfo);
                DeviceListActivity2.this.adapter.notifyDataSetChanged();
                DeviceListActivity2.this.reloadNeeded = true;
                
                // A device inside a station (non-empty SubStatonID) opens live view in device-list
                // mode with request code 10003; a top-level device simply ends this screen with
                // the result.
                if (deviceInfo.SubStatonID != null &&
                    !deviceInfo.SubStatonID.isEmpty())
                {
                    LiveViewActivity.deviceListMode = true;
                    Bundle args = new Bundle();
                    args.putSerializable("DeviceInfo", deviceInfo);
                    args.putBoolean("Reload", DeviceListActivity2.this.reloadNeeded);
                    args.putInt("LayoutIndex", DeviceListActivity2.this.layoutIndex);
                    Intent intent = new Intent();
                    intent.setClass(DeviceListActivity2.this, LiveViewActivity.class);
                    intent.putExtras(args);
                    DeviceListActivity2.this.startActivityForResult(intent, 10003);
                }
                else
                {
                    DeviceListActivity2.this.finishWithResult();
                }
            }
        });
        
        recyclerView.addOnItemTouchListener(itemTouchDetector);
        
        // Consuming every touch on the error layout stops taps from reaching the list underneath
        // while an error is shown.
        binding.errorLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return true;
            }
        });
        
        // The next-station control starts hidden.
        viewModel.nextStationVisibility.set(View.GONE);
    }
    
    private void createPortalHandler()
    {
        // Only the portal list gets a handler; onResume hands it to the sharing service. Message
        // codes choose the branch: 9 re-queries, 0 applies a query result, 3, 6 and 12 complete
        // deletes, and 19 opens login.
        if (isMvaasList)
        {
            portalHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == 9)
                    {
                        // Message 9 refreshes the currentDevice snapshot from storage before
                        // querying again, so that the next reply 0 compares against up-to-date
                        // data.
                        DeviceInfoList list = DeviceInfoList.loadFromStorage(DeviceListActivity2.this,
                                DeviceListActivity2.this.listName);
                        // currentDevice is updated only while a device is tracked.
                        if (DeviceListAdapter.getTrackedDevice() != null)
                        {
                            DeviceListActivity2.this.currentDevice = list.findDeviceByUid(
                                    DeviceListAdapter.getTrackedDevice().UID);
                        }
                        DeviceListActivity2.this.sharingService.queryAllCamera(LoginActivity.getLoginUser(DeviceListActivity2.this));
                    }
                    else if (msg.what == 0)
                    {
                        // A reply 0 is dropped entirely while the view model's scanCancelled flag
                        // is set; reloadDevices clears the flag again.
                        if (!DeviceListActivity2.this.viewModel.scanCancelled)
                        {
                            if (msg.arg1 == 0)
                            {
                                if (msg.obj != null)
                                {
                                    ArrayList<?> ids = (ArrayList<?>)msg.obj;
                                    // A successful reply with a non-empty list reconciles tracking
                                    // with the snapshot; an empty list clears tracking, and a
                                    // failed reply or a null payload leaves tracking as it is.
                                    if (ids.size() > 0)
                                    {
                                        DeviceInfoList list = DeviceInfoList.loadFromStorage(
                                                DeviceListActivity2.this, DeviceListActivity2.this.listName);
                                        
                                        if (DeviceListActivity2.this.currentDevice != null)
                                        {
                                            DeviceInfo tracked = DeviceListAdapter.getTrackedDevice();
                                            
                                            // When the snapshot and the tracked device disagree,
                                            // the snapshot wins. Example: snapshot UID "A" and
                                            // tracked "B" makes A tracked again and asks the
                                            // caller to reload.
                                            if (tracked != null &&
                                                !DeviceListActivity2.this.currentDevice.UID
                                                    .equals(tracked.UID))
                                            {
                                                DeviceListAdapter.setTrackedDevice(
                                                        DeviceListActivity2.this.currentDevice);
                                                DeviceListActivity2.this.reloadNeeded = true;
                                            }
                                        }
                                        else
                                        {
                                            // Without a snapshot, an existing tracked device
                                            // becomes the snapshot; if nothing is tracked, the
                                            // first stored device is tracked and adopted, and with
                                            // an empty stored list nothing changes.
                                            DeviceInfo tracked = DeviceListAdapter.getTrackedDevice();
                                            if (tracked != null)
                                            {
                                                DeviceListActivity2.this.reloadNeeded = true;
                                                DeviceListActivity2.this.currentDevice = tracked;
                                            }
                                            else if (!list.datalist.isEmpty())
                                            {
                                                DeviceListAdapter.setTrackedDevice(
                                                        (DeviceInfo)list.datalist.get(0));
                                                DeviceListActivity2.this.currentDevice =
                                                        DeviceListAdapter.getTrackedDevice();
                                                DeviceListActivity2.this.reloadNeeded = true;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        DeviceListAdapter.setTrackedDevice(null);
                                    }
                                }
                            }
                            
                            // After a login-driven query with a known device, P2P is started with
                            // that device's UID, credentials and the current session id, and the
                            // list is not reloaded on this path.
                            if (DeviceListActivity2.this.loginPending &&
                                DeviceListActivity2.this.currentDevice != null)
                            {
                                List<P2PServerInfo> p2pServers =
                                        ((PortalWrapper)DeviceListActivity2.this.sharingService).getP2PServers();
                                P2PServerInfo[] servers = null;
                                // The server array stays null when the portal returns a null or
                                // empty server list.
                                if (p2pServers != null && p2pServers.size() > 0)
                                {
                                    servers = new P2PServerInfo[p2pServers.size()];
                                    p2pServers.toArray(servers);
                                }
                                String sessionId = AppUtils.getSessionId(DeviceListActivity2.this);
                                DeviceListActivity2.this.mvaasManager.getP2p()
                                        .initialize(DeviceListActivity2.this.currentDevice.UID,
                                             DeviceListActivity2.this.currentDevice.UserName,
                                             DeviceListActivity2.this.currentDevice.UserPassword,
                                             sessionId, servers);
                                DeviceListActivity2.this.reloadNeeded = true;
                            }
                            else
                            {
                                DeviceListActivity2.this.reloadDevices();
                            }
                        }
                    }
                    else if (msg.what == 3)
                    {
                        // Message 3 completes a single delete; a non-zero arg1 or a missing UID
                        // payload shows the failure dialog with the service's text for arg1.
                        if (msg.arg1 != 0)
                        {
                            DeviceListActivity2.this.viewModel.showError(
                                    R.string.Failed_to_delete_device,
                                    DeviceListActivity2.this.sharingService.getErrorMessage(
                                            DeviceListActivity2.this, msg.arg1),
                                    R.string.OK, 0, false);
                        }
                        else if (msg.obj == null)
                        {
                            DeviceListActivity2.this.viewModel.showError(
                                    R.string.Failed_to_delete_device,
                                    DeviceListActivity2.this.sharingService.getErrorMessage(
                                            DeviceListActivity2.this, msg.arg1),
                                    R.string.OK, 0, false);
                        }
                        else
                        {
                            // On success obj is the removed UID; its storage is cleared and the
                            // entry at pendingDeleteIndex is removed from the stored list, which
                            // is then saved and redisplayed.
                            String removedUid = (String)msg.obj;
                            CameraListManager.clearStorage(DeviceListActivity2.this, removedUid);
                            DeviceInfoList list = DeviceInfoList.loadFromStorage(
                                    DeviceListActivity2.this, DeviceListActivity2.this.listName);
                            list.datalist.remove(DeviceListActivity2.this.pendingDeleteIndex);
                            DeviceInfoList.saveList(DeviceListActivity2.this, list,
                                    DeviceListActivity2.this.listName);
                            DeviceListActivity2.this.refreshDevices();
                            
                            // Afterwards the caller must reload if the tracked device is gone from
                            // the list, or if it is present but differs from the snapshot taken
                            // before the request.
                            DeviceInfo found = null;
                            if (DeviceListAdapter.getTrackedDevice() != null)
                            {
                                found = list.findDeviceByUid(
                                        DeviceListAdapter.getTrackedDevice().UID);
                            }
                            
                            if (found == null)
                            {
                                DeviceListActivity2.this.reloadNeeded = true;
                            }
                            else
                            {
                                DeviceInfo ref = found != null ? found : DeviceListActivity2.this.currentDevice;
                                // currentDevice may be null here if no tracked device existed when
                                // the delete was requested, in which case the list is reloaded.
                                if (DeviceListActivity2.this.currentDevice == null ||
                                    !DeviceListActivity2.this.currentDevice.UID.equals(ref.UID))
                                {
                                    DeviceListActivity2.this.reloadNeeded = true;
                                }
                            }
                        }
                        // Progress is hidden whether the delete succeeded or failed.
                        DeviceListActivity2.this.viewModel.setProgressVisible(false);
                    }
                    else if (msg.what == 6)
                    {
                        // Message 6 follows an undone share; on success, layout cameras owned by
                        // other accounts are unshared next, and only when none remain is the
                        // device itself dropped locally.
                        if (msg.arg1 != 0 || msg.obj == null)
                        {
                            DeviceListActivity2.this.viewModel.showError(
                                    R.string.Failed_to_delete_devices,
                                    DeviceListActivity2.this.sharingService.getErrorMessage(
                                            DeviceListActivity2.this, msg.arg1),
                                    R.string.OK, 0, false);
                        }
                        else
                        {
                            DeviceInfoList list = DeviceInfoList.loadFromStorage(
                                    DeviceListActivity2.this, DeviceListActivity2.this.listName);
                            OldDeviceInfo deviceInfo = list.getDevice(DeviceListActivity2.this.pendingDeleteIndex);
                            List<String> otherCameras = new ArrayList<String>();
                            // Cameras are collected from the pending device's layouts; any whose
                            // OwnerID differs from the login user, compared case-insensitively,
                            // must be unshared first.
                            LayoutInfoList layoutList = CameraListManager.loadLayoutList(
                                    DeviceListActivity2.this, deviceInfo.UID);
                            int layoutCount = layoutList.getList().size();
                            
                            for (int i = 0; i < layoutCount; ++i)
                            {
                                LayoutInfo layoutInfo = (LayoutInfo)layoutList.getList().get(i);
                                if (layoutInfo != null &&
                                    !layoutInfo.OwnerID.equalsIgnoreCase(
                                        LoginActivity.getLoginUser(DeviceListActivity2.this)))
                                {
                                    otherCameras.add(layoutInfo.CameraID);
                                }
                            }
                            
                            if (otherCameras.size() > 0)
                            {
                                String[] cameraIds = otherCameras.toArray(new String[0]);
                                // This issues another portal request; in this branch the stored
                                // list is not changed yet, so the tracked check below runs against
                                // the unchanged list.
                                DeviceListActivity2.this.sharingService.undoShareCameras(
                                        cameraIds, new String[] { LoginActivity.getLoginUser(DeviceListActivity2.this) });
                            }
                            else
                            {
                                // The device's storage is cleared and its P2P session stopped
                                // before the entry at pendingDeleteIndex is removed and saved.
                                CameraListManager.clearStorage(DeviceListActivity2.this, deviceInfo.UID);
                                DeviceListActivity2.this.mvaasManager.getP2p().stop();
                                list.datalist.remove(DeviceListActivity2.this.pendingDeleteIndex);
                                DeviceInfoList.saveList(DeviceListActivity2.this, list,
                                        DeviceListActivity2.this.listName);
                                DeviceListActivity2.this.refreshDevices();
                            }
                            
                            DeviceInfo found = null;
                            if (DeviceListAdapter.getTrackedDevice() != null)
                            {
                                found = list.findDeviceByUid(
                                        DeviceListAdapter.getTrackedDevice().UID);
                            }
                            
                            if (found == null)
                            {
                                DeviceListActivity2.this.reloadNeeded = true;
                            }
                            else
                            {
                                DeviceInfo ref = found != null ? found : DeviceListActivity2.this.currentDevice;
                                if (DeviceListActivity2.this.currentDevice == null ||
                                    !DeviceListActivity2.this.currentDevice.UID.equals(ref.UID))
                                {
                                    DeviceListActivity2.this.reloadNeeded = true;
                                }
                            }
                        }
                        DeviceListActivity2.this.viewModel.setProgressVisible(false);
                    }
                    else if (msg.what == 12)
                    {
                        // Message 12 finishes a delete; handleItemAction also sends it locally
                        // when a camera device has no layout cameras at all.
                        if (msg.arg1 != 0)
                        {
                            DeviceListActivity2.this.viewModel.showError(
                                    R.string.Failed_to_delete_device,
                                    DeviceListActivity2.this.sharingService.getErrorMessage(
                                            DeviceListActivity2.this, msg.arg1),
                                    R.string.OK, 0, false);
                        }
                        else
                        {
                            DeviceInfoList list = DeviceInfoList.loadFromStorage(
                                    DeviceListActivity2.this, DeviceListActivity2.this.listName);
                            OldDeviceInfo deviceInfo = list.getDevice(DeviceListActivity2.this.pendingDeleteIndex);
                            
                            // Only typeCameraV2 entries have local storage and a P2P session to
                            // release; other types only lose their list entry.
                            if (deviceInfo.Type == AppConstants.typeCameraV2)
                            {
                                CameraListManager.clearStorage(DeviceListActivity2.this, deviceInfo.UID);
                                DeviceListActivity2.this.mvaasManager.getP2p().stop();
                            }
                            
                            list.datalist.remove(DeviceListActivity2.this.pendingDeleteIndex);
                            DeviceInfoList.saveList(DeviceListActivity2.this, list,
                                    DeviceListActivity2.this.listName);
                            DeviceListActivity2.this.refreshDevices();
                            
                            DeviceInfo found = null;
                            if (DeviceListAdapter.getTrackedDevice() != null)
                            {
                                found = list.findDeviceByUid(
                                        DeviceListAdapter.getTrackedDevice().UID);
                            }
                            
                            if (found == null)
                            {
                                DeviceListActivity2.this.reloadNeeded = true;
                            }
                            else
                            {
                                DeviceInfo ref = found != null ? found : DeviceListActivity2.this.currentDevice;
                                if (DeviceListActivity2.this.currentDevice == null ||
                                    !DeviceListActivity2.this.currentDevice.UID.equals(ref.UID))
                                {
                                    DeviceListActivity2.this.reloadNeeded = true;
                                }
                            }
                        }
                        DeviceListActivity2.this.viewModel.setProgressVisible(false);
                    }
                    else if (msg.what == 19)
                    {
                        // Message 19 opens the login screen, passing arg1 along.
                        AppUtils.startLoginActivity(DeviceListActivity2.this, msg.arg1);
                    }
                }
            };
        }
    }
    
    /**
     * Deletes the device in the tapped row: local cameras and servers are removed at once, while
     * portal devices only start a request whose reply is handled by portalHandler.
     */
    private void handleItemAction(View view)
    {
        swipeHelper.reset();
        
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        // The device comes from the tag on the parent of the tapped view, and its position in
        // datalist is looked up by UID, giving -1 when it is absent.
        DeviceInfo deviceInfo = (DeviceInfo)((View)view.getParent()).getTag();
        int deviceIndex = deviceList.indexOfUid(deviceInfo.UID);
        
        if (!isMvaasList)
        {
            // Favorite references to a local device are dropped in memory; they reach storage only
            // through the saveList call in the camera or server branch.
            deviceList.removeFavoriteByUid(deviceInfo.UID);
            deviceList.removeFavoritesByKey(deviceInfo.UID);
        }
        
        // A favorite entry only asks the caller to reload; nothing is deleted or saved.
        if (deviceInfo.Type == AppConstants.typeFavorite)
        {
            reloadNeeded = true;
            return;
        }
        
        if (deviceInfo.Type == AppConstants.typeCamera ||
            deviceInfo.Type == AppConstants.typeServer)
        {
            // Layouts, per-device storage and the list entry all go before the list is saved.
            clearLayouts(deviceInfo.UID);
            CameraListManager.clearStorage(this, deviceInfo.UID);
            deviceList.datalist.remove(deviceIndex);
            
            if (deviceInfo.Type == AppConstants.typeServer)
            {
                // A server is also removed through the list's own removal, and its tunnel is
                // closed when a protocol is set.
                deviceList.removeDevice(this, deviceInfo);
                if (deviceInfo.sProtocol != null)
                {
                    TunnelManager.getInstance(this).disconnect(deviceInfo.UID);
                }
            }
            
            DeviceInfoList.saveList(this, deviceList, listName);
            OldDeviceInfo trackedDevice = DeviceListAdapter.getTrackedDevice();
            List<DeviceInfo> rootDevices = deviceList.getRootDevices();
            
            // When nothing is tracked, no replacement is picked here.
            if (trackedDevice != null && deviceList.indexOfUid(trackedDevice.UID) == -1)
            {
                DeviceListAdapter.setTrackedDevice(rootDevices.isEmpty() ? null : (DeviceInfo)rootDevices.get(0));
            }
            
            if (rootDevices.isEmpty() && !deviceList.myFavoriteList.isEmpty())
            {
                DeviceListAdapter.setTrackedDevice((DeviceInfo)deviceList.myFavoriteList.get(0));
            }
            
            updateDeviceList(rootDevices);
            reloadNeeded = true;
        }
        else if (deviceInfo.Type == AppConstants.typeServerV2)
        {
            // The snapshot and index are recorded before the request so that the reply can remove
            // the right entry and judge whether the selection changed.
            pendingDeleteIndex = deviceIndex;
            viewModel.setProgressVisible(true);
            if (DeviceListAdapter.getTrackedDevice() != null)
            {
                currentDevice = deviceList.findDeviceByUid(DeviceListAdapter.getTrackedDevice().UID);
            }
            
            // Owners remove the camera from the portal; any other account only undoes its own
            // share.
            if (deviceInfo.OwnerID.equalsIgnoreCase(
                LoginActivity.getLoginUser(this)))
            {
                sharingService.removeCamera(
                        LoginActivity.getLoginUser(this), deviceInfo.UID);
            }
            else
            {
                sharingService.undoShareCameras(
                        new String[] { deviceInfo.UID },
                        new String[] { LoginActivity.getLoginUser(this) });
            }
        }
        else if (deviceInfo.Type == AppConstants.typeCameraV2)
        {
            pendingDeleteIndex = deviceIndex;
            viewModel.setProgressVisible(true);
            if (DeviceListAdapter.getTrackedDevice() != null)
            {
                currentDevice = deviceList.findDeviceByUid(DeviceListAdapter.getTrackedDevice().UID);
            }
            
            // Layout cameras are split by whether the login user owns them, compared
            // case-insensitively; null layout entries are skipped.
            ArrayList<String> ownedCameras = new ArrayList<String>();
            List<String> sharedCameras = new ArrayList<String>();
            LayoutInfoList layoutList = CameraListManager.loadLayoutList(this, deviceInfo.UID);
            int layoutCount = layoutList.getList().size();
            
            for (int i = 0; i < layoutCount; ++i)
            {
                LayoutInfo layoutInfo = (LayoutInfo)layoutList.getList().get(i);
                if (layoutInfo != null)
                {
                    if (layoutInfo.OwnerID.equalsIgnoreCase(
                        LoginActivity.getLoginUser(this)))
                    {
                        ownedCameras.add(layoutInfo.CameraID);
                    }
                    else
                    {
                        sharedCameras.add(layoutInfo.CameraID);
                    }
                }
            }
            
            // Owned cameras are deleted in one request; shared cameras are handled only when the
            // account owns none of them. With neither, the entry is dropped as after an undone share.
            if (ownedCameras.size() > 0)
            {
                sharingService.removeCameras(
                        LoginActivity.getLoginUser(this), ownedCameras);
            }
            else if (sharedCameras.size() > 0)
            {
                sharingService.undoShareCameras(
                        sharedCameras.toArray(new String[0]),
                        new String[] { LoginActivity.getLoginUser(this) });
            }
            else
            {
                // Reply 12 is sent locally so the entry is removed through the same path as a
                // portal reply.
                portalHandler.sendEmptyMessage(12);
            }
        }
        else
        {
            // Any other device type only sets the reload flag.
            reloadNeeded = true;
        }
    }
    
    public void showStationTitle(DeviceInfo device)
    {
        // A null device leaves the title and footer untouched.
        if (device == null)
            return;
        
        if (device.SubStatonID == null || device.SubStatonID.isEmpty())
        {
            viewModel.titleText.set(getString(R.string.Device_list));
        }
        else
        {
            // Devices inside a station show the innermost station's name and hide the next-station
            // control and the footer.
            DeviceInfo.ParentInfo station = device.SubStatonID.getLast();
            viewModel.titleText.set(station.Name);
            viewModel.nextStationVisibility.set(View.GONE);
            viewModel.footerVisibility.set(View.GONE);
        }
    }
    
    // ==================== Lifecycle ====================
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK returns are handled: 10001 redisplays the top-level list, 10002
        // re-queries the portal with progress shown, and 10003, the return from live view,
        // rebuilds the selected station's children unless modeOn is set.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 10001)
            {
                refreshDevices();
            }
            else if (requestCode == 10002)
            {
                viewModel.setProgressVisible(true);
                sharingService.queryAllCamera(LoginActivity.getLoginUser(this));
            }
            else if (requestCode == 10003)
            {
                DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
                if (!DeviceListViewModel.modeOn.get())
                {
                    updateDeviceList(deviceList.getChildDevices(selectedStation));
                }
            }
        }
    }
    
    public void onClickDelete(View view)
    {
        // Only shows the confirmation with a DELETE button, handing the tapped view to the view
        // model; nothing is deleted here.
        viewModel.showError(0,
                getString(R.string.The_devices_will_be_deleted_permanently_Are_you_sure_you_want_to_delete),
                R.string.DELETE, view, true);
    }
    
    public void onClickFavorite(View view)
    {
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        // Adds the adapter row at clickedPosition to the favorites and saves it; the rows are not
        // redrawn.
        deviceList.addFavorite((DeviceInfo)adapter.getDevices().get(clickedPosition));
        DeviceInfoList.saveList(this, deviceList, listName);
        swipeHelper.reset();
    }
    
    public void onClickRemove(View view)
    {
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        // A favorite-type row clears the device's layout list; any other row removes the favorite
        // at clickedPosition, which matches the row only while favorites are displayed.
        OldDeviceInfo deviceInfo = (DeviceInfo)((View)view.getParent()).getTag();
        
        if (deviceInfo.Type == AppConstants.typeFavorite)
        {
            CameraListManager.clearLayoutList(this, deviceInfo.UID);
            adapter.notifyDataSetChanged();
        }
        else
        {
            deviceList.myFavoriteList.remove(clickedPosition);
            DeviceInfoList.saveList(this, deviceList, listName);
            refreshDevices();
        }
        
        swipeHelper.reset();
        // Both branches reset the swipe state and ask the caller to reload.
        reloadNeeded = true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout direction is read before setupRecyclerView, which passes it to the swipe
        // helper.
        layoutDirection = getApplicationContext().getResources().getConfiguration().getLayoutDirection();
        binding = (DeviceListBindingBase)DataBindingUtil.setContentView(this, R.layout.device_list_activity_2);
        listName = getIntent().getStringExtra("DeviceListName");
        
        // The "DeviceListName" extra is required, since it is dereferenced at once; only the
        // per-user portal key marks the portal list.
        if (listName.equalsIgnoreCase(
            AppConstants.mvaasDeviceKey + "@" + LoginActivity.getLoginUser(this)))
        {
            isMvaasList = true;
        }
        else
        {
            isMvaasList = false;
        }
        
        // The handler and navigation listener already exist here because field initializers run
        // before onCreate.
        viewModel = new DeviceListViewModel(this, listName, handler, isMvaasList, navigationListener);
        binding.setViewModel(viewModel);
        
        if (isMvaasList)
        {
            viewModel.footerVisibility.set(View.GONE);
        }
        
        // The portal service has to exist before onResume, which hands it portalHandler and which
        // runs on every resume.
        mvaasManager = MvaasManager.getInstance(this);
        sharingService = mvaasManager.getPortal();
        
        setupRecyclerView();
        
        // The currentDevice snapshot is taken from the freshly stored list for whichever device is
        // tracked on entry.
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        if (DeviceListAdapter.getTrackedDevice() != null)
        {
            currentDevice = deviceList.findDeviceByUid(DeviceListAdapter.getTrackedDevice().UID);
        }
        
        // Load device list if MVAAS
        if (isMvaasList)
        {
            // The query is sent now, while portalHandler is created only afterwards and passed to
            // the service in onResume.
            viewModel.setProgressVisible(true);
            sharingService.queryAllCamera(LoginActivity.getLoginUser(this));
        }
        
        createPortalHandler();
        // Simulates a tap on the mode-off button so the screen always starts in mode-off state.
        viewModel.modeOffAction.onClick(binding.modeOffButton);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first pops the drill-down stack filled by onNextStationClick; only at the top
            // level does it end the screen with its result.
            if (!viewModel.getStack().isEmpty())
            {
                @SuppressWarnings("unchecked")
                List<DeviceInfo> previousList = (List<DeviceInfo>)viewModel.getStack().pop();
                updateDeviceList(previousList);
            }
            else
            {
                finishWithResult();
            }
            
            // The event is always consumed, so the default back handling never runs.
            viewModel.updateEmptyState();
            swipeHelper.reset();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    public void onNextStationClick(View view)
    {
        // The displayed list is pushed before drilling down so that back can restore it.
        List<DeviceInfo> currentList = adapter.getDevices();
        viewModel.getStack().push(currentList);
        
        // The station's DeviceInfo sits on the tag of the clicked view's grandparent.
        selectedStation = (DeviceInfo)((View)view.getParent().getParent()).getTag();
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(this, listName);
        updateDeviceList(deviceList.getChildDevices(selectedStation));
        viewModel.updateEmptyState();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Clearing the callback handler here and restoring it in onResume means replies are passed
        // to portalHandler only while this screen is in the foreground.
        sharingService.setCallbackHandler(null);
        if (isMvaasList)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        sharingService.setCallbackHandler(portalHandler);
        if (isMvaasList)
        {
            // The session receiver lives only between resume and pause, paired with the unregister
            // in onPause.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    sessionReceiver, new IntentFilter("session.update.notification"));
        }
    }
    
    public void setSwipeEnabled(boolean enabled)
    {
        // Turns row tapping and swiping, the next-station icons and the scan button on or off
        // together.
        if (enabled)
        {
            recyclerView.addOnItemTouchListener(itemTouchDetector);
            recyclerView.setOnTouchListener(swipeHelper);
            recyclerView.setEnabled(true);
            
            // Only rows currently bound to a holder get their next-station icon updated; rows
            // bound later keep whatever clickability their layout gives them.
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); ++i)
            {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null)
                {
                    holder.itemView.findViewById(R.id.next_station_icon).setClickable(true);
                }
            }
            
            binding.scanButton.setClickable(true);
        }
        else
        {
            recyclerView.removeOnItemTouchListener(itemTouchDetector);
            recyclerView.setOnTouchListener(null);
            recyclerView.setEnabled(false);
            
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); ++i)
            {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null)
                {
                    holder.itemView.findViewById(R.id.next_station_icon).setClickable(false);
                }
            }
            
            binding.scanButton.setClickable(false);
        }
    }
}
