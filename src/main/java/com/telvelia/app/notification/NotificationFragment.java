/*
 * Runs the notification list screen: a RecyclerView fed by NotificationAdapter, pull-to-refresh,
 * endless-scroll loading, a pop-up menu and a confirm overlay. An ItemTouchHelper scrolls row
 * views sideways to reveal a delete button, and swipedPosition remembers the one row left open so
 * the others can be closed. Menu and delete choices set menuOption and show the overlay, whose OK
 * button passes the choice to the presenter. Results return through handleMessage, keyed by
 * message.what. onActivityCreated wires everything and relies on the binding that onCreateView
 * inflated.
 */
package com.telvelia.app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.app.NotificationSettingsActivity;
import com.telvelia.util.AppUtils;

import app.databinding.NotificationDetailBaseBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

public class NotificationFragment extends Fragment {
    NotificationItem presenter;
    NotificationAdapter adapter;
    NotificationDetailBaseBinding binding;
    /**
     * When this is set and still valid at onActivityCreated, the item is opened at once and later
     * matched in the list by notifId.
     */
    NotificationResponse.Item selectedItem;
    NotificationActionHandler actionHandler;
    private ImageView menuButton = null;
    private LinearLayout menuLayout = null;
    private LinearLayout overlayLayout = null;
    private TextView okText = null;
    private TextView cancelText = null;
    private ListView menuList;
    /**
     * Pending confirm action read by handleMenuOption: 0 is read all, 1 is delete all, 2 is delete
     * the row at swipedPosition, and -1 means nothing has been chosen yet.
     */
    private int menuOption = -1;
    /**
     * Adapter position of the row left swiped open, or -1. resetSwipedItems closes every visible
     * row except this one, so it must be updated before that call.
     */
    int swipedPosition = -1;
    private ItemTouchHelper touchHelper = null;
    ArrayAdapter<String> menuAdapter = null;
    /**
     * Read by the menu adapter's getView to grey out the entries while loading.
     */
    private boolean menuItemsDisabled = false;
    private boolean isRtl = false;

    /**
     * Converts dp to pixels with the display density and truncates. For example, 114 dp at density
     * 2.0 gives 228 px.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Replaces ItemTouchHelper's swipe-away by scrolling the row view itself. The helper's own
     * swipe never completes, and clearView reports a swipe only for a row left scrolled.
     */
    public class SwipeTouchCallback extends ItemTouchHelper.Callback {
        private boolean gestureStarted;
        /**
         * Pixel width a row must be scrolled past to stay open, such as the 114 dp passed in by
         * the fragment.
         */
        private final int threshold;
        /**
         * scrollAtDown holds the row's scrollX when the gesture began. scrollAtStart and dxAtStart
         * hold scrollX and dX at release, so the return animation can scale the scroll down in
         * proportion.
         */
        private int scrollAtDown;
        private int scrollAtStart;
        private float dxAtStart;

