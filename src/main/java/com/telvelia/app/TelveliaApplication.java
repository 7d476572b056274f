package com.telvelia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's Application: gives static access to the application context and keeps the
 * app-wide flags the screens set.
 */
public class TelveliaApplication extends Application {

	private static TelveliaApplication instance = null;

	public static boolean debugMode = false;
	/** Set while the Wi-Fi camera screen is in front. */
	public static boolean mainActivityActive = false;
	/** Set while Wi-Fi setup is in front: losing the network then brings up no error screen. */
	public boolean networkErrorPending = false;

	private boolean foregroundCallbackRegistered = false;
	private int resumedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Starts tracking whether one of the app's activities is in front; done once, later calls do
	 * nothing.
	 */
	public void registerForegroundCallback() {
		if (foregroundCallbackRegistered)
			return;
		foregroundCallbackRegistered = true;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
			@Override
			public void onActivityStarted(Activity activity) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
				resumedActivities++;
			}
			@Override
			public void onActivityPaused(Activity activity) {
				resumedActivities--;
			}
			@Override
			public void onActivityStopped(Activity activity) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	boolean isInForeground() {
		return resumedActivities > 0;
	}
}
