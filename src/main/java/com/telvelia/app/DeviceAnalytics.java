package com.telvelia.app;

import android.os.SystemClock;
import android.util.Log;

/**
 * Records one visit of the live view for the analytics log (debug builds with data collection
 * on): started when the screen comes to the front, stop() logs how long it stayed there and in
 * which mode (cloud account or local devices).
 */
public class DeviceAnalytics {
    private final boolean mvaasMode;
    private final long startTime;
    private boolean stopped = false;

    public DeviceAnalytics(boolean mvaasMode) {
        this.mvaasMode = mvaasMode;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (stopped)
            return;
        stopped = true;
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Log.i("DeviceAnalytics", "live view " + (mvaasMode ? "cloud" : "local") + " session " + seconds + " s");
    }
}
