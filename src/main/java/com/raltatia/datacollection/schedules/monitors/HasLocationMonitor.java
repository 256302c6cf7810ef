/*
 * Sends HAS_RECENT_LOCATION to RoutineService at most once per monitoring session, when the
 * location check reports a recent fix.
 */
package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class HasLocationMonitor implements EventMonitor {
	/**
	 * Latches after the first dispatch so repeated checks do not repeat the event; only
	 * stopMonitoring clears it, so a stop followed by a start re-arms it.
	 */
	private static boolean dispatched = false;
	static boolean monitoring = false;

	public static void dispatchHasLocation() {
		if (!dispatched && monitoring) {
			dispatched = true;
			RoutineService.onEvent(ScheduleManager.Event.HAS_RECENT_LOCATION);
		}
	}

	public static HasLocationMonitor getInstance() {
		return InstanceHolder.instance;
	}

	private final static class InstanceHolder {
		private static final HasLocationMonitor instance = new HasLocationMonitor();
	}

	private HasLocationMonitor() {
		// private
	}

	@Override
	public final void startMonitoring() {
		monitoring = true;
		// This flag is shared with LacksLocationMonitor, so stopping one monitor leaves the check
		// on while the other still runs.
		CheckHasLocationMonitor.monitoring = true;
	}

	@Override
	public final void stopMonitoring() {
		monitoring = false;
		dispatched = false;
		// Keeps the location check on only while LacksLocationMonitor is still active. For
		// example, stopping here while that monitor runs leaves the check on.
		CheckHasLocationMonitor.monitoring = LacksLocationMonitor.lacksLocation.get();
	}
}
