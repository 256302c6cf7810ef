package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

/**
 * Fires POWER_DISCONNECTED on ACTION_POWER_DISCONNECTED, registered at run time while monitored.
 */
public class PowerDisconnectedReceiver extends SdkBroadcastReceiver implements EventMonitor {

	public static PowerDisconnectedReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final PowerDisconnectedReceiver instance = new PowerDisconnectedReceiver();
	}

	private PowerDisconnectedReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		RoutineService.onEvent(ScheduleManager.Event.POWER_DISCONNECTED);
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.registerReceiver(this, Intent.ACTION_POWER_DISCONNECTED);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
