/*
 * Builds one DeviceListItem from a DeviceInfo. The title is localized for special group names and
 * gets a camera count for camera and favorite groups. The icon is chosen by type and, for V2
 * servers, by ownership. Servers with child devices get a progress indicator, and tracked rows get
 * a highlight. The result depends on the statically tracked device and the shared statusVisibility
 * and hideOthers flags at call time, and a new item is returned on each call.
 */
package telvelia.ivewer.app.devicelist;

import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.LoginActivity;

public class DeviceListItemFactory {
    public static DeviceListItem createItem(Context context, DeviceInfo info, DeviceInfoList deviceInfoList, ObservableInt statusVisibility, ObservableBoolean hideOthers) {
        DeviceListItem item = new DeviceListItem();

        item.selected = false;
        item.progressVisibility = View.INVISIBLE;
        item.backgroundColor = android.R.color.white;
        item.context = context;

        item.statusVisibility = statusVisibility;

        //special group names are shown with localized titles
        String text;
        if(info.Name.equals(AppConstants.myFavoriteName) || info.Name.equals(AppConstants.myFavoriteCamerasName)) {
            text = context.getString(R.string.My_favorite_cameras);
        }else if(info.Name.equals(AppConstants.camerasName)) {
            text = context.getString(R.string.Cameras);
        }else if(info.Name.equals("Accessing server...")) {
            text = context.getString(R.string.Accessing_server);
        }else {
            text = info.Name;
        }

        int count;
        // typeCamera and typeFavorite count cameras by the device UID, while typeCameraV2 counts
        // under mvaasCamerasKey joined by "@" to the logged-in user; a group named "Lobby" with 3
        // cameras becomes "Lobby (3)".
        if(info.Type == AppConstants.typeCamera || info.Type == AppConstants.typeFavorite) {
            count = CameraListManager.countCameras(context, info.UID, false);
            text += " ("+count+")";
        }else if(info.Type == AppConstants.typeCameraV2)	{
            count = CameraListManager.countCameras(context, AppConstants.mvaasCamerasKey+"@"+ LoginActivity.getLoginUser(context), true);
            text += " ("+count+")";
        }

        item.text = text;

        // Runs after the text is set, so for a V2 server named "Server" in any letter case it
        // replaces the name and any count.
        if(info.Type == AppConstants.typeServerV2 && info.Name.equalsIgnoreCase("Server")) {
            item.text = context.getResources().getString(R.string.Accessing_server);
        }

        if(info.Type != AppConstants.typeFavorite) {
            if(info.Type == AppConstants.typeServerV2) {    //server
                // Owner is compared without case; a match gets the own-server icon, anything else
                // the shared-server icon.
                if(info.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(context))) {
                    item.iconRes = R.drawable.icon_list_server;
                }else {
                    item.iconRes = R.drawable.icon_list_shared_server;
                }
            }else if(info.Type == AppConstants.typeServer) {
                String subStationName = "";
                if (info.SubStatonID != null && info.SubStatonID.size() > 0)
                    subStationName = info.SubStatonID.getLast().Name;

                // A non-null protocol selects the P2P icon; otherwise the icon comes from the IP
                // and the last substation name, which stays empty when there is no substation
                // list.
                if(info.sProtocol !=null){
                    item.iconRes = R.drawable.icon_list_server_p2p;
                }else {
                    item.iconRes = AppUtils.getServerIconRes(info.IP, subStationName, true);
                }

                // Only servers with child devices change progress: invisible while the status view
                // is visible, gone when others are hidden, visible otherwise.
                if(deviceInfoList.hasChildDevices(info)) {
                    if(statusVisibility.get() == View.VISIBLE) {
                        item.progressVisibility = View.INVISIBLE;
                    }else {
                        if(hideOthers.get()) {
                            item.progressVisibility = View.GONE;
                        }else {
                            item.progressVisibility = View.VISIBLE;
                        }
                    }
                }
            }else {
                item.iconRes = R.drawable.icon_list_camera;
            }
        }else {
            item.iconRes = R.drawable.icon_list_camera;
        }

        DeviceInfo tracked = DeviceListAdapter.getTrackedDevice();
        // Matched by UID, the tracked row shows its tracker marker and the tracker background.
        if(tracked !=null && tracked.UID.equals(info.UID)) {
            item.trackerVisibility = View.VISIBLE;
            item.backgroundColor = R.color.device_list_tracker;
        }else {
            item.trackerVisibility = View.GONE;
        }

        // Rows whose device id appears in the tracked device's parent list are tinted as well,
        // unless others are hidden; their tracker marker stays gone.
        if(tracked != null && tracked.SubStatonID != null && !tracked.SubStatonID.isEmpty()) {
            for(DeviceInfo.ParentInfo parent : tracked.SubStatonID) {
                if(parent.ID.equals(AppUtils.getDeviceId(info)) && !hideOthers.get()) {
                    item.backgroundColor = R.color.device_list_tracker;
                    break;
                }
            }
        }

        // Kept so the view holder can tag the row view with its device.
        item.device = info;
        return item;
    }
}
