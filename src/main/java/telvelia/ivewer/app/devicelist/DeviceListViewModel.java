/*
 * Backs the device list screen through data binding: observable fields drive visibility, text and
 * icons, and nested click listeners handle the scan, search, share, retry and mode buttons. Most
 * actions report to the owning screen by sending numbered messages to the supplied handler.
 * Layout-mode changes go to the navigation callback instead. A scan starts one AddServerTask per
 * root server device and counts pending and failed tasks. It saves each refreshed server into the
 * stored list and hides the progress view once every task has reported back.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.AddServerTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.ShareDeviceListActivity;

public class DeviceListViewModel {
    /**
     * Static, so the mode is shared by every instance. Within this class only the two mode
     * listeners set it.
     */
    public static ObservableBoolean modeOn = new ObservableBoolean(false);
    public static ObservableBoolean modeOff = new ObservableBoolean(false);
    private Handler handler;
    private Activity activity;
    private String listName;
    public ObservableInt emptyVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt errorVisibility = new ObservableInt(View.GONE);
    public ObservableInt titleVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> title = new ObservableField<String>("");
    public ObservableInt progressVisibility = new ObservableInt(View.GONE);
    public ObservableInt iconResource = new ObservableInt(R.drawable.icon_warning);
    public ObservableField<String> message = new ObservableField<String>("");
    public ObservableField<String> detail = new ObservableField<String>("");
    public ObservableField<String> cancelLabel = new ObservableField<String>("");
    public ObservableInt dialogVisibility = new ObservableInt(View.GONE);
    public ObservableInt cancelVisibility = new ObservableInt(View.GONE);
    public ObservableField<Object> payload = new ObservableField<Object>();

    public ObservableInt shareVisibility = new ObservableInt(View.GONE);
    public ObservableInt modeOnVisibility = new ObservableInt(View.GONE);
    public ObservableInt modeOffVisibility = new ObservableInt(View.GONE);
    public ObservableInt extraVisibility = new ObservableInt(View.GONE);

    public ObservableInt busyVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> secondaryText = new ObservableField<String>("");

    public ObservableField<String> titleText = new ObservableField<String>("");
    public ObservableInt listVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt emptyViewVisibility = new ObservableInt(View.GONE);
    public ObservableInt gridVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt footerVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt nextStationVisibility = new ObservableInt(View.GONE);

    public ScanClickListener scanAction = new ScanClickListener();
    public SearchClickListener searchAction = new SearchClickListener();
    public ItemClickListener itemAction = new ItemClickListener();
    public RetryClickListener retryAction = new RetryClickListener();
    public ShareClickListener shareAction = new ShareClickListener();
    public ShowClickListener showAction = new ShowClickListener();
    public BackClickListener backAction = new BackClickListener();
    public ModeOnClickListener modeOnAction = new ModeOnClickListener();
    public ModeOffClickListener modeOffAction = new ModeOffClickListener();
    /**
     * updateEmptyState reads this stack: an empty stack shows the empty view.
     */
    public Stack<List<DeviceInfo>> listStack = new Stack<>();
    /**
     * Number of scan tasks whose result has not arrived yet. It is not reset when a new scan
     * starts.
     */
    private int pendingScans = 0;
    private int failedScans = 0;
    protected int retryDelayMs = 2000;
    private boolean pickMode = false;
    /**
     * Holds only the most recently started scan task, so cancelling reaches that task alone.
     */
    private AddServerTask scanTask = null;
    /**
     * Set when the user cancels in pick mode, and again after each scan result.
     */
    public boolean scanCancelled = false;
    public DeviceListNavigationListener callback;

    @BindingAdapter("setImgResource")
    public static void bindImageResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

    @BindingAdapter("setTypeFace")
    public static void bindTypeface(TextView textView, DeviceListViewModel model) {
        // The typeface is loaded with the model's activity, so the bound model must have been
        // built with one.
        textView.setTypeface(AppUtils.getRobotoTypeface(model.activity,false));
    }

    public void sendHideMessage(boolean hide, int delay) {
        if (handler != null) {
            // Message 1001 carries the hide flag as a Boolean in obj. Nothing is sent when there
            // is no handler.
            Message msg = handler.obtainMessage();
            msg.what = 1001;
            msg.obj = hide;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public BackClickListener getBackAction() {
        return backAction;
    }

    public Stack<List<DeviceInfo>> getStack() {
        return listStack;
    }

    public void onClickCancel(View view) {
        setProgressVisible(false);
        sendHideMessage(true, 0);
        // A pick-mode scan starts no tasks, so only the flag is raised.
        if (pickMode)
            scanCancelled = true;
        else if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    public void showError(int titleId, String msg, int detailId, Object model, boolean cancelable) {
        iconResource.set(R.drawable.icon_warning);

        // The title is shown only for a non-zero titleId, but detailId is always resolved, so it
        // must name a real string.
        this.progressVisibility.set(View.VISIBLE);
        if (titleId != 0) {
            this.titleVisibility.set(View.VISIBLE);
            this.title.set(activity.getString(titleId));
        } else
            this.titleVisibility.set(View.GONE);
        this.message.set(msg);
        this.detail.set(activity.getString(detailId));
        this.payload.set(model);


        this.dialogVisibility.set(View.VISIBLE);

        if (cancelable) {
            this.cancelVisibility.set(View.VISIBLE);
            this.cancelLabel.set(activity.getString(R.string.CANCEL));
        } else
            this.cancelVisibility.set(View.GONE);
        this.errorVisibility.set(View.VISIBLE);
        // Sends 1001 with false at once, after the error fields are filled in.
        sendHideMessage(false, 0);
    }

    public void setProgressVisible(boolean show) {
        // Runs on a Handler bound to the calling thread's looper. Showing takes effect at once;
        // hiding waits 300 ms.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        busyVisibility.set(show ? View.VISIBLE : View.GONE);
                    }
                }, show ? 0 : 300);
    }

    public void updateEmptyState() {
        emptyVisibility.set(getStack().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public interface DeviceListNavigationListener {
        public void onHide(int visibility);
        public void onShow(int visibility);
    }

    public DeviceListViewModel(Activity activity, String listName, Handler handler, boolean pickMode, DeviceListNavigationListener callback) {
        /* When error occurs, hide it. */
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    errorVisibility.set(View.GONE);
                }
            }
        };
        this.activity = activity;
        this.listName = listName;
        this.handler = handler;
        this.pickMode = pickMode;
        this.callback = callback;
        this.titleText.set(activity.getString(R.string.Device_list));
        this.titleText.set(this.activity.getString(R.string.Device_list));
        this.emptyViewVisibility.set(View.GONE);
        this.gridVisibility.set(View.VISIBLE);
    }

    public class ScanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Every scan click sends 1002 first. In pick mode it then sends 1004 and starts no
            // tasks.
            scanCancelled = false;
            if (handler != null)
                handler.sendEmptyMessage(1002);
            if (pickMode) {
                handler.sendEmptyMessage(1004);
                return;
            }
            failedScans = 0;
            setProgressVisible(true);
            sendHideMessage(false, 0);
            // Devices are read from the list named listName, but refreshed servers are saved under
            // iViewerDeviceKey.
            DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(activity, listName);
            List<DeviceInfo> list = deviceList.getRootDevices();
            for (DeviceInfo device : list) {
                // Only root devices of typeServer get a task.
                if (device.Type != AppConstants.typeServer)
                    continue;

                // Each task runs on the thread pool, so several servers are scanned at the same
                // time.
                scanTask = new AddServerTask(device, 60000, new AddServerTask.AddServerListener() {
                    @Override
                    public void onServerResult(int code, DeviceInfo getDevice, ArrayList<DeviceInfo> list) {
                        // A 200 result merges the returned devices into the stored list, saves it
                        // and sends 1003. Any other code only counts as a failure.
                        if (code == 200) {
                            DeviceInfoList deviceList = DeviceInfoList.loadFromStorage(activity, AppConstants.iViewerDeviceKey);
                            AppUtils.replaceDeviceInList(getDevice, deviceList, list);
                            deviceList.updateDevice(getDevice);
                            DeviceInfoList.saveList(activity, deviceList, AppConstants.iViewerDeviceKey);
                            if (handler != null)
                                handler.sendEmptyMessage(1003);
                        } else
                            failedScans++;
                        pendingScans--;
                        // The last outstanding result hides the error after retryDelayMs and hides
                        // progress. With two servers, for example, pendingScans goes 2, 1, 0, and
                        // only the second result does this.
                        if (pendingScans == 0) {
                            sendHideMessage(true, retryDelayMs);
                            setProgressVisible(false);
                        }
                        scanCancelled = true;
                    }
                }, 1, true, null);
                scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                pendingScans++;
            }

            // With no server devices the counter is still 0, so the same cleanup runs right away.
            if (pendingScans == 0) {
                sendHideMessage(true, retryDelayMs);
                setProgressVisible(false);
            }
        }
    }

    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(activity, DeviceSearchActivity.class);
            intent.putExtra("DeviceListName", listName);
            // DeviceSearchActivity reads listName back from the DeviceListName extra. Its result
            // comes back under request code 10001.
            activity.startActivityForResult(intent, 10001);
        }
    }

    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View w) {
            // The tag decides the action. Integer 1003 returns a LOGOUT result and finishes the
            // activity; Integer 1 clears the error and reruns the scan. Other non-zero Integers do
            // nothing, and Integer 0 falls through to the hide step below.
            if (w.getTag() instanceof Integer) {
                if (((Integer) w.getTag()).intValue() == 1003) {
                    Bundle b = new Bundle();
                    b.putInt("LOGOUT", 1003);
                    Intent i = new Intent();
                    i.putExtras(b);
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                    return;
                } else if (((Integer) w.getTag()).intValue() != 0) {
                    if (((Integer) w.getTag()).intValue() == 1) {
                        errorVisibility.set(View.GONE);
                        scanAction.onClick(null);
                    }
                    return;
                }
            } else {
                // A View tag whose own tag is 2 is forwarded as message 1005 and then also hides
                // the error. A tag that is neither Integer nor View, including null, returns
                // without changes.
                if (w.getTag() instanceof View) {
                    View v = (View)w.getTag();
                    if (((Integer) v.getTag()).intValue() == 2)
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1005;
                            msg.obj = (View)v;
                            handler.sendMessage(msg);
                        }
                } else
                    return;
            }
            errorVisibility.set(View.GONE);
            sendHideMessage(true, 0);
        }
    }


    public class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            errorVisibility.set(View.GONE);

            // Without a handler, only the error view is hidden.
            if (handler != null) {
                sendHideMessage(true, 0);
                handler.sendEmptyMessage(1002);
                return;
            }
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(activity, ShareDeviceListActivity.class);
            activity.startActivityForResult(intent, 10002);
        }
    }

    public class ShowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            modeOnVisibility.set(View.GONE);
            modeOffVisibility.set(View.VISIBLE);
            // Show and Back both need callback to be set, and they toggle the two mode buttons in
            // opposite directions.
            callback.onShow(View.VISIBLE);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            modeOnVisibility.set(View.VISIBLE);
            modeOffVisibility.set(View.GONE);
            callback.onHide(View.GONE);
        }
    }

    public class ModeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            modeOnVisibility.set(View.VISIBLE);
            modeOffVisibility.set(View.GONE);
            // Sends 1003 then 1002 after the static flags change, in the same order as ModeOff.
            modeOn.set(true);
            modeOff.set(false);
            if (handler != null) {
                handler.sendEmptyMessage(1003);
                handler.sendEmptyMessage(1002);
            }
        }
    }
    public class ModeOffClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            modeOnVisibility.set(View.GONE);
            modeOffVisibility.set(View.GONE);
            // Unlike ModeOn, this hides both mode buttons and the extra view.
            extraVisibility.set(View.GONE);
            modeOn.set(false);
            modeOff.set(true);
            if (handler != null) {
                handler.sendEmptyMessage(1003);
                handler.sendEmptyMessage(1002);
            }
        }
    }
}
