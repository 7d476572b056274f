/*
 * Feeds a RecyclerView with a list of devices. At bind time each device is turned into a display
 * item through DeviceListItemFactory and handed to a DeviceViewHolder. The activity, the device
 * list and the shared status-visibility and hide-others flags are held by reference, so changes to
 * them show on the next bind. Drag moves arrive through moveItem, which reorders the held list in
 * place. One tracked device is kept in a static field that every adapter shares; the factory reads
 * it to highlight that row.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;

public class DeviceListAdapter extends RecyclerView.Adapter implements DeviceListActivity2.DeviceMoveCallback {
    private Activity activity;

    private List<DeviceInfo> devices;

    private DeviceInfoList deviceInfoList;

    ObservableInt statusVisibility;
    ObservableBoolean hideOthers;

    /**
     * Static, so it is shared by every adapter instance and by the search view model; null means
     * no device is tracked.
     */
    private static DeviceInfo trackedDevice;

    public DeviceListAdapter(Activity activity, List<DeviceInfo> devices, DeviceInfoList deviceInfoList, ObservableInt statusVisibility, ObservableBoolean hideOthers) {
        this.activity = activity;
        this.devices = devices;
        this.deviceInfoList = deviceInfoList;
        this.statusVisibility = statusVisibility;
        this.hideOthers = hideOthers;
    }

    public static DeviceInfo getTrackedDevice() {
        return trackedDevice;
    }

    public static void setTrackedDevice(DeviceInfo device) {
        trackedDevice = device;
    }

    @Override
    public void moveItem(int from, int to) {
        // Swaps entries in the caller's own list, since the list is held by reference, and then
        // reports the move so the rows animate without a full refresh.
        Collections.swap(devices, from, to);
        notifyItemMoved(from, to);
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Replaces the reference only and sends no change notification, so the caller must refresh the
     * list afterwards.
     */
    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    public void setDeviceInfoList(DeviceInfoList deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceInfo info = devices.get(position);
        // A new item is built on every bind, so tracking and camera-count changes appear whenever
        // a row is rebound.
        DeviceListItem item = DeviceListItemFactory.createItem(activity, info, deviceInfoList, statusVisibility, hideOthers);
        ((DeviceViewHolder)holder).bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return DeviceViewHolder.inflate(inflater, viewGroup);
    }
}
