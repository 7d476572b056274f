/*
 * Handles touch on a device list RecyclerView in two ways chosen by the provider's getMode(): in
 * mode 0, ItemTouchHelper drags rows up and down and forwards each move to the adapter, and in any
 * other mode onTouch slides a row's front view aside to reveal its back view, delete button, mode
 * view or extra view. The provider supplies those views per row at every touch-down. The open row
 * (openedView, openPosition, backViewShown) is remembered between gestures, so a later touch can
 * keep dragging it or close it. swipeMode picks the opening direction: left for 0, right for 1.
 */
package com.telvelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvelia.app.AppConstants;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.devicelist.DeviceListActivity2;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;

public class RecyclerSwipeTouchHelper extends ItemTouchHelper.Callback implements View.OnTouchListener {

    /**
     * Supplies, for a row's adapter position and holder, the views that the swipe code moves,
     * shows and hides; isEditing picks the mode view over the back view, and getMode switches
     * between drag and swipe handling.
     */
    public interface RecyclerItemProvider {
        View getFrontView(int position, RecyclerView.ViewHolder viewHolder);
        View getModeView(int position, RecyclerView.ViewHolder viewHolder);
        View getBackView(int position, RecyclerView.ViewHolder viewHolder);
        View getDeleteButton(int position, RecyclerView.ViewHolder viewHolder);
        View getExtraView(int position, RecyclerView.ViewHolder viewHolder);
        boolean isEditing();
        int getMode();
    }

