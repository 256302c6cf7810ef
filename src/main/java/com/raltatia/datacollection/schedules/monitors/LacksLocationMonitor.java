/*
 * Emits LACKS_RECENT_LOCATION each time the location check reports no recent fix while this
 * monitor is active. Unlike HasLocationMonitor, it keeps no latch, so every failed check
 * dispatches again.
 */
package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class LacksLocationMonitor implements EventMonitor {
	/**
	 * Atomic so that compareAndSet turns repeated start or stop calls into no-ops;
	 * HasLocationMonitor also reads it when deciding whether the check stays on.
	 */
	static AtomicBoolean lacksLocation = new AtomicBoolean(false);

	public static void dispatchLacksLocation() {
		if (lacksLocation.get()) {
			RoutineService.onEvent(ScheduleManager.Event.LACKS_RECENT_LOCATION);
		}
	}

	public static LacksLocationMonitor getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final LacksLocationMonitor instance = new LacksLocationMonitor();
	}

	private LacksLocationMonitor() {
		// private
	}

	@Override
	public final void startMonitoring() {
		// Only the false-to-true change arms the check, so a second start does nothing.
		if (lacksLocation.compareAndSet(false, true)) {
			CheckHasLocationMonitor.monitoring = true;
		}
	}

	@Override
	public final void stopMonitoring() {
		if (lacksLocation.compareAndSet(true, false)) {
			// Leaves the check on only if HasLocationMonitor is still monitoring.
			CheckHasLocationMonitor.monitoring = HasLocationMonitor.monitoring;
		}
	}
}
