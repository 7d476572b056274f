package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that refreshes when it is pulled down from its top. A header row shows a spinner while
 * a refresh runs; the owner calls stopRefreshing when its refresh is done.
 */
public class RefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far, in dp, the list must be pulled down before a release starts a refresh. */
    private static final int PULL_THRESHOLD_DP = 64;

    private OnRefreshListener refreshListener;
    private boolean lockScrollWhileRefreshing;
    private boolean locked;
    private boolean refreshing;
    private float pullStartY = -1;
    private final ProgressBar spinner;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout header = new FrameLayout(context);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        header.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** While a refresh runs, the list does not scroll when this is set. */
    public void setLockScrollWhileRefreshing(boolean lock) {
        lockScrollWhileRefreshing = lock;
    }

    /** A locked list starts no refresh when it is pulled. */
    public void setLock(boolean lock) {
        locked = lock;
    }

    /** Shows the refreshing state; it does not call the listener. */
    public void startRefreshing() {
        refreshing = true;
        spinner.setVisibility(VISIBLE);
        setSelection(0);
    }

    public void stopRefreshing() {
        refreshing = false;
        spinner.setVisibility(GONE);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && lockScrollWhileRefreshing && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = (!locked && !refreshing && atTop()) ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (pullStartY >= 0 && !locked && !refreshing && atTop()) {
                    float pulled = event.getY() - pullStartY;
                    if (pulled > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density) {
                        startRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
