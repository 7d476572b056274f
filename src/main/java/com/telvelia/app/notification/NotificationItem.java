/*
 * Holds the notification list's screen state, turns user actions into portal requests, and applies
 * the portal's results to the adapter and the NotificationViewModel. Marking read, deleting and
 * paging are sent through PortalWrapper. The matching on...Done and on...Loaded methods run when
 * results arrive: result 0 updates the list, and a failure shows the filter overlay again. Paging
 * state lives in viewState.next. Null means the next result is a first page; a non-empty value is
 * the token for the following page, and the spinner footer stays while more pages remain.
 */
package com.telvelia.app.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.retrofit.response.NotificationBaseResponse;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

public class NotificationItem {
    /**
     * True until the first page result arrives. That result ends the refreshing state once,
     * whether it succeeded or failed.
     */
    private boolean firstLoad = true;
    private Context context;
    private PortalWrapper portal;
    private NotificationAdapter listAdapter;

    // 畫面狀態
    private NotificationViewModel viewState;

    public NotificationItem(Context context, PortalWrapper portal, NotificationAdapter listAdapter) {
        this.context = context;
        this.portal = portal;
        this.listAdapter = listAdapter;

        viewState = new NotificationViewModel();
    }

    /**
     * 結束重新整理狀態並移除載入中的頁尾
     */
    public void onCancelClick(View view) {
        viewState.refreshing.set(false);
        listAdapter.removeFooter();
    }

    /**
     * 使用者選擇事件項目
     */
    public void onItemClick(int position) {
        viewState.loading.set(true);

        // The read request goes out only for a valid position. onMarkReadDone later clears loading
        // and marks the row read.
        if (position >= 0 && position < listAdapter.getItemCount()) {
            NotificationResponse.Item item = listAdapter.getItems().get(position);
            portal.markNotificationRead(item.notifId);
        }
    }

    /**
     * 使用者確認閱讀全部訊息
     */
    public void onReadAll() {
        viewState.loading.set(true);

        // 通知 API 閱讀全部訊息
        portal.markAllNotificationsRead();
    }

    /**
     * 取得 UI 參數
     */
    public NotificationViewModel getViewState() {
        return viewState;
    }

    /**
     * 刪除全部訊息任務完成
     */
    public void onDeleteAllDone(int result) {
        viewState.loading.set(false);
        // Result 0 is success: the rows are cleared and listEmpty is recomputed from the adapter.
        // Failure reopens the filter overlay.
        if (result == 0) {
            listAdapter.clearItems();
            viewState.listEmpty.set(listAdapter.getItems().isEmpty());
        } else {
            viewState.filterVisible.set(true);
        }
    }

    /**
     * 單則訊息任務完成
     */
    public void onDeleteDone(int result, Object object) {
        viewState.loading.set(false);

        if (result == 0) {
            // The response carries the id of the deleted notification, so the matching row is
            // removed by id rather than by a position that may have shifted meanwhile.
            NotificationBaseResponse response = (NotificationBaseResponse) object;
            // 移除對應的項目
            listAdapter.removeItem(response.notifId);
            viewState.listEmpty.set(listAdapter.getItems().isEmpty());
        } else {
            viewState.filterVisible.set(true);
        }
    }

    /**
     * 載入資料分頁完成
     */
    public void onNotificationsLoaded(int result, Object payload) {
        if (result == 0) {
            NotificationResponse data = (NotificationResponse) payload;
            // 第一頁的時候，要清除舊資料。否則累加到末端。
            // （含重新整理情境）
            boolean clean = viewState.next == null;
            viewState.loading.set(false);
            viewState.next = data.next;
            // 需要清理內容？
            listAdapter.setItems(data.items, clean);
            // 沒有資料時，顯示空訊息
            viewState.listEmpty.set( listAdapter.getItems().isEmpty() );

            // A successful load resets the empty-state texts to the no-notifications message with
            // a Refresh button.
            viewState.buttonText.set(context.getString(R.string.REFRESH));
            viewState.messageText.set(context.getString(R.string.No_notifications));
            viewState.iconRes.set(R.drawable.icon_no_notification_alarm);

            // 有更多分頁？
            if (viewState.next != null && !viewState.next.isEmpty()) {
                showLoadingFooter();
            } else {
                listAdapter.removeFooter();
            }
        } else {
            // 補上錯誤訊息
            if (!viewState.buttonText.get().equals(context.getString(R.string.REFRESH))) {
                viewState.buttonText.set(context.getString(R.string.TRY_AGAIN));
                viewState.messageText.set(context.getString(R.string.Failed_to_connect_to_server));
                viewState.iconRes.set(R.drawable.icon_no_internet);
            }

            // 清單空白時顯示
            viewState.listEmpty.set(listAdapter.getItems().isEmpty());
            viewState.loading.set(false);
            // A failed load shows the retry footer, whose Cancel and Try again hide it.
            viewState.refreshing.set(true);
        }

        // 第一頁載入，結束重新整理狀態
        if (firstLoad) {
            viewState.refreshing.set(false);
            firstLoad = false;
        }
    }

