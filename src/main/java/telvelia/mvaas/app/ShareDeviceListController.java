/*
 * Tracks which pending shared devices the user accepts or rejects, keeps acceptances within a
 * budget of 16 slots, sends the replies and applies the server's answer. loadDevices fills devices
 * and a parallel options list. setOption and acceptAll change the options and recompute the
 * observable counters that the layout binds to. submitSelections turns the options into (accepted,
 * device) pairs and sends them through the SharingService. The reply arrives on refreshHandler,
 * and handleResponse then drops devices, resets the options and calls the listener. devices,
 * options and totalCount must stay the same length, because the adapter indexes all three by
 * position.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.util.Pair;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.app.AppConfig;

import java.util.ArrayList;
import java.util.List;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.retrofit.response.DeviceListResponse;

public class ShareDeviceListController
{
    public interface OnChangeListener {
        public void onChanged();
    }

    public enum Option {
        NORMAL,
        ACCEPT,
        REJECT
    }

    public ObservableInt totalCount = new ObservableInt(0);
    public ObservableInt remainingSlots = new ObservableInt(0);
    public ObservableInt acceptedCount = new ObservableInt(0);
    public ObservableInt selectedCount = new ObservableInt(0);
    public ObservableInt maxDevices = new ObservableInt(16);
    public ObservableBoolean loading = new ObservableBoolean(false);
    public ObservableBoolean suppressRefresh = new ObservableBoolean(false);
    public ObservableField<String> message = new ObservableField<>("");
    public ObservableField<String> buttonText = new ObservableField<>("");
    public ObservableInt buttonColor = new ObservableInt(R.color.cancel_button);
    public ObservableInt messageVisibility = new ObservableInt(View.VISIBLE);

    SharingService manager;
    private List<DeviceInfo> devices;
    private List<Option> options;
    /**
     * Kept from submitSelections until the reply, so that dismissAndSubmit can send again whatever
     * handleResponse left in it.
     */
    private List<Pair<Boolean, DeviceInfo>> selections = new ArrayList<>();
    private Context context;
    private OnChangeListener listener;

    /**
     * Set as the service's callback handler in the constructor. Only messages whose what is 9 are
     * handled; arg1 carries the response code and obj the list of failure entries.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                handleResponse(msg.arg1, (List<DeviceListResponse.DeviceEntry>) msg.obj);

                // When handleResponse has set suppressRefresh, it is cleared again 1.5 seconds
                // later.
                if (suppressRefresh.get()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            suppressRefresh.set(false);
                        }
                    }, 1500);
                }
            }
        }
    };

    public ShareDeviceListController(final Context context, OnChangeListener listener) {
        this.context = context;
        this.listener = listener;
        this.manager = MvaasManager.getInstance(context).getPortal();
        manager.setCallbackHandler(refreshHandler);
        loadDevices();
    }

    private void loadDevices() {
        devices = manager.getPendingDevices();
        totalCount.set(devices.size());
        options = new ArrayList<>();
        for (int i = 0; i < devices.size(); ++i) {
            options.add(Option.NORMAL);
        }
        // The budget is 16 minus the slots already used by this account.
        remainingSlots.set(16 - usedSlots());
    }

    private void showMessage(String msg, int visibility, int textId, int colorId) {
        message.set(msg);
        messageVisibility.set(visibility);
        buttonText.set(context.getString(textId));
        buttonColor.set(colorId);
    }

    protected int usedSlots() {
        // Both storage keys are scoped to the logged-in user.
        String accountDeviceListKey = AppConfig.DEVICE_LIST_KEY + "@" + LoginActivity.getLoginUser(context);
        String accountCameraListKey = AppConfig.CAMERA_LIST_KEY + "@" + LoginActivity.getLoginUser(context);
        DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(context, accountDeviceListKey);
        int deviceCount = deviceList.getDeviceCount();
        int cameraCount = CameraListManager.countEntries(context, accountCameraListKey);
        // One camera entry is left out of the count whenever any exist. Example: 3 devices and 5
        // camera entries give 3 + 4 = 7 used slots, so loadDevices sets 9 remaining.
        if (cameraCount > 0) {
            cameraCount -= 1;
        }
        return deviceCount + cameraCount;
    }

    private void sendSelections(List<Pair<Boolean, DeviceInfo>> selections) {
        // With nothing to send, no request is made and loading is never set.
        if (selections.isEmpty()) {
            return;
        }

        // loading stays true until handleResponse clears it.
        loading.set(true);
        manager.replyShareRelation(selections);
    }

    public DeviceInfo getDevice(int index) {
        return devices.get(index);
    }

    public Option getOption(int index) {
        return options.get(index);
    }

    public void handleResponse(int response, List<DeviceListResponse.DeviceEntry> failures) {
        loading.set(false);
        // Any non-zero response leaves the devices, options and counters as they were and shows
        // the service's error message.
        if (response == 0) {
            boolean hasFullSlots = false;
            List<String> devicesToDelete = new ArrayList<String>();
            // Sub-status 620 drops the device from the list; 501 means the account's device limit was reached
            for (DeviceListResponse.DeviceEntry entry : failures) {
                if (entry.substatus == 620) {
                    devicesToDelete.add(entry.deviceId);
                } else if (entry.substatus == 501) {
                    showMessage(context.getString(R.string.No_more_than_16_devices_are_allowed_to_be_added_for_one_account), View.INVISIBLE, R.string.OK, R.color.button_bg);
                    hasFullSlots = true;
                    break;
                }
            }
            // This also holds when failures is empty (0 == 0). In that branch selections and
            // acceptedCount are left as they are.
            if (devicesToDelete.size() == failures.size()) {
                suppressRefresh.set(true);
            } else {
                int validCount = 0;
                if (!devicesToDelete.isEmpty()) {
                    // Walks backwards so that removing index i does not shift entries not yet
                    // visited. validCount counts the accepted selections whose device was dropped.
                    for (int i = selections.size() - 1; i >= 0; --i) {
                        Pair<Boolean, DeviceInfo> pair = selections.get(i);
                        if (devicesToDelete.contains(pair.second.UID)) {
                            if (pair.first) {
                                ++validCount;
                            }

                            selections.remove(i);
                        }
                    }
                }
                acceptedCount.set(validCount);
                if (!hasFullSlots) {
                    // The count is taken after the dropped devices' selections have been removed.
                    showMessage(String.format("Failed to reply %d devices", selections.size()), View.VISIBLE, R.string.CANCEL, R.color.cancel_button);
                }
            }

            for (int i = devices.size() - 1; i >= 0; --i) {
                if (devicesToDelete.contains(devices.get(i).UID)) {
                    devices.remove(i);
                }
            }

            totalCount.set(devices.size());

            // Every option is reset to NORMAL, since removing devices shifted the indexes.
            options = new ArrayList<>();
            for (int i = 0; i < devices.size(); ++i) {
                options.add(Option.NORMAL);
            }

            // Example: 9 remaining and 3 accepted leave 6 remaining.
            remainingSlots.set(remainingSlots.get() - acceptedCount.get());
            acceptedCount.set(0);
            selectedCount.set(0);
            listener.onChanged();
        } else {
            showMessage(manager.getErrorMessage(context, response), View.VISIBLE, R.string.CANCEL, R.color.cancel_button);
        }
    }

    public boolean isSlotsFull() {
        // With 0 remaining and nothing accepted, this already returns true.
        return remainingSlots.get() == acceptedCount.get();
    }

    public void acceptAll(View v) {
        // Example: with 3 remaining, 5 devices and options N,R,N,A,R, rows 0 to 2 become ACCEPT,
        // row 3 goes back to NORMAL and row 4 stays REJECT. That gives 3 accepted and 4 selected.
        int fullCount = Math.min(remainingSlots.get(), totalCount.get());
        int selectCount = 0;
        int i;
        for (i = 0; i < fullCount; ++i) {
            options.set(i, Option.ACCEPT);
            selectCount += 1;
        }
        for (i = fullCount; i < totalCount.get(); ++i) {
            Option current = options.get(i);
            if (current == Option.ACCEPT) {
                options.set(i, Option.NORMAL);
            } else if (current == Option.REJECT) {
                selectCount += 1;
            }
        }

        acceptedCount.set(fullCount);
        selectedCount.set(selectCount);

        listener.onChanged();
    }

    public void clearMessage(View v) {
        message.set("");
    }

    public void dismissAndSubmit(View v) {
        message.set("");
        sendSelections(selections);
    }

    public void submitSelections(View v) {
        selections.clear();
        // Only ACCEPT and REJECT rows become pairs; true marks an accept and false a reject.
        for (int i = 0; i < totalCount.get(); ++i) {
            Option current = options.get(i);
            if (current == Option.ACCEPT) {
                selections.add(new Pair<Boolean, DeviceInfo>(true, devices.get(i)));
            } else if (current == Option.REJECT) {
                selections.add(new Pair<Boolean, DeviceInfo>(false, devices.get(i)));
            }
        }

        sendSelections(selections);
    }

    public void setOption(int index, Option option) {
        options.set(index, option);

        // These locals shadow the fields of the same names. Both counts are recomputed over the
        // whole list.
        int acceptedCount = 0;
        int selectedCount = 0;
        for (Option current : options) {
            if (current == Option.ACCEPT) {
                acceptedCount += 1;
                selectedCount += 1;
            } else if (current == Option.REJECT) {
                selectedCount += 1;
            }
        }
        this.acceptedCount.set(acceptedCount);
        this.selectedCount.set(selectedCount);

        int remainingSlots = this.remainingSlots.get();
        // The list is only redrawn when the accepted count reaches the remaining slots or is one
        // below them, which is when accept boxes must be disabled or enabled again. Example: with
        // 4 remaining, accepting the third or fourth row redraws; accepting the first or second
        // does not.
        if (acceptedCount == remainingSlots || acceptedCount == (remainingSlots - 1)) {
            listener.onChanged();
        }
    }
}
