package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

/**
 * Fires POWER_CONNECTED on ACTION_POWER_CONNECTED, registered at run time while monitored.
 */
public class PowerConnectedReceiver extends SdkBroadcastReceiver implements EventMonitor {

	public static PowerConnectedReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final PowerConnectedReceiver instance = new PowerConnectedReceiver();
	}

	private PowerConnectedReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		RoutineService.onEvent(ScheduleManager.Event.POWER_CONNECTED);
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.registerReceiver(this, Intent.ACTION_POWER_CONNECTED);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
