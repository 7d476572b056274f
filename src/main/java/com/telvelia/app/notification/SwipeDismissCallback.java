/*
 * Links the swipe callback to a fragment so that a row left scrolled open becomes the fragment's
 * swipedPosition. When a different row was already open, it records the new position and calls
 * resetSwipedItems to close the others; otherwise it only records the position. The qualified
 * fragment.super call is required because SwipeTouchCallback is an inner class of the fragment.
 */
package com.telvelia.app.notification;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class SwipeDismissCallback extends NotificationFragment.SwipeTouchCallback {
    final NotificationFragment fragment;
    SwipeDismissCallback(NotificationFragment fragment, int threshold) {
        fragment.super(threshold);
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        super.onSwiped(viewHolder, direction);
        if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
            if (fragment.swipedPosition != -1 && fragment.swipedPosition != viewHolder.getAdapterPosition()) {
                fragment.swipedPosition = viewHolder.getAdapterPosition();

                fragment.resetSwipedItems();
            } else {
                fragment.swipedPosition = viewHolder.getAdapterPosition();
            }
        }
    }
}
