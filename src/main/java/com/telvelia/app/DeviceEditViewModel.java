package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.databinding.ItemDetailBinding;

import com.telvelia.util.AppUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.AddServerTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.DeviceSaveTask;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;

/**
 * State and actions of the P2P device page (add_p2p_page, AddP2PActivity): mode 0 adds a server
 * reached through its P2P UID, mode 1 edits the tracked P2P server.
 * errorCode: 100 the UID is already in the list, 101 the UID format is wrong, 102 the port is out
 * of range (form warnings), 103 user name or password refused; any other value is the status of
 * the failed request. status: 0 form, 11 connecting, 12 done, 13 failed.
 */
public class DeviceEditViewModel {
    public ObservableInt errorCode = new ObservableInt(0);
    public ObservableInt status = new ObservableInt(0);
    public ObservableField<String> uid = new ObservableField<String>("");
    public ObservableField<String> deviceName = new ObservableField<String>("");
    public ObservableField<String> port = new ObservableField<String>("3454");
    public ObservableField<String> userName = new ObservableField<String>("admin");
    public ObservableField<String> model = new ObservableField<String>("");

    private Activity activity;
    private ItemDetailBinding binding;
    private int mode;
    private DeviceInfo device = null;
    private int addedDeviceCount = 0;
    private boolean updated = false;
    private int timeoutMs = 60000;

    public DeviceEditViewModel(Activity activity, ItemDetailBinding binding, int mode) {
        this.activity = activity;
        this.binding = binding;
        this.mode = mode;
        if (mode == 1) {
            DeviceInfoList list = DeviceInfoList.loadFromStorage(activity, AppConstants.deviceListName);
            device = list.findDeviceByUid(DeviceListAdapter.getTrackedDevice().UID);
            uid.set(device.UID);
            deviceName.set(device.Name);
            port.set("" + device.Port);
            userName.set(device.UserName);
            model.set(device.ServerModel);
        }
    }

    public boolean isEditing() {
        return mode == 1;
    }

    @BindingAdapter("animationState")
    public static void setAnimationState(ImageView view, boolean running) {
        AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        if (running)
            animation.start();
        else
            animation.stop();
    }

    @BindingAdapter("errorMessage")
    public static void setErrorMessage(TextView view, int errorCode) {
        if (errorCode == 0) {
            view.setText("");
        } else if (errorCode == 103) {
            view.setText(R.string.User_name_or_password_is_incorrect);
        } else if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            view.setText(R.string.The_account_is_locked);
        } else if (errorCode == 429) {
            view.setText(R.string.Maximum_5_sessions_are_reached);
        } else {
            view.setText(R.string.Failed_to_connect_to_device);
        }
    }

    /**
     * Checks the form and connects. The input fields keep the names of the layout's slots:
     * nameInput holds the UID, portInput the name, passwordInput the port, extraInput the user
     * name and hostInput the password.
     */
    public void submit() {
        String uidText = binding.nameInput.getText().toString().trim();
        String name = binding.portInput.getText().toString();
        String portText = binding.passwordInput.getText().toString();
        String user = binding.extraInput.getText().toString();
        String password = binding.hostInput.getText().toString();

        if (!isEditing()) {
            if (!uidText.matches("[A-Za-z0-9]+")) {
                errorCode.set(101);
                return;
            }
            if (DeviceInfoList.loadFromStorage(activity, AppConstants.deviceListName).findDeviceByUid(uidText) != null) {
                errorCode.set(100);
                return;
            }
        }
        int portValue = AppUtils.isDigitsOnly(portText) && portText.length() <= 5 ? Integer.parseInt(portText) : 0;
        if (portValue < 1 || portValue > 65535) {
            errorCode.set(102);
            return;
        }
        errorCode.set(0);
        status.set(11);

        if (!isEditing()) {
            DeviceInfo newDevice = new DeviceInfo();
            newDevice.UID = uidText;
            newDevice.Name = name;
            newDevice.UserName = user;
            newDevice.UserPassword = password;
            newDevice.Port = portValue;
            newDevice.Type = AppConstants.typeServer;
            newDevice.sProtocol = new String[] {"tutk"};
            AddServerTask task = new AddServerTask(newDevice, timeoutMs, new AddServerTask.AddServerListener() {
                @Override
                public void onServerResult(int result, DeviceInfo addServer, ArrayList<DeviceInfo> cameraList) {
                    if (result != HttpURLConnection.HTTP_OK) {
                        fail(result);
                        return;
                    }
                    DeviceInfoList list = DeviceInfoList.loadFromStorage(activity, AppConstants.deviceListName);
                    AppUtils.replaceDeviceInList(addServer, list, cameraList);
                    list.addDevice(addServer);
                    DeviceInfoList.saveList(activity, list, AppConstants.deviceListName);
                    addedDeviceCount = 1;
                    status.set(12);
                }
            }, 1, true, null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DeviceInfoList list = DeviceInfoList.loadFromStorage(activity, AppConstants.deviceListName);
            DeviceInfo edited = list.findDeviceByUid(device.UID);
            edited.Name = name;
            edited.Port = portValue;
            edited.UserName = user;
            edited.UserPassword = password;
            DeviceSaveTask task = new DeviceSaveTask(edited, "", new DeviceSaveTask.DeviceSaveCallback() {
                @Override
                public void onSaveResult(int result, DeviceInfo saved, boolean tryAgain) {
                    // 300: the server cannot rename, the other settings are kept.
                    if (result != HttpURLConnection.HTTP_OK && result != 300) {
                        fail(result);
                        return;
                    }
                    DeviceInfoList list = DeviceInfoList.loadFromStorage(activity, AppConstants.deviceListName);
                    list.replaceByUid(saved.UID, saved);
                    list.updateParentName(activity, saved);
                    DeviceInfoList.saveList(activity, list, AppConstants.deviceListName);
                    DeviceListAdapter.setTrackedDevice(saved);
                    updated = true;
                    status.set(12);
                    // The done panel has no buttons in edit mode; the form comes back after 2 s.
                    binding.getRoot().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            status.set(0);
                        }
                    }, 2000);
                }
            }, edited.SubStatonID);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void fail(int result) {
        errorCode.set(result == HttpURLConnection.HTTP_UNAUTHORIZED ? 103 : result);
        status.set(13);
    }

    /**
     * Returns to the caller with what was added or changed, as the other add screens do.
     */
    public void close(boolean toLive) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("toLive", toLive);
        bundle.putInt("addedDeviceList", addedDeviceCount);
        bundle.putInt("cameraLayoutIndex", -1);
        bundle.putBoolean("update", updated);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /** GO TO LIVEVIEW on the result panel. */
    public void onConfirmClick(View view) {
        close(true);
    }

    /** ADD MORE or TRY AGAIN on the result panel: back to the form. */
    public void onCancelClick(View view) {
        status.set(0);
    }
}