    /**
     * 接收到通知更新
     */
    public void onUnreadCountLoaded(int result, int count) {
        viewState.loading.set(false);

        if (result == 0) {
            // The app badge changes only on success; a failed count query just clears loading.
            AppUtils.setBadgeCount(context, count);
        }
    }

    /**
     * 閱讀全部訊息任務完成
     */
    public void onReadAllDone(int result) {
        viewState.loading.set(false);

        if (result == 0) {
            // 當作已閱讀
            listAdapter.markAllRead();
        } else {
            viewState.filterVisible.set(true);
        }
    }

    /**
     * 單則訊息已讀任務完成
     */
    public void onMarkReadDone(int result, Object payload) {
        // 隱藏對話框
        viewState.loading.set(false);

        if (result == 0) {
            NotificationBaseResponse data = (NotificationBaseResponse) payload;
            // The response carries the notification id, so the row is found by id rather than by
            // position.
            listAdapter.markRead(data.notifId);
        }
    }

    /**
     * 外部呼叫，查詢還有沒有更多分頁。
     */
    public boolean hasMoreData() {
        // An empty token, like null, means the last page was reached.
        return viewState.next != null && !viewState.next.isEmpty();
    }

    /**
     * 左滑刪除 Notifications
     */
    public void onItemDelete(int position) {
        // 透過條目位置取出項目
        if (position >= 0 && position < listAdapter.getItemCount()) {
            // The request targets the notification id; the row is removed only when onDeleteDone
            // reports success.
            NotificationResponse.Item item = listAdapter.getItems().get(position);
            portal.deleteNotification(item.notifId);
        }
    }

    /***
     * 對指定的 Notification 送出相同請求
     */
    public void deleteNotification(String notifId) {
        portal.deleteNotification(notifId);
    }

    public void loadNotifications(boolean cleanPrevious) {
        // 重設分頁資訊
        if (cleanPrevious) {
            viewState.next = null;
            viewState.listEmpty.set(false);
        }

        // 取得通知訊息。
        portal.getNotificationPage(viewState.next != null ? viewState.next : "");
    }

    // 刪除所有通知訊息
    public void deleteAllNotifications() {
        portal.deleteAllNotifications();
    }

    public void queryUnreadCount() {
        // 查詢未讀的 Notifications 數量
        viewState.loading.set(true);
        portal.queryNotificationCount();
    }

    public void onRefreshClick(View view) {
        viewState.loading.set(true);
        // Refresh hides the retry footer and restarts paging from the first page.
        viewState.refreshing.set(false);
        // Refreshing restarts from the first page.
        loadNotifications(true);
    }

    public void onDismissFilter(View view) {
        viewState.filterVisible.set(false);
        listAdapter.notifyDataSetChanged();
    }

    public void onRetryClick(View view) {
        // Retry keeps the stored token, so the same page is requested again and appended. With no
        // token it loads the first page.
        viewState.refreshing.set(false);
        loadNotifications(false);
    }

    public void setConfirmMessage(int option) {
        // Options 0 to 2 select the confirmation text. Other options leave the title
        // unchanged.
        switch (option) {
            case 0: // READ ALL
                viewState.filterTitle.set(context.getString(R.string.All_notifications_will_be_read_Are_you_sure_you_want_to_execute));
                break;
            case 1: // CLEAN ALL
                viewState.filterTitle.set(context.getString(R.string.All_notifications_will_be_deleted_permanently_Are_you_sure_you_want_to_delete));
                break;
            case 2: // REMOVE ONE
                viewState.filterTitle.set(context.getString(R.string.This_notification_will_be_deleted_permanently_Are_you_sure_you_want_to_delete));
                break;
            default:
                break;
        }
    }

    /**
     * A new footer view is inflated on every call and both frame animations are started before the
     * view is passed to addFooter.
     */
    protected void showLoadingFooter() {
        @SuppressLint("InflateParams")
        View footerView =
                LayoutInflater.from(context).inflate(R.layout.notification_list_loading_item, null, false);
        AnimationDrawable anim1 =
                (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.loading1)).getDrawable();
        if (!anim1.isRunning()) anim1.start();
        AnimationDrawable anim2 =
                (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.loading2)).getDrawable();
        if (!anim2.isRunning()) anim2.start();

        // 顯示 Loading 訊息
        listAdapter.addFooter(footerView);
    }
}
