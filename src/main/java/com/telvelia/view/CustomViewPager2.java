/*
 * Extends a ViewPager so that dragging past its last page (the first item in right-to-left
 * layouts) reports a move-out to a listener instead of settling. onTouchEvent runs its own gesture
 * tracking beside the pager's: it records the down position, flags a drag once horizontal motion
 * passes the paging touch slop, and follows pointer changes. On release it compares the total
 * travel with a sixth of the width. Every event except a release that triggers the listener is
 * still passed to the base pager.
 */
package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager2 extends ViewPager {
    /**
     * Down x and latest x of the tracked pointer; -1 means no gesture has been seen yet.
     */
    private float downX = -1;
    private float lastX = -1;
    /**
     * Paging touch slop scaled for the display, read once in the constructor; motion must exceed
     * it to count as a drag.
     */
    private int touchSlop = 0;
    private boolean isBeingDragged = false;
    private int activePointerId = -1;

    private OnLastPageMoveOutListener lastPageMoveOutListener;

    public CustomViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no adapter or no pages there is nothing to page, so the event is refused and never
        // reaches the base pager.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return false;
        }

        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                downX = lastX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    // The down went to a child; start tracking from this move instead.
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    downX = lastX = ev.getX();
                    pointerIndex = 0;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = x - lastX;

                // lastX stays at the down point until the drag starts, so dx here is the total
                // travel so far; after that, lastX follows the finger.
                if (!isBeingDragged && Math.abs(dx) > touchSlop) {
                    isBeingDragged = true;
                }

                if (isBeingDragged) {
                    lastX = x;
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to another pointer: index 1 if
                    // the lifted one was at index 0, otherwise index 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                final float x = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                lastX = x;
            }
            break;

            case MotionEvent.ACTION_UP:
                int curItem = getCurrentItem();
                int count = getAdapter().getCount() - 1;

                // In right-to-left layouts the last page is the first item
                if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    count = 0;
                }

                // This only fires on the edge page, where count is the last index, or 0 in RTL.
                // Travel is measured from the down x in either direction. For example, on a 720 px
                // wide pager the threshold is 120 px, so a 150 px drag triggers it. Without a
                // listener, the release falls through to the base pager as usual.
                if (isBeingDragged && curItem == count) {
                    float threshold = this.getWidth() / 6f;
                    if (Math.abs(downX - ev.getX()) > threshold && lastPageMoveOutListener != null) {
                        lastPageMoveOutListener.onLastPageMoveOut();
                        isBeingDragged = false;
                        activePointerId = -1;
                        // Consumes the up event and hands the base pager a cancel instead, so it
                        // ends its drag without settling on another page.
                        final MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }

                isBeingDragged = false;
                activePointerId = -1;
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setOnLastPageMoveOutListener(OnLastPageMoveOutListener lastPageMoveOutListener) {
        this.lastPageMoveOutListener = lastPageMoveOutListener;
    }

    /**
     * Callback for a drag off the edge page; it runs before the pager receives its cancel.
     */
    public interface OnLastPageMoveOutListener {
        void onLastPageMoveOut();
    }
}
