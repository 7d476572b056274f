/*
 * Dismisses one posted notification, using the id from the intent's cancel_notify_id extra.
 */
package com.telvelia.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0, so the notification with id 0 is the one cancelled.
		int notifyId = intent.getIntExtra("cancel_notify_id", 0);
		
		// Get NotificationManager reference
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(ns);

		notificationManager.cancel(notifyId);
	}
}
