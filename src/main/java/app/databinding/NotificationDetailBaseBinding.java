/*
 * Base class for a notification screen binding that holds thirteen view fields and the two
 * bindable variables, leaving both setters for a subclass to implement.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvelia.app.notification.NotificationItem;
import com.telvelia.app.notification.NotificationViewModel;

/**
 * Carries two independent bindable variables, notificationItem and viewModel. Each is replaced
 * through its own setter, so a subclass tracks a separate dirty bit for each.
 */
public abstract class NotificationDetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView markAllButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView deleteAllText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout overlayLayout;
    @NonNull
    public final TextView readAllText;
    @NonNull
    public final RecyclerView notificationList;
    @NonNull
    public final LinearLayout selectionLayout;
    @NonNull
    public final ListView menuList;
    @NonNull
    public final LinearLayout menuLayout;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * Read by the subclass's bindings and replaced only through setNotificationItem, which a
     * subclass implements to flag it dirty.
     */
    @Bindable
    protected NotificationItem notificationItem;
    /**
     * Replaced only through setViewModel, which has its own dirty bit in a subclass, independent
     * of notificationItem.
     */
    @Bindable
    protected NotificationViewModel viewModel;

    /**
     * Each field is filled by parameter position, not by name. For example, the emptyImage
     * parameter is stored in markAllButton, notificationRecycler in notificationList, and the
     * notificationList parameter in menuList, so a subclass must pass views in this exact order.
     */
    protected NotificationDetailBaseBinding(Object bindingComponent, View root, int localFieldCount
        , RelativeLayout rootLayout
        , ImageView emptyImage
        , Button retryButton
        , TextView emptyText
        , TextView headerText
        , LinearLayout loadingLayout
        , TextView counterText
        , RecyclerView notificationRecycler
        , LinearLayout headerLayout
        , ListView notificationList
        , LinearLayout footerLayout
        , RelativeLayout contentLayout
        , SwipeRefreshLayout notificationRefresh
        , TextView detailText
        ) {
        // localFieldCount sizes the base class's table of observable registration slots, which the
        // subclass chooses.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.markAllButton = emptyImage;
        this.confirmButton = retryButton;
        this.deleteAllText = emptyText;
        this.headerText = headerText;
        this.overlayLayout = loadingLayout;
        this.readAllText = counterText;
        this.notificationList = notificationRecycler;
        this.selectionLayout = headerLayout;
        this.menuList = notificationList;
        this.menuLayout = footerLayout;
        this.container = contentLayout;
        this.swipeRefresh = notificationRefresh;
    }

    public abstract void setNotificationItem(@Nullable NotificationItem NotificationItem);
    public abstract void setViewModel(@Nullable NotificationViewModel ViewModel);

}
