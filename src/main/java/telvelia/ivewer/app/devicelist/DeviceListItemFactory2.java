/*
 * Builds the DeviceItem shown at each grid position from the view model's two parallel recent
 * lists: recent ids and recent layout indexes. An id that matches a device UID gives that device's
 * name and icon. Any other id is looked up as a camera ID in the layout list of each device except
 * the favorites entry, and the first match supplies the host name and owning device.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.content.Context;

import androidx.databinding.BaseObservable;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;

/**
 * Handles binding of icon and description with the associated DeviceInfo object.
 * (Names, IDs, layout info, types) Used by DeviceListAdapter2 to populate its grid UI.
 */
public class DeviceListItemFactory2 extends BaseObservable {
    private Activity activity;
    private DeviceInfoList deviceList;
    private DeviceListViewModel2 viewModel;
    /**
     * When non-null, getLayoutInfoList returns this one list for every device UID instead of
     * loading that device's list.
     */
    private LayoutInfoList layoutInfoCache = null;

    public DeviceListItemFactory2(Activity activity, DeviceInfoList deviceList, DeviceListViewModel2 viewModel) {
        this.activity = activity;
        this.deviceList = deviceList;
        this.viewModel = viewModel;
    }

    /**
     * The position indexes both recent lists at once, so they must stay the same length; the
     * adapter's count comes from the id list only.
     */
    public DeviceItem createItem(int position) {
        String id = viewModel.getRecentDeviceIds().get(position);
        // The index is stored as text and parsed here; device entries hold "-1", and a non-numeric
        // entry makes Integer.valueOf throw NumberFormatException.
        int layoutIndex = Integer.valueOf(viewModel.getRecentLayoutIndexes().get(position));
        String description = "";
        DeviceInfo deviceInfo = null;
        Integer itemLayoutIndex = null;
        int resId = R.drawable.icon_list_camera;

        DeviceInfo foundDevice = deviceList.findDeviceByUid(id);

        // Starting the icon at 0 means an id that matches no device or camera gives an item with
        // no icon, an empty description, and a null device and layout index.
        if (foundDevice == null) { //It's a camera, not a device. Resolve its name and device.
            resId = 0;
            boolean found = false;

            // The raw double cast reads datalist as a list of DeviceInfo; devices are scanned in
            // list order, so the first device whose layouts contain the camera wins.
            for (DeviceInfo device : (ArrayList<DeviceInfo>)(ArrayList)deviceList.datalist) {
                if (device.UID.equals(AppConstants.myFavoriteName)) {
                    continue;
                }

                LayoutInfoList layoutInfoList = getLayoutInfoList(this.activity, device.UID);
                for (LayoutInfo layoutInfo : layoutInfoList.getList()) {
                    if (layoutInfo == null) {
                        continue;
                    }

                    if (layoutInfo.CameraID.equals(id)) {
                        description = layoutInfo.HostName;
                        itemLayoutIndex = layoutIndex;
                        deviceInfo = device;
                        resId = R.drawable.icon_list_camera;
                        found = true;
                        break;
                    }
                }

                // Leaves the outer device loop once the inner loop has found the camera.
                if (found) {
                    break;
                }
            }
        }
        else {
            description = foundDevice.Name;
            deviceInfo = foundDevice;

            // Server icons depend on the IP and on the name of the last sub-station entry, with ""
            // passed when that list is null or empty.
            if (foundDevice.Type == AppConstants.typeServer) {
                String parentName = "";
                if (foundDevice.SubStatonID != null && foundDevice.SubStatonID.size() > 0) {
                    parentName = foundDevice.SubStatonID.getLast().Name;
                }
                resId = AppUtils.getServerIconRes(foundDevice.IP, parentName, true);
            }
            itemLayoutIndex = layoutIndex;
        }
        return new DeviceItem(resId, description, deviceInfo, itemLayoutIndex);
    }

    /**
     * Without a cache this calls CameraListManager again on every call, once for each device
     * scanned per item.
     */
    public LayoutInfoList getLayoutInfoList(Context context, String deviceUid) {
        if (this.layoutInfoCache != null) {
            return this.layoutInfoCache;
        }

        return CameraListManager.getLayoutList(context, deviceUid);
    }
}
