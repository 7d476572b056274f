/*
 * Application subclass that exits the process once no activity is started and reports network type
 * changes to the native library. onCreate registers the lifecycle callbacks on itself. It also
 * registers a CancelPasswordReceiver for connectivity broadcasts, whose ForegroundChecker reads
 * the active network.
 */
package com.telvelia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.telvelia.camkeeper.TelveliaJNILib;

public class MVaaSApplication extends TelveliaApplication {

    private CancelPasswordReceiver networkReceiver = null;

    /**
     * Starts at -1 so the first network seen always differs and triggers one networkTypeChange
     * call.
     */
    int lastNetworkType = -1;



    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Goes up on each start and down on each stop. When a stop brings it to zero, no activity
        // is started, so the app finishes the task affinity and calls System.exit.
        private int startedCount = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) { }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                activity.finishAffinity();
                System.exit(0);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    };

    public void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // need to do network change handling.
    @Override
    public void onCreate() {
        super.onCreate();

        // Returns true when there is an active network and false when there is none. Along the way
        // it calls TelveliaJNILib.networkTypeChange only when the type differs from the last one
        // recorded.
        networkReceiver = new CancelPasswordReceiver(new ForegroundChecker() {
            @Override
            public boolean isForeground() {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                if (networkInfo != null) {
                    int networkType = networkInfo.getType();
                    if (lastNetworkType != networkType) {
                        lastNetworkType = networkType;
                        TelveliaJNILib.networkTypeChange();
                    }
                    return true;
                }
                return false;
            }
        });

        registerCallbacks(this);

        IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

    }
}
