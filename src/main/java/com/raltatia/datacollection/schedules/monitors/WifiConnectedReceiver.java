/*
 * Raises WIFI_CONNECTED for each intent that passes the base class checks. Its start and stop
 * drive the shared WifiChangeReceiver instead of registering anything itself.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.HasManifestReceiver;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class WifiConnectedReceiver extends SdkBroadcastReceiver
	implements EventMonitor, HasManifestReceiver {
	public static WifiConnectedReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final WifiConnectedReceiver instance = new WifiConnectedReceiver();
	}

	private WifiConnectedReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		// The intent's contents are not inspected, so every delivery counts as a connection.
		RoutineService.onEvent(ScheduleManager.Event.WIFI_CONNECTED);
	}

	@Override
	protected final void registerListener() {
		// WifiOnReceiver and WifiOffReceiver start this same WifiChangeReceiver, so requests from
		// all three monitors reach one object.
		WifiChangeReceiver.getInstance().startMonitoring();
	}

	@Override
	protected final void unregisterListener() {
		WifiChangeReceiver.getInstance().stopMonitoring();
	}
}
