/*
 * Detects when a RecyclerView scroll settles at the end of a linear list after a downward drag,
 * and asks the subclass to load more. onScrolled records the direction of the latest scroll step,
 * and onScrollStateChanged reads it together with fresh counts when scrolling stops.
 */
package com.telvelia.app.notification;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleCount;
    private int totalCount;
    private int firstVisible;
    private boolean scrolledDown = false;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager mLayoutManager) {
        layoutManager = mLayoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        visibleCount = recyclerView.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisible = layoutManager.findFirstVisibleItemPosition();

        // Example: with 50 items, 8 attached children and first visible 42, 50 - 8 = 42 <= 42, so
        // the end is on screen. The load fires only if the last delta was downward.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            if (totalCount - visibleCount <= firstVisible && scrolledDown) onLoadMore();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the last delta counts, so a final upward step clears the flag even after a long
        // downward scroll.
        scrolledDown = dy > 0;
    }
}
