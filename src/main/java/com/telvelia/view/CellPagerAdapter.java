/*
 * Shows a run of cell pages through a ViewPager with exactly three items: the middle item holds
 * the real cells of currentPage, and the outer two hold only placeholders. Swiping to an outer
 * item changes currentPage. The pager is then snapped back to the middle without animation, and
 * the page is rebound once scrolling settles. Subclasses supply cell views, binding and drag
 * handling through abstract hooks, and the grid's drag callbacks are turned into page and cell
 * numbers. Streaming cells are paused while the pager moves and disconnected when their page view
 * is replaced.
 */
package com.telvelia.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvelia.app.AppConstants;
import com.telvelia.camkeeper.StreamingController;

import java.util.ArrayList;

public abstract class CellPagerAdapter extends PagerAdapter {
    public enum GroupType { PREVIOUS, CURRENT, NEXT }

    private Context context = null;
    private CellMoveListener moveListener = new CellMoveListener();
    private int currentPage = 0;
    private CellGridLayout pageView = null;
    private TelveliaViewPager viewPager = null;
    private PageChangeHandler pageChangeHandler = null;
    /**
     * Set when a swipe changed currentPage; the next idle scroll state then rebinds with
     * pendingGroupType instead of resuming streams.
     */
    private boolean pageChangePending = false;
    private GroupType pendingGroupType = GroupType.CURRENT;
    /**
     * Streaming views taken from the replaced middle page, disconnected shortly after the new page
     * is attached.
     */
    private ArrayList<StreamingController> pendingCells =
            new ArrayList<>();

    public CellPagerAdapter(Context context) {
        this.context = context;
    }

    public void setCurrentPage(int page) {
        // Negative pages are ignored; with no middle page yet, the value is only stored for
        // instantiateItem.
        if (page < 0) return;
        currentPage = page;
        if (pageView != null) {
            pageView.setPageIndex(currentPage);
            bindPage(currentPage, pageView, GroupType.CURRENT);
        }
    }

    public abstract void bindPage(int page, CellGridLayout layout, GroupType type);