    private RecyclerView recyclerView;
    private RecyclerItemProvider itemProvider;
    private DeviceListActivity2.DeviceMoveCallback moveCallback;
    private DeviceInfo deviceInfo;
    private int swipeMode;
    private int dragFlags;
    private boolean deleteVisible = false;
    private boolean locked;
    private boolean animating;
    /**
     * Starts at 1 so the first touch reads the RecyclerView width; any width below 2 is read again
     * on later touches.
     */
    private int viewWidth = 1;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Signed touch slop subtracted from the drag distance, so once a swipe is recognised the row
     * starts moving from zero instead of jumping by the slop.
     */
    private int swipeOffset;
    /**
     * Translation of the already open row at touch-down, added to the drag so that dragging an
     * open row continues from where it rests.
     */
    private float initialTranslation;
    private VelocityTracker velocityTracker;
    private boolean backViewShown;
    /**
     * Adapter position of the row left by the last gesture; compared at touch-down to decide
     * whether to continue that row or close it.
     */
    private int openPosition;
    private int position;
    private View frontView;
    private View backView;
    private View deleteButton;
    private View modeView;
    private View extraView;
    /**
     * Front view of the last finished gesture, kept so reset() and the next touch-down can move it
     * back.
     */
    private View openedView;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    public RecyclerSwipeTouchHelper(RecyclerView recyclerView, int swipeMode, DeviceListAdapter adapter, RecyclerItemProvider itemProvider) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Tripled so that a fling counts only when clearly fast, since it opens or closes a row
        // without a half-width drag.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 3;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.recyclerView = recyclerView;
        this.itemProvider = itemProvider;
        this.swipeMode = swipeMode;
        // The adapter serves as the move callback and receives every drag reorder.
        moveCallback = adapter;
    }

    /**
     * Puts the last opened row back without animation and hides its revealed views; backView and
     * deleteButton are fetched together at touch-down, so they are hidden together.
     */
    public void reset() {
        if (openedView != null) {
            openedView.setTranslationX(0);
            openedView.setAlpha(1);
        }
        if (backView != null) {
            backView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        backViewShown = false;
    }

    /**
     * Left empty because getMovementFlags offers no swipe directions, so ItemTouchHelper never
     * reports a swipe.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Forwards the adapter positions of the dragged row and its target; returning true tells
        // ItemTouchHelper the move was applied, so the drag continues from the new slot.
        moveCallback.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Vertical dragging only in mode 0; in other modes rows cannot be dragged and onTouch
        // handles swipes instead.
        if (itemProvider.getMode() == 0)
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        else
            dragFlags = 0;
        int swipeFlags = 0;// can also use left or right direction
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * @see View.OnTouchListener#onTouch(View, MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // In mode 0 touches are left to ItemTouchHelper's drag handling.
        if (itemProvider.getMode() == 0) {
            return false;
        }
        // The width is 0 before layout, so it is read lazily on touch and kept once it is at least
        // 2.
        if (viewWidth < 2) {
            viewWidth = recyclerView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!locked || !animating) {
                    initialTranslation = 0;
                    Rect childRect = new Rect();
                    RecyclerView.ViewHolder childView = null;
                    int childCount = recyclerView.getAdapter().getItemCount();
                    int[] listViewCoords = new int[2];
                    recyclerView.getLocationOnScreen(listViewCoords);
                    // Raw screen coordinates minus the list's screen position give a point in the
                    // list's own coordinates, the space in which getHitRect reports each row's
                    // bounds.
                    int x = (int) event.getRawX() - listViewCoords[0];
                    int y = (int) event.getRawY() - listViewCoords[1];

                    // If no row contains the point, childView ends as null and the touch is
                    // ignored.
                    for (int i = 0; i < childCount; i++) {
                        // Rows that are not laid out have no holder and are skipped.
                        childView = recyclerView.findViewHolderForAdapterPosition(i);
                        if (childView != null) {
                            childView.itemView.getHitRect(childRect);
                            if (childRect.contains(x, y)) {
                                break;
                            }
                            childView = null;
                        }
                    }
                    if (childView != null) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        position = childView.getAdapterPosition();

                        // With a row already open, touching that same row lets the drag resume
                        // from its current offset; touching any other row animates the open one
                        // shut and ends this down, so no tracker is created and the rest of the
                        // gesture is ignored.
                        if (backViewShown && openedView != null) {
                            if (position == openPosition) {
                                initialTranslation = openedView.getTranslationX();
                            } else {
                                openedView.animate().translationX(0).alpha(1);
                                backViewShown = false;
                                break;
                            }
                        }

                        // A row whose tag is not a DeviceInfo keeps the deviceInfo from an earlier
                        // touch.
                        if (childView.itemView.getTag() instanceof DeviceInfo) {
                            deviceInfo = (DeviceInfo) childView.itemView.getTag();
                        }
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);

                        // Views are looked up on every down because holders are recycled and may
                        // now be bound to another position.
                        frontView = itemProvider.getFrontView(position, childView);
                        backView = itemProvider.getBackView(position, childView);
                        extraView = itemProvider.getExtraView(position, childView);
                        deleteButton = itemProvider.getDeleteButton(position, childView);
                        modeView = itemProvider.getModeView(position, childView);
                    }
                }
                // Returns false so the RecyclerView still receives the down for clicks and
                // scrolling.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                // No tracker means the down hit no row, closed another row, or was not seen, so
                // the release is ignored.
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // Velocity is computed in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A release counts as a swipe when dragged past half the width (for example more
                // than 540 px on a 1080 px list) or when flung horizontally within the fling
                // limits faster than vertically; dismissRight follows the drag in the first case
                // and the fling velocity in the second.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }

                if (dismiss && position != RecyclerView.NO_POSITION) {
                    // In swipeMode 0 a right swipe closes the row and a left swipe opens it.
                    if (swipeMode == 0) {
                        if (dismissRight) {
                            // Closing hides the revealed views at once and slides the front view
                            // home; backViewShown is cleared only when that animation ends.
                            backView.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                            if (extraView != null) {
                                extraView.setVisibility(View.GONE);
                            }
                            frontView.animate()
                                    .translationX(0)
                                    .alpha(1)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            animating = true;
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            animating = false;
                                            backViewShown = false;
                                        }
                                    });
                        } else {
                            // Skipped when a row is already shown, so repeated left swipes do not
                            // rebuild the back view.
                            if (!backViewShown) {
                                // In edit mode only the mode view is revealed. Otherwise the back
                                // view is shown and the delete button follows deleteVisible,
                                // except for the protected device name, which hides it; the button
                                // sits at the start of the delete_btn view when SubStatonID is
                                // null and at the parent's end when it is set.
                                if (itemProvider.isEditing()) {
                                    backView.setVisibility(View.GONE);
                                    deleteButton.setVisibility(View.GONE);
                                    modeView.setVisibility(View.VISIBLE);
                                } else {
                                    modeView.setVisibility(View.GONE);
                                    if (deviceInfo.Name.equals(AppConstants.PROTECTED_DEVICE_NAME)) {
                                        backView.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(View.GONE);
                                    } else if (deviceInfo.SubStatonID == null) {
                                        backView.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_width), (int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_height));
                                        layoutParams.addRule(RelativeLayout.START_OF, R.id.delete_btn);
                                        deleteButton.setLayoutParams(layoutParams);
                                    } else {
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_width), (int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_height));
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                                        deleteButton.setLayoutParams(layoutParams);
                                        backView.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
                                    }
                                }
                                if (extraView != null) {
                                    // The tag must hold a boxed Integer visibility value; a
                                    // missing tag fails when it is unboxed.
                                    int visibility = (int) extraView.getTag(R.id.tag_refresh_visibility);
                                    extraView.setVisibility(visibility);
                                }
                                // Slides the front view one full width left and fades it out to
                                // expose the back view.
                                frontView.animate()
                                        .translationX(-viewWidth)
                                        .alpha(0)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                animating = true;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                animating = false;
                                            }
                                        });
                                // Marked open at once rather than at animation end, so a touch
                                // during the slide already treats this row as open.
                                backViewShown = true;
                            }
                        }
                    } else if (swipeMode == 1) {
                        // swipeMode 1 mirrors mode 0: a right swipe opens the row by sliding the
                        // front view right, and a left swipe closes it.
                        if (dismissRight) {
                            if (!backViewShown) {
                                if (itemProvider.isEditing()) {
                                    backView.setVisibility(View.GONE);
                                    deleteButton.setVisibility(View.GONE);
                                    modeView.setVisibility(View.VISIBLE);
                                } else {
                                    modeView.setVisibility(View.GONE);
                                    if (deviceInfo.Name.equals(AppConstants.PROTECTED_DEVICE_NAME)) {
                                        backView.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(View.GONE);
                                    } else if (deviceInfo.SubStatonID == null) {
                                        backView.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_width), (int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_height));
                                        layoutParams.addRule(RelativeLayout.START_OF, R.id.delete_btn);
                                        deleteButton.setLayoutParams(layoutParams);
                                    } else {
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_width), (int) recyclerView.getContext().getResources().getDimension(R.dimen.device_list_icon_height));
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                                        deleteButton.setLayoutParams(layoutParams);
                                        backView.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
                                    }
                                }
                                if (extraView != null) {
                                    int visibility = (int) extraView.getTag(R.id.tag_refresh_visibility);
                                    extraView.setVisibility(visibility);
                                }
                                frontView.animate()
                                        .translationX(viewWidth)
                                        .alpha(0)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                animating = true;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                animating = false;
                                            }
                                        });
                                backViewShown = true;
                            }
                        } else {
                            backView.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                            if (extraView != null) {
                                extraView.setVisibility(View.GONE);
                            }
                            frontView.animate()
                                    .translationX(0)
                                    .alpha(1)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            animating = true;
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            animating = false;
                                            backViewShown = false;
                                        }
                                    });
                        }
                    }
                } else {
                    // Neither a long drag nor a fling: if a row was open, the list first gets a
                    // cancel copy of the event so it ends this gesture as cancelled, then the
                    // front view eases back over the short animation time.
                    if (backViewShown) {
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        // The pointer index is packed into the action's pointer-index bits next to
                        // ACTION_CANCEL.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        recyclerView.onTouchEvent(cancelEvent);
                        // Obtained events come from a pool and are recycled once dispatched.
                        cancelEvent.recycle();
                    }
                    frontView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration);
                    backView.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    if (extraView != null) {
                        extraView.setVisibility(View.GONE);
                    }
                    backViewShown = false;
                }
                // Shared end of every tracked release: the touched row's front view and position
                // become the remembered open row, even when it was just closed, and backViewShown
                // tells whether it is really open.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                openedView = frontView;
                openPosition = position;
                frontView = null;
                position = RecyclerView.NO_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Views are restored only if a swipe had begun; a cancel before that leaves them
                // as they are.
                if (frontView != null && swiping) {
                    frontView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration);
                    backView.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    if (extraView != null) {
                        extraView.setVisibility(View.GONE);
                    }
                    backViewShown = false;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                openedView = frontView;
                openPosition = position;
                frontView = null;
                position = RecyclerView.NO_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored unless the down was tracked on a row.
                if (velocityTracker == null || locked) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe begins when horizontal travel exceeds the touch slop and vertical travel
                // is under half of it; with a slop of 24 px, dx 30 and dy 10 qualify because 10 <
                // 15, while dy 20 does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Stops the list from intercepting the gesture to scroll, and the cancel copy
                    // below ends the list's own handling; both repeat on every move that still
                    // meets the test.
                    recyclerView.requestDisallowInterceptTouchEvent(true);

                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    recyclerView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    // The front view follows the finger when dragging left, or right while it sits
                    // at or left of rest; the result is clamped to zero or less, so dragging never
                    // moves it right of rest. Example: an open row at -1080 dragged right by 300
                    // px with swipeOffset 24 gives 300 - 1080 - 24 = -804.
                    if ((deltaX > 0 && frontView.getTranslationX() <= 0) || deltaX < 0) {
                        deltaX += initialTranslation;
                        deltaX -= swipeOffset;
                        if (deltaX > 0) {
                            deltaX = 0;
                        }
                        frontView.setTranslationX(deltaX);
                        // Alpha falls linearly and reaches 0 at half the width: on a 1080 px list
                        // a translation of -270 gives 1 - 2 * 270 / 1080 = 0.5.
                        frontView.setAlpha(Math.max(0f, Math.min(1f,
                                1f - 2f * Math.abs(deltaX) / viewWidth)));
                    }
                    // Consumes the move while swiping so the list does not scroll.
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
