/*
 * Shows the devices shared with one account, named by the userID and nickName intent extras, and
 * lets the user change which of their own devices are shared with it. onCreate asks the sharing
 * service for the relations, and replies come back on the Handler. The Handler chains a
 * shared-count query after each relation list, then refreshes the list and ends loading. Edit
 * merges locally stored owned devices, marked ShareStatus -1, into devices and preselects the ones
 * already shared. Done diffs the selection against devices: it shares the newly checked ones,
 * unshares the unchecked ones, then asks for the relations again.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;

public class SharedDevicesAccountInfo extends Activity {
    private TextView nameText;
    private TextView accountText;
    private ListView deviceList;
    private TextView editDoneButton;
    private RelativeLayout progressLayout;
    private ImageView progressAnimation;
    private RelativeLayout emptyLayout;
    private String userId;
    private String nickName;
    /**
     * Camera IDs to unshare, rebuilt by saveSharing before it sends any request. Handler case 11
     * reads it so that unsharing runs only after the share request succeeds.
     */
    ArrayList<String> unsharedCameraIds;

    private SharingService accountService;

    private RelativeLayout messageLayout;
    private TextView messageText;
    private TextView messageButton;

    private Handler handler;
    private DeviceAdapter adapter = new DeviceAdapter();
    /**
     * Switches the adapter between view mode (status icons) and edit mode (checkboxes and shared
     * counts).
     */
    private Boolean editing = false;
    /**
     * Replaced as a whole when a relation list arrives. In edit mode it also holds local owned
     * entries with ShareStatus -1, which exitEditMode strips out again.
     */
    private ArrayList<PortalWrapper.SharedDeviceInfo> devices = new ArrayList<>();
    /**
     * Rows checked in edit mode. saveSharing and getView match these by CameraID, while the
     * checkbox listener adds and removes them by object.
     */
    private ArrayList<PortalWrapper.SharedDeviceInfo> selectedDevices = new ArrayList<>();

    /**
     * Stays null until a status reply succeeds; until then getSharedCount returns 0 for every
     * camera.
     */
    private ArrayList<PortalWrapper.SharedDeviceStatus> deviceStatuses = null;

    /**
     * Built at the end of onCreate, and onResume hands it to the sharing service.
     */
    private void createHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message m) {
                switch (m.what) {
                    // shared device list received
                    case 13:
                        // On failure the old devices list is kept. Case 17 decides the final empty
                        // or list visibility from devices anyway.
                        if (m.arg1 == 0 && m.obj != null) {
                            devices = (ArrayList<PortalWrapper.SharedDeviceInfo>) m.obj;
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            deviceList.setVisibility(View.GONE);
                        }
                        // The status query is sent on success and on failure alike, because its
                        // reply is what ends loading and edit mode.
                        accountService.querySharedStatusList();
                        break;
                    // unshare result
                    case 12:
                        if (m.arg1 == 0) {
                            // Requerying the relations runs the 13 then 17 chain, which refreshes
                            // the list and leaves edit mode.
                            accountService.queryRelations(userId);
                        } else {
                            showError(m.arg1);
                        }
                        break;
                    // share result, then unshare the deselected devices
                    case 11:
                        if (m.arg1 == 0) {
                            // Sharing succeeded. Unsharing is chained here so only one request is
                            // out at a time, and its result arrives as case 12.
                            if (!unsharedCameraIds.isEmpty()) {
                                accountService.undoShareCameras(unsharedCameraIds.toArray(new String[0]), new String[]{userId});
                            } else {
                                accountService.queryRelations(userId);
                            }
                        } else {
                            showError(m.arg1);
                        }
                        break;
                    // shared count per device received
                    case 17:
                        // A failed or empty status reply keeps the earlier deviceStatuses, so the
                        // counts may be stale rather than missing.
                        if (m.arg1 == 0 && m.obj != null) {
                            deviceStatuses = (ArrayList<PortalWrapper.SharedDeviceStatus>) m.obj;
                        }
                        if (!devices.isEmpty()) {
                            emptyLayout.setVisibility(View.GONE);
                            deviceList.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            deviceList.setVisibility(View.GONE);
                        }
                        setLoading(false);
                        // This also removes the local -1 entries and clears the selection, so the
                        // list shows only the server's relations.
                        exitEditMode();
                        break;
                    case 19:
                        // arg1 is passed on unchanged to AppUtils.startLoginActivity.
                        AppUtils.startLoginActivity(SharedDevicesAccountInfo.this, m.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Drops the local owned entries that are not shared (ShareStatus -1). Example: for [A(-1),
     * B(-1), C(1)], A is removed at i=0 and i-- keeps i at 0, so B, now shifted into that slot, is
     * checked and removed too, leaving [C].
     */
    private void removeUnsharedEntries() {
        for (int i = 0; i < devices.size(); i++) {
            PortalWrapper.SharedDeviceInfo info = devices.get(i);
            if (info.ShareStatus == -1) {
                devices.remove(info);
                i--;
            }
        }
    }

    /**
     * Leaves edit mode on with the Done label, and keeps selectedDevices and the local entries, so
     * the user can press Done again to retry.
     */
    private void showError(int error) {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(accountService.getErrorMessage(this, error));
        setLoading(false);
        editDoneButton.setText(getResources().getString(R.string.Done));
        editing = true;
    }

    /**
     * While a request is pending, the button and the list are disabled so the selection can't
     * change. The progress image must be an AnimationDrawable or the cast fails.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            editDoneButton.setEnabled(false);
            deviceList.setEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
            AnimationDrawable progress = (AnimationDrawable) progressAnimation.getDrawable();
            progress.start();
        } else {
            editDoneButton.setEnabled(true);
            deviceList.setEnabled(true);
            AnimationDrawable progress = (AnimationDrawable) progressAnimation.getDrawable();
            progress.stop();
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the device list stored under mvaasDeviceKey@login user and adds each owned device not
     * yet in devices as a ShareStatus -1 entry. A server-type entry adds itself. A camera-type
     * entry makes the whole stored camera layout list be scanned. containsCamera keeps repeated
     * calls, and several camera-type entries, from adding the same camera twice.
     */
    private void loadOwnedDevices() {
        DeviceInfoList deviceInfoList = DeviceInfoList.loadFromStorage(this, AppConstants.mvaasDeviceKey + "@" + LoginActivity.getLoginUser(this));
        if (deviceInfoList != null) {
            for (int i = 0; i < deviceInfoList.datalist.size(); i++) {
                DeviceInfo deviceInfo = deviceInfoList.getDevice(i);
                if (deviceInfo.Type == AppConstants.typeServerV2) {
                    if (!containsCamera(deviceInfo.UID)) {
                        if (deviceInfo.OwnerID.equals(LoginActivity.getLoginUser(this))) {
                            PortalWrapper.SharedDeviceInfo device = new PortalWrapper.SharedDeviceInfo();
                            device.Type = deviceInfo.Type;
                            device.CameraID = deviceInfo.UID;
                            device.ShareStatus = -1;
                            device.Name = deviceInfo.Name;
                            devices.add(device);
                        }
                    }
                } else if (deviceInfo.Type == AppConstants.typeCameraV2) {
                    // The camera entries take their Type from the device entry being scanned and
                    // their name from the layout's HostName. Only layouts whose OwnerID is the
                    // logged-in user are added.
                    for (LayoutInfo layoutInfo : CameraListManager.loadLayoutList(TelveliaApplication.getContext(), AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(this)).getList()) {
                        if (layoutInfo != null) {
                            if (!containsCamera(layoutInfo.CameraID)) {
                                if (layoutInfo.OwnerID.equals(LoginActivity.getLoginUser(this))) {
                                    PortalWrapper.SharedDeviceInfo device = new PortalWrapper.SharedDeviceInfo();
                                    device.Type = deviceInfo.Type;
                                    device.CameraID = layoutInfo.CameraID;
                                    device.ShareStatus = -1;
                                    device.Name = layoutInfo.HostName;
                                    devices.add(device);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves edit mode without saving. Local entries and the selection are discarded, and the list
     * is redrawn in view mode.
     */
    private void exitEditMode() {
        editDoneButton.setText(getResources().getString(R.string.Edit));
        editing = false;
        removeUnsharedEntries();
        selectedDevices.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds two lists. Checked entries with ShareStatus -1 are to be shared. Entries with any
     * other status (0, 1 or 2) that are not checked are to be unshared. Example: devices A(1),
     * B(-1), C(0) with B and C checked gives share [B] and unshare [A]. shareCameras(B) goes
     * first, and case 11 then unshares A.
     */
    private void saveSharing() {
        ArrayList<String> cameraIds = new ArrayList<>();
        for (PortalWrapper.SharedDeviceInfo selectedDevice : selectedDevices) {
            if (selectedDevice.ShareStatus == -1) {
                cameraIds.add(selectedDevice.CameraID);
            }
        }
        unsharedCameraIds = new ArrayList<>();
        for (PortalWrapper.SharedDeviceInfo device : devices) {
            if (device.ShareStatus != -1) {
                boolean f = false;
                for (PortalWrapper.SharedDeviceInfo selectedDevice : selectedDevices) {
                    if (device.CameraID.equals(selectedDevice.CameraID)) {
                        f = true;
                    }
                }
                if (!f) {
                    unsharedCameraIds.add(device.CameraID);
                }
            }
        }
        // When nothing needs sharing, the unshare request is sent directly, and its result is
        // handled by case 12.
        if (!cameraIds.isEmpty()) {
            accountService.shareCameras(cameraIds.toArray(new String[0]), new String[]{userId});
        } else if (!unsharedCameraIds.isEmpty()) {
            accountService.undoShareCameras(unsharedCameraIds.toArray(new String[0]), new String[]{userId});
        }
        // With no changes, no request is sent and edit mode ends at once. Otherwise loading stays
        // on until case 17 or showError.
        if (cameraIds.isEmpty() && unsharedCameraIds.isEmpty()) {
            exitEditMode();
        } else {
            setLoading(true);
        }
    }

    /**
     * Linear search by CameraID. Returns 0 when no statuses have arrived or the camera is not
     * listed.
     */
    private int getSharedCount(String cameraId) {
        if (deviceStatuses != null) {
            for (PortalWrapper.SharedDeviceStatus status : deviceStatuses) {
                if (status.CameraID.equals(cameraId)) {
                    return status.SharedCount;
                }
            }
        }
        return 0;
    }

    /**
     * Expects userId and nickName to be set already, so onCreate calls it after reading the
     * extras.
     */
    private void initViews() {
        nameText = findViewById(R.id.text_name);
        accountText = findViewById(R.id.text_account);
        deviceList = findViewById(R.id.listview);
        editDoneButton = findViewById(R.id.edit_done);
        progressLayout = findViewById(R.id.progress_layout);
        progressAnimation = findViewById(R.id.progress_animation);
        emptyLayout = findViewById(R.id.empty_layout);

        accountText.setText(userId);
        nameText.setText(nickName);
        // An empty account or name hides its TextView instead of leaving a blank line.
        accountText.setVisibility(accountText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        nameText.setVisibility(nameText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        editDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    editDoneButton.setText(getResources().getString(R.string.Edit));
                    editing = false;
                    // The label and flag are reset before saving. On failure, showError switches
                    // them back to Done and true.
                    saveSharing();
                } else {
                    editDoneButton.setText(getResources().getString(R.string.Done));
                    editing = true;
                    // Loads the owned devices first, so the preselect loop below checks only
                    // entries the server reports as shared in any state.
                    loadOwnedDevices();
                    for (PortalWrapper.SharedDeviceInfo device : devices) {
                        if (device.ShareStatus != -1) {
                            selectedDevices.add(device);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        deviceList.setAdapter(adapter);

        messageLayout = findViewById(R.id.messageLayout);
        // Consumes every touch, so while the message overlay is visible nothing underneath it
        // responds.
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        messageText = findViewById(R.id.messageContext);
        messageButton = findViewById(R.id.messageButton2);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Linear search of devices by CameraID, used to avoid adding duplicates in loadOwnedDevices.
     */
    private boolean containsCamera(String cameraId) {
        for (PortalWrapper.SharedDeviceInfo info : devices) {
            if (info.CameraID.equals(cameraId))
                return true;
        }

        return false;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_account_info_activity);

        userId = getIntent().getStringExtra("userID");
        nickName = getIntent().getStringExtra("nickName");

        accountService = MvaasManager.getInstance(this).getPortal();
        // The query goes out before createHandler runs. The handler is registered with the service
        // later, in onResume.
        accountService.queryRelations(userId);

        initViews();
        createHandler();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode, Back discards the changes instead of saving them. Otherwise it closes
            // the screen with RESULT_OK.
            if (editing) {
                exitEditMode();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback handler is cleared while paused, and onResume sets it again.
        accountService.setCallbackHandler(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        accountService.setCallbackHandler(handler);
    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are recycled, so every visual property (alpha, visibility, text, checkbox state)
         * is reset on each bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View model = convertView;

            if (model == null) {
                LayoutInflater inflater = getLayoutInflater();
                model = inflater.inflate(R.layout.sd_device_item, null);
                // The tag is also reset on each bind below, so the checkbox listener always reads
                // the row's current device.
                model.setTag(getItem(position));

                CheckBox cb = (CheckBox) model.findViewById(androidx.appcompat.R.id.checkbox);
                cb.setOnCheckedChangeListener(checkedChangeListener);
            }

            final View curView = model;
            ImageView icon = (ImageView) curView.findViewById(androidx.media.R.id.icon);
            CheckBox cb = (CheckBox) curView.findViewById(androidx.appcompat.R.id.checkbox);
            TextView name = (TextView) curView.findViewById(R.id.name);
            ImageView status = (ImageView) curView.findViewById(R.id.status);
            TextView sharedCount = curView.findViewById(R.id.shared_count);

            icon.setAlpha((float) 1);
            name.setAlpha((float) 1);
            sharedCount.setAlpha((float) 1);
            PortalWrapper.SharedDeviceInfo device = (PortalWrapper.SharedDeviceInfo) getItem(position);
            curView.setTag(device);

            sharedCount.setText("");
            // An empty Name falls back to the CameraID.
            name.setText(device.Name.isEmpty() ? device.CameraID : device.Name);
            name.setVisibility(name.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            sharedCount.setVisibility(sharedCount.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            if (device.Type == AppConstants.typeServerV2) {
                icon.setImageResource(R.drawable.icon_list_server);
            } else if (device.Type == AppConstants.typeCameraV2) {
                icon.setImageResource(R.drawable.icon_list_camera);
            }
            if (editing) {
                cb.setVisibility(View.VISIBLE);
                status.setVisibility(View.INVISIBLE);
                // The shared count is shown only in edit mode and only when it is nonzero. For
                // example, a count of 2 fills the x_shared format with 2.
                int count = getSharedCount(device.CameraID);
                if (count != 0)
                    sharedCount.setText(String.format(getString(R.string.x_shared), String.valueOf(count)));

                // A device that is not yet shared and whose count equals exactly 4 gets faded
                // text, and its checkbox is hidden so it can't be selected.
                if (count == 4 && editing && device.ShareStatus == -1) {
                    curView.setBackgroundResource(R.color.shared_item_mask);
                    icon.setAlpha((float) 0.4);
                    name.setAlpha((float) 0.25);
                    sharedCount.setAlpha((float) 0.25);
                    cb.setVisibility(View.GONE);
                }
            } else {
                // In view mode the ShareStatus picks the icon: 0 shows the pending image, 2 shows
                // the rejected image, and -1 and 1 show none.
                switch (device.ShareStatus) {
                    case -1:
                        status.setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        status.setVisibility(View.VISIBLE);
                        status.setImageResource(R.drawable.icon_pending);
                        break;
                    case 1:
                        status.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        status.setVisibility(View.VISIBLE);
                        status.setImageResource(R.drawable.icon_rejected);
                        break;
                }
                cb.setVisibility(View.GONE);
            }

            boolean checked = false;
            // Rows are matched by CameraID rather than by object, so the rows preselected on
            // entering Edit show as checked.
            for (PortalWrapper.SharedDeviceInfo sharedDevice : selectedDevices) {
                if (device.CameraID.equals(sharedDevice.CameraID))
                    checked = true;
            }

            curView.setBackgroundResource(android.R.color.white);
            // The listener is detached while the checkbox state is set in code, so the binding
            // itself does not add or remove selectedDevices entries.
            cb.setOnCheckedChangeListener(null);
            if (checked)
                cb.setChecked(true);
            else
                cb.setChecked(false);
            cb.setOnCheckedChangeListener(checkedChangeListener);

            return model;
        }
    }

    /**
     * Shared by every row. It finds the row as the checkbox's parent RelativeLayout and reads the
     * device from that row's tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RelativeLayout item = (RelativeLayout) buttonView.getParent();
            item.setBackgroundResource(android.R.color.white);

            PortalWrapper.SharedDeviceInfo device = (PortalWrapper.SharedDeviceInfo) item.getTag();
            if (isChecked) {
                // Fires only when the state actually changes, so a user check adds the device once
                // and an uncheck removes that object.
                selectedDevices.add(device);
            } else {
                selectedDevices.remove(device);
            }
        }
    };
}
