package com.telvelia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes. When the checker reports no active network while the app
 * is in front, it brings up NetworkErrorActivity, unless Wi-Fi setup holds it back or it is
 * already showing. When the network is back, an open error screen is closed.
 */
public class CancelPasswordReceiver extends BroadcastReceiver {

	private final ForegroundChecker checker;

	public CancelPasswordReceiver(ForegroundChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (checker.isForeground()) {
			if (NetworkErrorActivity.instance != null)
				NetworkErrorActivity.instance.finish();
			return;
		}
		Context appContext = context.getApplicationContext();
		if (!(appContext instanceof TelveliaApplication))
			return;
		TelveliaApplication app = (TelveliaApplication) appContext;
		if (app.networkErrorPending || !app.isInForeground() || NetworkErrorActivity.isShowing)
			return;
		NetworkErrorActivity.isShowing = true;
		Intent errorIntent = new Intent(appContext, NetworkErrorActivity.class);
		errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(errorIntent);
	}
}