    @Override
    public void destroyItem(ViewGroup container, int position, Object wrapper) {
        if (wrapper instanceof CellGridLayout) container.removeView((CellGridLayout) wrapper);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object wrapper) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every item, which is how jumpToPage
        // replaces the middle grid.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CellGridLayout view = new CellGridLayout(context);
        // Only the middle item is the live page; its predecessor's streaming views are collected
        // before pageView is reassigned, because the old grid can't be reached afterwards.
        if (position == 1) {
            if (pageView != null) {
                int cellNum = pageView.getChildCount();
                for (int i = 0; i < cellNum; ++i) {
                    CellContainer cell = (CellContainer) pageView.getCellChild(i);
                    if (cell != null && cell.getCellView() != null) {
                        View cellView = cell.getCellView();
                        if (cellView instanceof StreamingController) {
                            pendingCells.add((StreamingController) cellView);
                        }
                    }
                }
            }

            pageView = view;
            pageView.setPageIndex(currentPage);
            pageView.setCellItemMoveListener(moveListener);
            // Each page has room for AppConstants.cellsPerPage cells; null cell views leave the slot
            // empty.
            for (int i = 0; i < AppConstants.cellsPerPage; ++i) {
                View cell = createCellView(currentPage, i);
                if (cell != null) {
                    view.addToCell(cell, i);
                }
            }
        } else {
            for (int i = 0; i < AppConstants.cellsPerPage; ++i) {
                View cell = createPlaceholderView();
                if (cell != null) {
                    view.addToCell(cell, i);
                }
            }
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        view.setLayoutParams(layoutParams);
        container.addView(view);

        if (position == 1) {
            if (pendingCells.size() > 0) {
                // Disconnect the cells of the replaced page shortly after the new page is attached
                pageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (StreamingController controller : pendingCells) {
                            controller.disconnect();
                        }
                        pendingCells.clear();
                        bindPage(currentPage, pageView, GroupType.CURRENT);
                    }
                }, 30);
            } else {
                bindPage(currentPage, pageView, GroupType.CURRENT);
            }
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    public void setViewPager(TelveliaViewPager viewPager) {
        if (viewPager == null) return;
        if (pageChangeHandler == null) pageChangeHandler = new PageChangeHandler();

        // One handler is shared, so it is detached from a previous pager before being attached to
        // the new one.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageChangeHandler);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeHandler);
        // Starting on the middle item leaves one placeholder on each side to swipe toward.
        viewPager.setCurrentItem(1);
        refreshCells();
    }

    public void jumpToPage(int page) {
        currentPage = page;
        notifyDataSetChanged();
    }

    public abstract View createCellView(int page, int cell);
    public int getCurrentPage() { return currentPage; }
    public abstract View createPlaceholderView();

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshCells();
    }

    public CellGridLayout getPageView() { return pageView; }

    public abstract int getMaxPage();

    private class CellMoveListener implements CellGridLayout.CellItemMoveListener {
        @Override
        public void onDragHover(int cell) {
            onDragStart(cell);
        }

        @Override
        public void onCellSelected(int cell) {
            onCellClick(currentPage, cell, pageView.getCellChild(cell));
        }

        @Override
        public boolean handleLongClick(int cell) {
            return onCellLongClick(currentPage, cell, pageView.getCellChild(cell));
        }

        @Override
        public boolean onEdgeDrag(boolean leftEdge) {
            return scrollPage(leftEdge);
        }

        @Override
        public void onCellMoved(int from, int to) {
            // A drop on the same cell of the page the drag began on is not a move; after an edge
            // scroll the drag page can differ from currentPage, giving a move across pages.
            if (pageView.getDragPage() == currentPage && from == to) return;
            CellPagerAdapter.this.moveCell(pageView.getDragPage(), from, currentPage, to);
        }

        @Override
        public void onDragEnded() {
            onDragFinished();
        }

        @Override
        public boolean canPickCell(int cell) {
            return isCellDraggable(currentPage, cell, pageView.getCellChild(cell));
        }
    }

    public boolean scrollPage(boolean previous) {
        // Backward stops at page 0 and forward at getMaxPage() - 1; with getMaxPage() of 3 on page
        // 2, a forward edge drag returns false and the pager stays put.
        if (previous && getCurrentPage() != 0) {
            viewPager.setCurrentItem(0, true);
        } else if (!previous && getCurrentPage() != getMaxPage() - 1) {
            viewPager.setCurrentItem(2, true);
        } else {
            return false;
        }

        return true;
    }

    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position != 1 && viewPager != null) {
                if (position == 0) {
                    // Swiping back from page 0 keeps the page at 0 and marks the bind as PREVIOUS;
                    // from page 3 the page simply becomes 2.
                    boolean rewind = currentPage - 1 == -1;
                    currentPage = Math.max(0, currentPage - 1);
                    if (rewind) pendingGroupType = GroupType.PREVIOUS;
                } else if (position == 2) {
                    // Forward moves are capped at getMaxPage(), and reaching it marks the bind as
                    // NEXT: with getMaxPage() of 5, page 4 becomes 5 and NEXT is used.
                    currentPage = Math.min(currentPage + 1, getMaxPage());
                    if (currentPage == getMaxPage()) pendingGroupType = GroupType.NEXT;
                }

                pageChangePending = true;
                // After 600 ms the pager jumps back to the middle item without animation, which
                // brings onPageSelected(1) and the refresh below.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1, false);
                    }
                }, 600);
            }

            if (position == 1 && viewPager != null && pageView != null) {
                pageView.setPageIndex(currentPage);
                refreshCells();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            onScrollStateChanged(state);

            // Each scroll state other than idle pauses the streaming cells of the middle page.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                for (int i = 0; i < AppConstants.cellsPerPage; ++i) {
                    CellContainer cell = (CellContainer) pageView.getCellChild(i);
                    View view = cell.getCellView();

                    if (view instanceof StreamingController) {
                        ((StreamingController) view).pause();
                    }
                }
            }

            // An idle state with no page change resumes them; after a page change the streams are
            // left to the bind below.
            if (!pageChangePending && state == ViewPager.SCROLL_STATE_IDLE) {
                for (int i = 0; i < AppConstants.cellsPerPage; ++i) {
                    CellContainer cell = (CellContainer) pageView.getCellChild(i);
                    View view = cell.getCellView();

                    if (view instanceof StreamingController) {
                        ((StreamingController) view).resume();
                    }
                }
            }

            if (pageChangePending && state == ViewPager.SCROLL_STATE_IDLE) {
                bindPage(currentPage, pageView, pendingGroupType);
                // The group type is reset so later binds default to CURRENT.
                pendingGroupType = GroupType.CURRENT;
                pageChangePending = false;
            }
        }
    }

    public abstract boolean isCellDraggable(int page, int cell, View cellView);

    public abstract void onCellClick(int page, int cell, View cellView);

    public abstract boolean onCellLongClick(int page, int cell, View cellView);

    public abstract void onDragFinished();

    public abstract void moveCell(int fromPage, int fromCell, int toPage, int toCell);

    public abstract void onDragStart(int position);

    public void onScrollStateChanged(int state) { }

    public void reloadCells() {
        if (pageView == null) return;
        for (int i = 0; i < AppConstants.cellsPerPage; ++i) {
            View cell = createCellView(currentPage, i);
            // Slots for which no view is created keep their current content.
            if (cell != null) {
                pageView.removeFromCell(i);
                pageView.addToCell(cell, i);
            }
        }
    }

    public abstract void refreshCells();

    public final View getCellAt(int cell) {
        // Null until the middle item has been instantiated.
        if (pageView == null) return null;
        return pageView.getCellChild(cell);
    }
}
