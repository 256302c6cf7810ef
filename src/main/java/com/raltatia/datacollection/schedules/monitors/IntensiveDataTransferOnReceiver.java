/*
 * Exposes the INTENSIVE_DATA_TRANSFER_ON event as a monitor with no listener of its own; start and
 * stop are passed to the IntensiveDataTransferReceiver singleton, and dispatchDataTransferOn
 * forwards the event.
 */
package com.raltatia.datacollection.schedules.monitors;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class IntensiveDataTransferOnReceiver implements EventMonitor {

	@NonNull
	public static IntensiveDataTransferOnReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final IntensiveDataTransferOnReceiver instance =
			new IntensiveDataTransferOnReceiver();
	}

	private IntensiveDataTransferOnReceiver() {
		// private
	}

	/**
	 * Protected and static, so it can be called only from this package or a subclass, without
	 * needing the singleton.
	 */
	protected static void dispatchDataTransferOn() {
		RoutineService.onEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_ON);
	}

	@Override
	public final void startMonitoring() {
		// This is the same receiver that the Off monitor drives, so either monitor's stop reaches
		// the one shared object.
		IntensiveDataTransferReceiver.getInstance().startMonitoring();
	}

	@Override
	public final void stopMonitoring() {
		IntensiveDataTransferReceiver.getInstance().stopMonitoring();
	}
}
