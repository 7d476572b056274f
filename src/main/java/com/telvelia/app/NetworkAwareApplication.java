/*
 * Application subclass that, when the app is created, registers a connectivity broadcast receiver
 * and an activity lifecycle counter. The receiver's foreground check reports whether any network
 * is active, and tells the native library when the network type has changed since the last check.
 * It also starts or stops RingEventService for layouts whose model name contains "DB", but only
 * when AppConstants.ringEventsEnabled is on.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.telvelia.camkeeper.TelveliaJNILib;

import java.util.ArrayList;

import telvelia.ivewer.app.CameraListManager;

public class NetworkAwareApplication extends TelveliaApplication {
	
	private CancelPasswordReceiver networkReceiver = null;
	/**
	 * Starts at -1, so the first active network always counts as a change.
	 */
	int lastNetworkType = -1;

	private void registerNetworkReceiver(){
		// The network check and the native type-change notice run each time the receiver calls
		// isForeground.
		networkReceiver = new CancelPasswordReceiver(new ForegroundChecker() {
			@Override
			public boolean isForeground() {

				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		        
		        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		        if (activeNetworkInfo != null) // a network is active
		        { 
		        	int networkType = activeNetworkInfo.getType();
		        	if(lastNetworkType != networkType)
		        	{
		        		lastNetworkType = networkType;
		        		TelveliaJNILib.networkTypeChange();
		        	}
		        	return true;
		        }
		        
		        return false;
			}
		});

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	public void startRingEvents()
	{
		if(!AppConstants.ringEventsEnabled) return;

		// Loads the saved layouts and skips null entries. One service start is sent per matching
		// layout, each carrying the layout and Run set to true.
		ArrayList<LayoutInfo> layouts = CameraListManager.loadLayoutList(getApplicationContext(), AppConstants.layoutGroupKey).getList();
		for(int i=0; i<layouts.size(); i++)
		{
			LayoutInfo layout = layouts.get(i);

			if(layout == null) continue;
			if(layout.ModelName.contains("DB"))
			{
				Intent ringEventService = new Intent(this, RingEventService.class);
				Bundle extras = new Bundle();
				extras.putSerializable("Layout", layout);
				extras.putBoolean("Run", true);
				ringEventService.putExtras(extras);

				startService(ringEventService);
			}
		}
	}

	/**
	 * Sends the same intent as startRingEvents but with Run set to false; layout must not be null.
	 */
	public void stopRingEvent(LayoutInfo layout)
	{
		if(!AppConstants.ringEventsEnabled) return;

		if(layout.ModelName.contains("DB"))
		{
			Intent ringEventService = new Intent(this, RingEventService.class);
			Bundle extras = new Bundle();
			extras.putSerializable("Layout", layout);
			extras.putBoolean("Run", false);
			ringEventService.putExtras(extras);

			startService(ringEventService);
		}
	}

	private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

		// Counts started activities minus stopped ones.
		int startedActivityCount = 0;
		@Override
		public void onActivityStopped(Activity activity) {
			startedActivityCount--;
		}
		@Override
		public void onActivityStarted(Activity activity) {
			startedActivityCount++;
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
		@Override
		public void onActivityResumed(Activity activity) {
		}
		@Override
		public void onActivityPaused(Activity activity) {			
		}
		@Override
		public void onActivityDestroyed(Activity activity) {		
		}
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}
	};


	@Override
	public void onCreate() {
		super.onCreate();
		registerNetworkReceiver();
		registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

}
