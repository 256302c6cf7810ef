/*
 * Exposes the INTENSIVE_DATA_TRANSFER_OFF event as a monitor whose start and stop delegate to the
 * shared IntensiveDataTransferReceiver; dispatchDataTransferOff is what forwards the event to
 * RoutineService.
 */
package com.raltatia.datacollection.schedules.monitors;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class IntensiveDataTransferOffReceiver implements EventMonitor {

	/**
	 * Protected and static, so only code in this package or a subclass can raise the event.
	 */
	protected static void dispatchDataTransferOff() {
		RoutineService.onEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);
	}

	@NonNull
	public static IntensiveDataTransferOffReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final IntensiveDataTransferOffReceiver instance =
			new IntensiveDataTransferOffReceiver();
	}

	private IntensiveDataTransferOffReceiver() {
		// private
	}

	/**
	 * IntensiveDataTransferOnReceiver starts and stops this same receiver instance, so requests
	 * from both monitors reach one object.
	 */
	@Override
	public final void startMonitoring() {
		IntensiveDataTransferReceiver.getInstance().startMonitoring();
	}

	@Override
	public final void stopMonitoring() {
		IntensiveDataTransferReceiver.getInstance().stopMonitoring();
	}
}