        public SwipeTouchCallback(int threshold) {
            this.threshold = threshold;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            // An unreachable escape velocity and threshold mean no fling or drag counts as a
            // finished swipe. The helper therefore always animates back and calls clearView
            // instead of removing the row.
            return Integer.MAX_VALUE;
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // After release, the row's own scrollX shows where it rests. Positive means open on
            // the left side, negative means open on the right, and zero means closed and raises no
            // onSwiped. A subclass's onSwiped therefore sees only rows that stayed open.
            int verifiedDirection = -1;
            if (viewHolder.itemView.getScrollX() > 0) {
                verifiedDirection = ItemTouchHelper.LEFT;
            } else if (viewHolder.itemView.getScrollX() < 0) {
                verifiedDirection = ItemTouchHelper.RIGHT;
            }

            if (verifiedDirection != -1) {
                onSwiped(viewHolder, verifiedDirection);
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // dX is the helper's offset from where the touch began, so dX 0 marks the start and
            // records the row's scroll at that moment. Later frames add -dX to that base, so
            // dragging left 50 px (dX -50) from scroll 0 scrolls the row to 50.
            if (dX == 0) {
                scrollAtDown = viewHolder.itemView.getScrollX();
                gestureStarted = true;
            }

            if (isCurrentlyActive) {
                viewHolder.itemView.scrollTo(scrollAtDown + (int) -dX, 0);
            } else {
                if (gestureStarted) {
                    gestureStarted = false;
                    scrollAtStart = viewHolder.itemView.getScrollX();
                    dxAtStart = dX;
                }

                if (!isRtl) {
                    // A row already past the threshold stays pinned open at no less than the
                    // threshold instead of following dX back. With threshold 228 and scrollAtDown
                    // 0, dX -100 gives max(100, 228) = 228.
                    if (viewHolder.itemView.getScrollX() >= threshold) {
                        viewHolder.itemView.scrollTo(Math.max(scrollAtDown + (int) -dX, threshold), 0);
                    } else {
                        viewHolder.itemView.scrollTo((int) (scrollAtStart * dX / dxAtStart), 0);
                    }
                } else {
                    // In right-to-left layouts the open side is the negative scroll, so the
                    // comparison and the clamp are mirrored.
                    if (viewHolder.itemView.getScrollX() <= -threshold) {
                        viewHolder.itemView.scrollTo(Math.min(scrollAtDown + (int) -dX, -threshold), 0);
                    } else {
                        viewHolder.itemView.scrollTo((int) (scrollAtStart * dX / dxAtStart), 0);
                    }
                }
            }
        }
    }


    public boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * An origin of exactly "cam" is matched against the saved layout CameraIDs, and any other
     * origin against the device list by uid. It gives the same availability test as the adapter's
     * error line.
     */
    private boolean isItemValid(NotificationResponse.Item item) {
        boolean isAvailableItem = false;

        if ("cam".equals(item.origin)) {
            for (LayoutInfo layoutInfo : AppUtils.loadLayoutList(getActivity()).getList()) {
                if (layoutInfo != null) {
                    if (layoutInfo.CameraID.equals(item.deviceId)) {
                        return true;
                    }
                }
            }
        } else {
            if (AppUtils.loadDeviceList(getActivity()).findDeviceByUid(item.deviceId) != null) {
                return true;
            }
        }
        return isAvailableItem;
    }

    /**
     * Dispatches results for message codes 28 to 39. The menu codes 36 and 37 also close the menu
     * and reattach the touch helper. Code 39 and any unknown code return before queryUnreadCount.
     */
    public void handleMessage(Message message) {
        // arg1 carries the result and obj the payload. Code 39 expects obj to be an Integer, or
        // the cast throws.
        int type = message.what;
        int result = message.arg1;
        Object payload = message.obj;

        if (type == 28) {
            presenter.onNotificationsLoaded(result, payload);
        } else if (type == 29) {
            presenter.onMarkReadDone(result, payload);
        } else if (type == 36) {
            menuLayout.setVisibility(View.GONE);
            touchHelper.attachToRecyclerView(binding.notificationList);
            presenter.onReadAllDone(result);
            adapter.notifyDataSetChanged();
        } else if (type == 37) {
            menuLayout.setVisibility(View.GONE);
            touchHelper.attachToRecyclerView(binding.notificationList);
            presenter.onDeleteAllDone(result);
            adapter.notifyDataSetChanged();
        } else if (type == 38) {
            presenter.onDeleteDone(result, payload);
            adapter.notifyDataSetChanged();
        } else {
            if (type == 39) {
                presenter.onUnreadCountLoaded(result, (Integer) payload);
            }
            return;
        }

        // Code 39 and unknown codes return above, so an unread-count result never leads to another
        // query from here.
        presenter.queryUnreadCount();
    }

    /**
     * Cancel path for the confirm overlay. If a row was swiped open, swipedPosition is cleared
     * first so resetSwipedItems then closes every visible row.
     */
    private void hideOverlayAndReset() {
        overlayLayout.setVisibility(View.GONE);
        touchHelper.attachToRecyclerView(binding.notificationList);

        if (swipedPosition != -1) {
            swipedPosition = -1;
            resetSwipedItems();
        }
    }

