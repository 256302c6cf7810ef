/*
 * Listens for the system screen-off broadcast through a runtime registration. For each one, it
 * marks the shared screen result as off and raises SCREEN_OFF. Start and stop register and
 * unregister this singleton through the base class guard.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.measurements.base.ScreenMeasurementResult;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;

public class ScreenOffReceiver extends SdkBroadcastReceiver implements EventMonitor {

	public static ScreenOffReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final ScreenOffReceiver instance = new ScreenOffReceiver();
	}

	private ScreenOffReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(Intent intent) {
		// The state is updated before the event so that routines reacting to SCREEN_OFF read the
		// new value.
		ScreenMeasurementResult.getInstance().setScreenOn(false);
		RoutineService.onEvent(ScheduleManager.Event.SCREEN_OFF);
	}

	@Override
	protected final void registerListener() {
		// ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, not to ones
		// declared in the manifest.
		BroadcastReceiverUtils.registerReceiver(this, Intent.ACTION_SCREEN_OFF);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.unregisterReceiver(this);
	}
}
