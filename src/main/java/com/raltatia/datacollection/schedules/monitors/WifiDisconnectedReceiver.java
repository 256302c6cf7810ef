package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.HasManifestReceiver;
import com.raltatia.datacollection.schedules.ScheduleManager;

/**
 * Fires WIFI_DISCONNECTED. The intents come through WifiChangeReceiver, which is started and
 * stopped on its behalf.
 */
public class WifiDisconnectedReceiver extends SdkBroadcastReceiver
	implements EventMonitor, HasManifestReceiver {

	public static WifiDisconnectedReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final WifiDisconnectedReceiver instance = new WifiDisconnectedReceiver();
	}

	private WifiDisconnectedReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		RoutineService.onEvent(ScheduleManager.Event.WIFI_DISCONNECTED);
	}

	@Override
	protected final void registerListener() {
		WifiChangeReceiver.getInstance().startMonitoring();
	}

	@Override
	protected final void unregisterListener() {
		WifiChangeReceiver.getInstance().stopMonitoring();
	}
}
