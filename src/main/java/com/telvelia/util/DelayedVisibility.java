package com.telvelia.util;

import android.view.View;

/**
 * Changes a view's visibility a moment later, and only if the view still has the visibility it
 * was expected to have then. A view that was changed in between (or hidden for good, GONE) keeps
 * its state.
 */
public class DelayedVisibility {
    public static void setVisibilityAfterDelay(final View view, final int expected, final int visibility, long delayMillis) {
        if (view == null)
            return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() == expected)
                    view.setVisibility(visibility);
            }
        }, delayMillis);
    }
}
