/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android:analytics, served by no registry
 * reachable here). Only the builder the app calls: build() logs that the agent was set up;
 * nothing is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static class Builder {
        private boolean logEnabled = false;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public void build(Context context, String key) {
            if (logEnabled)
                Log.i("FlurryAgent", "initialized for " + context.getPackageName());
        }
    }
}
