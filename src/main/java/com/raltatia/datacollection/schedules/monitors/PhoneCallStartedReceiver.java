/*
 * Turns a call-started broadcast into a CALL_STARTED event. It holds no listener of its own and
 * starts and stops PhoneStateReceiver, the same object PhoneCallEndedReceiver drives.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.HasManifestReceiver;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class PhoneCallStartedReceiver extends SdkBroadcastReceiver
	implements EventMonitor, HasManifestReceiver {

	public static PhoneCallStartedReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final PhoneCallStartedReceiver instance = new PhoneCallStartedReceiver();
	}

	private PhoneCallStartedReceiver() {
		// private
	}

	/**
	 * The intent's contents are ignored, so any delivery that passes the base class checks counts
	 * as a call start.
	 */
	@Override
	protected final void handleIntent(Intent intent) {
		RoutineService.onEvent(ScheduleManager.Event.CALL_STARTED);
	}

	@Override
	protected final void registerListener() {
		// Reached once per off-to-on transition, thanks to the base class flag.
		PhoneStateReceiver.getInstance().startMonitoring();
	}

	@Override
	protected final void unregisterListener() {
		PhoneStateReceiver.getInstance().stopMonitoring();
	}
}
