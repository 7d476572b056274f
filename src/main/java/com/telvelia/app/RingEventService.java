package com.telvelia.app;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the ring event service of door-bell cameras (started by
 * NetworkAwareApplication only when AppConstants.ringEventsEnabled is on). The code holds no ring event
 * protocol, so it only keeps the set of layouts it runs for: "Run" true adds the "Layout", false
 * removes it, and the service stops when none is left.
 */
public class RingEventService extends Service {

	private final Map<String, LayoutInfo> running = new LinkedHashMap<>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent != null ? intent.getExtras() : null;
		if (extras != null && extras.getSerializable("Layout") instanceof LayoutInfo) {
			LayoutInfo layout = (LayoutInfo) extras.getSerializable("Layout");
			String key = layout.CameraID + "@" + layout.CameraIP + ":" + layout.CameraPort;
			if (extras.getBoolean("Run", false))
				running.put(key, layout);
			else
				running.remove(key);
		}
		if (running.isEmpty())
			stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
