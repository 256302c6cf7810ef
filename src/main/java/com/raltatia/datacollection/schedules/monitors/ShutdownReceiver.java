/*
 * Registers at runtime for the shutdown broadcast. When it arrives, it records in preferences that
 * the device is shutting down, then raises DEVICE_SHUTDOWN.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;
import com.raltatia.datacollection.utils.PreferenceManager;

public class ShutdownReceiver extends SdkBroadcastReceiver implements EventMonitor {

	public static ShutdownReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final ShutdownReceiver instance = new ShutdownReceiver();
	}

	private ShutdownReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		// The flag is written only when the static appContext is set; the event is raised either
		// way.
		if (RaltaTiaNdcSdk.appContext != null) {
			PreferenceManager.setDeviceShuttingDown(true);
		}
		RoutineService.onEvent(ScheduleManager.Event.DEVICE_SHUTDOWN);
	}

	@Override
	protected final void registerListener() {
		// The literal string matches the platform constant Intent.ACTION_SHUTDOWN.
		BroadcastReceiverUtils.registerReceiver(this, "android.intent.action.ACTION_SHUTDOWN");
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
