/*
 * Mirror of the screen-off monitor: it registers at runtime for ACTION_SCREEN_ON, marks the shared
 * screen result as on and raises SCREEN_ON for each delivery.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.measurements.base.ScreenMeasurementResult;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

public class ScreenOnReceiver extends SdkBroadcastReceiver implements EventMonitor {

	private static ScreenOnReceiver instance;

	/**
	 * Creates the receiver on the first call and returns the same object afterwards, so
	 * registration and the base class flag refer to one instance.
	 */
	public static ScreenOnReceiver getInstance() {
		if (instance == null) {
			instance = new ScreenOnReceiver();
		}
		return instance;
	}

	private ScreenOnReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		// Writes the state before the event so that SCREEN_ON handlers read the screen as on.
		ScreenMeasurementResult.getInstance().setScreenOn(true);
		RoutineService.onEvent(ScheduleManager.Event.SCREEN_ON);
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.registerReceiver(this, Intent.ACTION_SCREEN_ON);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