    /**
     * OK path for the overlay; it runs the action stored in menuOption. For a row delete,
     * swipedPosition is passed to the presenter before it is cleared, and the reset then closes
     * all visible rows. The overlay is hidden for every value, including -1.
     */
    private void handleMenuOption() {
        if (menuOption == 1) {
            presenter.deleteAllNotifications();
        } else {
            if (menuOption == 0) {
                presenter.onReadAll();
            } else {
                if (menuOption == 2) {
                    presenter.onItemDelete(swipedPosition);
                    swipedPosition = -1;
                    resetSwipedItems();
                }
            }
        }
        overlayLayout.setVisibility(View.GONE);
    }

    /**
     * Ignored while the confirm overlay shows. Opening the menu first closes any swiped row. It
     * then enables the list only when the view state's loading flag is false, and refreshes the
     * menu adapter so getView redraws the entries grey or black.
     */
    private void toggleMenu() {
        if (overlayLayout.getVisibility() == View.VISIBLE)
            return;

        if (swipedPosition != -1) {
            swipedPosition = -1;
            resetSwipedItems();
        }

        if (menuLayout.getVisibility() == View.GONE) {
            menuLayout.setVisibility(View.VISIBLE);

            if (presenter.getViewState().loading.get()) {
                menuItemsDisabled = true;
                menuList.setEnabled(false);
            } else {
                menuItemsDisabled = false;
                menuList.setEnabled(true);
            }

            menuAdapter.notifyDataSetChanged();
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The touch helper is created with a 114 dp open threshold and attached before the list gets
     * its adapter and presenter.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Context context = getActivity();
        touchHelper = new ItemTouchHelper(new SwipeDismissCallback(this, dpToPx(context, 114)));
        touchHelper.attachToRecyclerView(binding.notificationList);
        // While the menu or the overlay is visible, touches are consumed so neither scrolling nor
        // swiping reaches the rows. Every other touch returns false and passes on.
        binding.notificationList.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    return true;
                }

                if (overlayLayout.getVisibility() == View.VISIBLE) {
                    return true;
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getId() != 0) {
                        // Moves of at most 5 px on both axes between down and up are taken as a
                        // tap.
                        final float result_x = Math.abs(downX - motionEvent.getX());
                        final float result_y = Math.abs(downY - motionEvent.getY());

                        // a tap, not a scroll
                        if ((result_x <= 5) &&
                                (result_y <= 5)) {
                            if (menuLayout.getVisibility() == View.VISIBLE) {
                                menuLayout.setVisibility(View.GONE);
                                touchHelper.attachToRecyclerView(binding.notificationList);
                            }
                        }
                    }
                }
                return false;
            }
        });

        menuButton = binding.markAllButton;
        menuButton.setOnClickListener(view -> toggleMenu());

        menuLayout = binding.menuLayout;
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlayLayout.getVisibility() == View.VISIBLE)
                    return;

                menuLayout.setVisibility(View.GONE);
            }
        });

        menuList = binding.menuList;
        overlayLayout = binding.overlayLayout;
        okText = binding.readAllText;
        cancelText = binding.deleteAllText;

        okText.setOnClickListener(view -> handleMenuOption());

        cancelText.setOnClickListener(view -> hideOverlayAndReset());


        // Menu rows are handled by position. Positions 0 and 1 store the option and show the
        // confirm overlay. Position 2 opens NotificationSettingsActivity without touching
        // menuOption, so setConfirmMessage then receives the option stored before.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0) {
                    menuOption = 0;
                    overlayLayout.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    menuOption = 1;
                    overlayLayout.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    Intent intent = new Intent();
                    intent.setClass(context, NotificationSettingsActivity.class);
                    context.startActivity(intent);
                    overlayLayout.setVisibility(View.GONE);
                }

                presenter.setConfirmMessage(menuOption);
                menuLayout.setVisibility(View.GONE);
            }
        };
        menuList.setOnItemClickListener(listener);

        // Entry order must match the positions handled in the click listener above.
        String[] array = {
                context.getString(R.string.Read_All),
                context.getString(R.string.Delete_All),
                context.getString(R.string.Notification_Setting)
        };
        final List<String> items = new ArrayList<String>(Arrays.asList(array));

        menuAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new view and ignores convertView, so each entry's colour
                // reflects menuItemsDisabled at draw time. The TextView found inside the inflated
                // layout is what gets returned.
                View view = getLayoutInflater().inflate(R.layout.simple_list_item, null);
                TextView textView = view.findViewById(R.id.textView);
                textView.setText(items.get(position));
                textView.setTextColor(menuItemsDisabled ? Color.GRAY : Color.BLACK);
                return textView;
            }
        };

        menuList.setAdapter(menuAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.notificationList.setLayoutManager(layoutManager);

        adapter = new NotificationAdapter(context);
        // Row taps are ignored while the menu or overlay shows. Otherwise the presenter records
        // the click, the action handler opens the item, and every swiped row closes.
        adapter.setOnItemClickListener ((v, position) -> {
            if (menuLayout.getVisibility() == View.VISIBLE)
                return;

            if (overlayLayout.getVisibility() == View.VISIBLE)
                return;

            if (menuLayout.getVisibility() == View.GONE) {
                presenter.onItemClick(position);
                actionHandler.openLiveOrPlayback(adapter.getItem(position));

                swipedPosition = -1;
                resetSwipedItems();
            } else {
                menuLayout.setVisibility(View.GONE);
                touchHelper.attachToRecyclerView(binding.notificationList);
            }
        });
        // The delete button stores its row as swipedPosition, which handleMenuOption deletes after
        // OK. Its position comes from getAdapterPosition at click time.
        adapter.setOnDeleteClickListener((v, position) -> {
            menuOption = 2;
            presenter.setConfirmMessage(menuOption);
            overlayLayout.setVisibility(View.VISIBLE);
            swipedPosition = position;
        });
        binding.notificationList.setAdapter(adapter);

        // The spinner is stopped at once, right after loadNotifications(true) is called. The
        // scroll listener below passes false instead, and only while hasMoreData is true.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            presenter.loadNotifications(true);
            binding.swipeRefresh.setRefreshing(false);
        });

        binding.notificationList.addOnScrollListener(
            new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore() {
                    if (presenter.hasMoreData())
                        presenter.loadNotifications(false);
                }
            }
        );

        // The presenter receives the adapter, so it is built after the adapter exists. Until this
        // line presenter is null, which the listeners above depend on when they fire.
        presenter = new NotificationItem(context, (PortalWrapper) MvaasManager.getInstance(context).getPortal(), adapter);
        binding.setNotificationItem(presenter);
        binding.setViewModel(presenter.getViewState());
        presenter.loadNotifications(true);

        // After 3000 ms, the items the adapter holds at that moment are searched for the same
        // notifId. If none matches, onItemClick is not called.
        final int DELAY_MS = 3000;

        if (selectedItem != null && isItemValid(selectedItem)) {
            actionHandler.openLiveOrPlayback(selectedItem);
            binding.container.postDelayed(() -> {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (Objects.equals(adapter.getItem(i).notifId, selectedItem.notifId)) {
                        presenter.onItemClick(i);
                        break;
                    }
                }
            }, DELAY_MS);
        }
    }

    /**
     * Only the RecyclerView's current children are touched. Each whose adapter position differs
     * from swipedPosition scrolls back to 0, so with swipedPosition -1 every visible row closes.
     * The cast holds because this adapter creates only NotificationViewHolder instances.
     */
    final void resetSwipedItems() {
        for (int i = 0; i < binding.notificationList.getChildCount(); i++) {
            View currentView = binding.notificationList.getChildAt(i);
            if (currentView != null) {
                NotificationAdapter.NotificationViewHolder holder = (NotificationAdapter.NotificationViewHolder) binding.notificationList.getChildViewHolder(currentView);
                if (holder.getAdapterPosition() != swipedPosition) {
                    holder.itemView.scrollTo(0, 0);
                }
            }
        }
    }

    /**
     * isRtl is read once here from the activity's configuration and is used by the swipe callback
     * to mirror its clamps.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isRtl = isRtlLayout(getActivity());
        binding = DataBindingUtil.inflate(inflater, R.layout.notify_center_main, container, false);

        return binding.getRoot();
    }
}
