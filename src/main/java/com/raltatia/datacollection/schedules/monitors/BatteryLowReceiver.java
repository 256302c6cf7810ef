package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

/**
 * Fires BATTERY_LOW on ACTION_BATTERY_LOW, registered at run time while monitored.
 */
public class BatteryLowReceiver extends SdkBroadcastReceiver implements EventMonitor {

	public static BatteryLowReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final BatteryLowReceiver instance = new BatteryLowReceiver();
	}

	private BatteryLowReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		RoutineService.onEvent(ScheduleManager.Event.BATTERY_LOW);
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.registerReceiver(this, Intent.ACTION_BATTERY_LOW);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
