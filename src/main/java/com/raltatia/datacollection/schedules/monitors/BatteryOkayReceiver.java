package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

/**
 * Fires BATTERY_OKAY on ACTION_BATTERY_OKAY, registered at run time while monitored.
 */
public class BatteryOkayReceiver extends SdkBroadcastReceiver implements EventMonitor {

	public static BatteryOkayReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final BatteryOkayReceiver instance = new BatteryOkayReceiver();
	}

	private BatteryOkayReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		RoutineService.onEvent(ScheduleManager.Event.BATTERY_OKAY);
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.registerReceiver(this, Intent.ACTION_BATTERY_OKAY);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
