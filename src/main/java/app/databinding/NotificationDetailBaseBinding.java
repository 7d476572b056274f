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
 * Carries two independent bindable variables, notificationModel and model. Each is replaced
 * through its own setter, so a subclass tracks a separate dirty bit for each.
 */
public abstract class NotificationDetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout loadingLayout;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final RecyclerView notificationRecycler;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ListView notificationList;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final SwipeRefreshLayout notificationRefresh;
    @Bindable
    protected NotificationItem notificationModel;
    @Bindable
    protected NotificationViewModel model;

    /**
     * Arguments are positional. Several share a type (RelativeLayout, LinearLayout, TextView), so
     * a subclass that swaps two of them still compiles but assigns the wrong views.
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
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.emptyImage = emptyImage;
        this.retryButton = retryButton;
        this.emptyText = emptyText;
        this.headerText = headerText;
        this.loadingLayout = loadingLayout;
        this.counterText = counterText;
        this.notificationRecycler = notificationRecycler;
        this.headerLayout = headerLayout;
        this.notificationList = notificationList;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.notificationRefresh = notificationRefresh;
    }

    /**
     * Null is accepted; a subclass decides how views render without an item.
     */
    public abstract void setNotificationModel(@Nullable NotificationItem NotificationModel);
    public abstract void setModel(@Nullable NotificationViewModel Model);

}
