/*
 * Lets a ListView row be swiped left to slide its front view away and reveal a back view and an
 * optional extra view, and swiped right, released short or closed by touching another row to
 * restore it. The provider decides per position whether a row may swipe and supplies its views at
 * each touch-down. One open row is remembered in openedView, openPosition and backViewShown, so
 * touching it again continues its drag. Down events are never consumed; moves are consumed only
 * once a horizontal swipe is recognised.
 */
package com.telvelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import telvelia.ezconnect.app.R;

public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * canSwipe gates tracking at touch-down, and each view getter receives the touched row view as
     * its parent.
     */
    public interface SwipeItemProvider {
        boolean canSwipe(int position);
        View getFrontView(int position, View parent);
        View getBackView(int position, View parent);
        View getExtraView(int position, View parent);
    }

    private ListView listView;
    private SwipeItemProvider itemProvider;
    private boolean locked;
    private boolean animating;
    /**
     * Starts at 1 so the first touch reads the list width, which is 0 before layout.
     */
    private int viewWidth = 1;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Signed touch slop removed from the drag so motion starts at zero once a swipe begins.
     */
    private int swipeOffset;
    /**
     * Offset of the open row at touch-down, added to the drag so an open row continues from where
     * it rests.
     */
    private float initialTranslation = 0;
    private VelocityTracker velocityTracker;
    private boolean backViewShown;
    private int openPosition;
    private int position;
    private View frontView;
    private View backView;
    private View extraView;
    private View openedView;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    public SwipeTouchListener(ListView listView, SwipeItemProvider itemProvider) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Tripled so a fling must be clearly fast to open or close a row without a long drag.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 3;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.itemProvider = itemProvider;
    }

    /**
     * Snaps the last opened row back without animation and hides its revealed views.
     */
    public void reset() {
        if (openedView != null) {
            openedView.setTranslationX(0);
            openedView.setAlpha(1);
        }
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        backViewShown = false;
    }

    /**
     * @see View.OnTouchListener#onTouch(View, MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!locked || !animating) {
                    initialTranslation = 0;
                    Rect childRect = new Rect();
                    View childView = null;
                    int childCount = listView.getChildCount();
                    int[] listViewCoords = new int[2];
                    listView.getLocationOnScreen(listViewCoords);
                    // Screen coordinates minus the list's screen position match the
                    // parent-relative rectangles from getHitRect.
                    int x = (int) event.getRawX() - listViewCoords[0];
                    int y = (int) event.getRawY() - listViewCoords[1];

                    // If no child contains the point, childView ends as null and the touch is
                    // ignored.
                    for (int i = 0; i < childCount; i++) {
                        // Only laid-out children are tested, so a hit is always a visible row.
                        childView = listView.getChildAt(i);
                        childView.getHitRect(childRect);
                        if (childRect.contains(x, y)) {
                            break;
                        }
                        childView = null;
                    }
                    if (childView != null) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        position = listView.getPositionForView(childView);

                        // Touching the open row resumes its drag from its current offset; touching
                        // another row animates the open one shut and ends this down with no
                        // tracker.
                        if (backViewShown && openedView != null) {
                            if (position == openPosition) {
                                initialTranslation = openedView.getTranslationX();
                            } else {
                                openedView.animate().translationX(0).alpha(1);
                                backViewShown = false;
                                break;
                            }
                        }

                        // Rows that cannot swipe get no tracker, so the rest of their gesture is
                        // ignored.
                        if (itemProvider.canSwipe(position)) {
                            velocityTracker = VelocityTracker.obtain();
                            velocityTracker.addMovement(event);

                            frontView = itemProvider.getFrontView(position, childView);
                            backView = itemProvider.getBackView(position, childView);
                            extraView = itemProvider.getExtraView(position, childView);
                        } else {
                            frontView = null;
                            backView = null;
                            extraView = null;
                        }

                    }
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                // Untracked gestures end here.
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Counted as a swipe when dragged past half the width, e.g. over 540 px on a 1080
                // px list, or when flung horizontally within the limits faster than vertically;
                // dismissRight follows the drag in the first case and the fling velocity in the
                // second.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }

                if (dismiss && position != ListView.INVALID_POSITION) {
                    // A right swipe closes the row; backViewShown clears only when the slide back
                    // ends.
                    if (dismissRight) {
                        backView.setVisibility(View.GONE);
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
                        // A left swipe opens the row once; the extra view's visibility comes from
                        // its tag, which must hold a boxed Integer.
                        if (!backViewShown) {
                            backView.setVisibility(View.VISIBLE);
                            if (extraView != null) {
                                int visibility = (int)extraView.getTag(R.id.tag_refresh_visibility);
                                extraView.setVisibility(visibility);
                            }
                            // Slides the front view a full width left and fades it out; the row
                            // counts as open immediately.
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
                            backViewShown = true;
                        }
                    }
                } else {
                    // Neither a long drag nor a fling: an open row first makes the list treat the
                    // gesture as cancelled, then the front view eases back over the short
                    // animation time.
                    if (backViewShown) {
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        listView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    frontView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration);
                    backView.setVisibility(View.GONE);
                    if (extraView != null) {
                        extraView.setVisibility(View.GONE);
                    }
                    backViewShown = false;
                }
                // The touched row becomes the remembered open row even when closed; backViewShown
                // tells which.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                openedView = frontView;
                openPosition = position;
                frontView = null;
                position = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Views are restored only if a swipe had begun.
                if (frontView != null && swiping) {
                    frontView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration);
                    backView.setVisibility(View.GONE);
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
                position = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || locked) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe begins when horizontal travel beats the slop and vertical travel stays
                // under half of it; with a slop of 24, dx -40 and dy 15 qualify because 15 < 20.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // The list is barred from intercepting and sent a cancel copy, so it abandons
                    // its own handling of the gesture.
                    listView.requestDisallowInterceptTouchEvent(true);

                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    // The translation is clamped to zero or less, so dragging never moves the
                    // front right of rest; alpha reaches 0 at half the width, e.g. -270 on a 1080
                    // px list gives 0.5.
                    if ((deltaX > 0 && frontView.getTranslationX() <= 0) || deltaX < 0) {
                        deltaX += initialTranslation;
                        deltaX -= swipeOffset;
                        if (deltaX > 0) {
                            deltaX = 0;
                        }
                        frontView.setTranslationX(deltaX);
                        frontView.setAlpha(Math.max(0f, Math.min(1f,
                                1f - 2f * Math.abs(deltaX) / viewWidth)));
                    }
                    // Moves are consumed while swiping so the list does not scroll.
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
