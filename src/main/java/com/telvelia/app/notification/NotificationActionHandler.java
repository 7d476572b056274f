/*
 * Opens the notification list and, for a chosen event, a live or playback viewer inside the
 * activity's fragment container. openLiveOrPlayback maps the event to a layout slot with
 * findItemPosition, which reads either the camera list stored for the logged-in user or the
 * device's own layout list. It then configures a ViewerFragment and pushes it onto the back stack
 * under the tag "live". The listFragment and liveFragment fields are public so the hosting
 * activity can forward handler messages to them, and showList links the list fragment back to this
 * handler.
 */
package com.telvelia.app.notification;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.OldLayoutInfo;
import com.telvelia.app.ViewerFragment;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

/**
 * 事件推播的一些交連和動作處理
 */
public class NotificationActionHandler {
    // 列表畫面
    public NotificationFragment listFragment;

    // 播映畫面
    public ViewerFragment liveFragment;

    private Context context;
    private FragmentManager fragmentManager;
    private Handler handler;

    public NotificationActionHandler(Context context, FragmentManager fragmentManager, Handler handler) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }

    /**
     * 透過 Notification 的資訊，找到本地條目
     */
    private int findItemPosition(NotificationResponse.Item item) {
        // 是否為直接連接像機？
        if ("cam".equals(item.origin)) {
            // 使用 App 像機列表
            LayoutInfoList list = getCameraLayoutList();
            // Direct cameras are matched by CameraID against the user's camera list, and the index
            // in that list is the slot returned.
            for (int i = 0; i < list.getList().size(); i++) {
                OldLayoutInfo info = list.getList().get(i);
                if (info != null && item.deviceId.equals(info.CameraID)) return i;
            }
        } else if (getDeviceList().findDeviceByUid(item.deviceId) != null) {
            // 由裝置UUID找到裝置時才比對
            // 每個裝置各自有一個 chLayoutList
            String key = item.deviceId;
            LayoutInfoList list = getLayoutListByKey(key);

            // Device channels are matched through the first RTSP name, where the zero-based
            // cameraIndex appears one-based: cameraIndex 2 matches a name containing "camera=C_3".
            // If no layout matches, the raw cameraIndex is used as the slot.
            for (int i = 0; i < list.getList().size(); i++) {
                OldLayoutInfo layout = list.getList().get(i);
                if (layout != null) {
                    String[] rtsp = layout.RtspName;
                    if (rtsp != null && rtsp[0].contains("camera=C_" + (item.cameraIndex + 1))) return i;
                }
            }

            // chLayoutList 沒有先寫入過索引值
            return item.cameraIndex;
        }

        // 都比對不到時，回傳 -1
        return -1;
    }

    protected LayoutInfoList getCameraLayoutList() {
        // The key joins the list constant and the login user, so each account reads its own stored
        // camera list. getCameraKey builds the same key for "cam" events.
        String key = AppConfig.CAMERA_LIST_KEY + "@" + LoginActivity.getLoginUser(context);
        return CameraListManager.loadLayoutList(context, key);
    }

    protected DeviceInfoList getDeviceList() {
        String key = AppConfig.DEVICE_LIST_KEY + "@" + LoginActivity.getLoginUser(context);
        return DeviceInfoList.loadFromStorage(context, key);
    }

    /**
     * The key is handed to the viewer. For direct cameras it is the per-user camera list key;
     * otherwise it is the device id, which also names that device's layout list in
     * findItemPosition.
     */
    protected String getCameraKey(NotificationResponse.Item item) {
        // 直接連接像機時，用帳號名稱組成 Key。
        return "cam".equals(item.origin) ?
                AppConfig.CAMERA_LIST_KEY + "@" + LoginActivity.getLoginUser(context) :
                item.deviceId;
    }

    protected LayoutInfoList getLayoutListByKey(String key) {
        return CameraListManager.loadLayoutList(context, key);
    }

    /**
     * 播放器畫面
     */
    public void openLiveOrPlayback(NotificationResponse.Item item) {
        if (item != null) {
            // Events whose action is "info" open nothing. Any other action opens the viewer, and
            // only "playback" switches it to playback at the event time.
            if (!"info".equals(item.action)) {
                // 是否可以對的像機上，指定播放器播映？
                int itemIndex = findItemPosition(item);
                // -1 means neither list holds the event's camera, so no viewer is opened.
                if (itemIndex >= 0) {
                    String key = getCameraKey(item);

                    // 開啟 Live 畫面
                    liveFragment = ViewerFragment.newInstance(true, handler);
                    liveFragment.cameraKey = key;
                    // The device is looked up by the same key; for direct cameras that key is the
                    // camera list key, not a device id.
                    liveFragment.deviceInfo = getDeviceList().findDeviceByUid (liveFragment.cameraKey);
                    liveFragment.layoutIndex = itemIndex;
                    liveFragment.isPlayback = "playback".equals(item.action);
                    liveFragment.eventTime = item.eventTime;

                    // The viewer is added over the list rather than replacing it. The "live" tag
                    // lets isLiveShowingBack find it, and the back stack entry lets Back remove
                    // it.
                    fragmentManager.beginTransaction()
                            .add(R.id.fragment_container, liveFragment, "live").addToBackStack("live").commit();
                }
            }
        }
    }

    /**
     * Returns true only when a fragment tagged "live" exists and consumes Back itself; the cast
     * expects that fragment to be a ViewerFragment.
     */
    public boolean isLiveShowingBack() {
        Fragment page = fragmentManager.findFragmentByTag("live");
        return page != null && ((ViewerFragment) page).handleBackPressed();
    }

    /**
     * 顯示事件推播列表
     */
    public void showList(NotificationResponse.Item selectedItem) {
        // A new list fragment is created on each call, given the event to select and this handler
        // for callbacks, and added without a back stack entry.
        listFragment = new NotificationFragment();
        listFragment.selectedItem = selectedItem;
        listFragment.actionHandler = this;

        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, listFragment)
                .commit();
    }
}
