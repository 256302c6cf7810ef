/*
 * Runs a one-off recent-location measurement on demand and routes its outcome to either the
 * has-location or the lacks-location dispatcher, but only while the monitoring flag is on. That
 * flag is written by this class's start and stop and also directly by HasLocationMonitor and
 * LacksLocationMonitor. Each of them turns it on when it starts and recomputes it when it stops,
 * so the check stays armed while either one is active.
 */
package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.base.HasRecentLocationMeasurement;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class CheckHasLocationMonitor implements EventMonitor {
	/**
	 * Package-visible so the two location monitors can set it; while false, checkHasLocation does
	 * nothing.
	 */
	static boolean monitoring = false;

	public static void checkHasLocation() {
		if (monitoring) {
			HasRecentLocationMeasurement hasRecentLocationMeasurement =
				new HasRecentLocationMeasurement();

			hasRecentLocationMeasurement.perform(MeasurementInstruction.getDefault());

			ScheduleManager.Event event =
				hasRecentLocationMeasurement.getResult().getEvent();

			// Any other result, including a null event, is treated as lacking a location.
			if (event == ScheduleManager.Event.HAS_RECENT_LOCATION) {
				HasLocationMonitor.dispatchHasLocation();
			} else {
				LacksLocationMonitor.dispatchLacksLocation();
			}
		}
	}

	private static final class InstanceHolder {
		private static final CheckHasLocationMonitor instance = new CheckHasLocationMonitor();
	}

	private CheckHasLocationMonitor() {
		// private
	}

	@Override
	public final void startMonitoring() {
		monitoring = true;
	}

	@Override
	public final void stopMonitoring() {
		monitoring = false;
	}
}
