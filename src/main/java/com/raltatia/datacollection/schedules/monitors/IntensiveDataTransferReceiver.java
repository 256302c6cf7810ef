package com.raltatia.datacollection.schedules.monitors;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps whether a data-heavy test (speed or video) is running, and while monitored tells the
 * routines when one starts (INTENSIVE_DATA_TRANSFER_ON) and when the last one ends (OFF).
 */
public class IntensiveDataTransferReceiver {

	private static final AtomicInteger transfers = new AtomicInteger();
	private volatile boolean monitoring;

	@NonNull
	public static IntensiveDataTransferReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final IntensiveDataTransferReceiver instance = new IntensiveDataTransferReceiver();
	}

	private IntensiveDataTransferReceiver() {
		// private
	}

	/**
	 * Makes sure the monitor exists before a transfer starts, so the start is reported.
	 */
	public static void prepareTransfer() {
		getInstance();
	}

	public static void startTransfer() {
		if (transfers.incrementAndGet() == 1 && getInstance().monitoring) {
			IntensiveDataTransferOnReceiver.dispatchDataTransferOn();
		}
	}

	public static void stopTransfer() {
		if (transfers.get() > 0 && transfers.decrementAndGet() == 0 && getInstance().monitoring) {
			IntensiveDataTransferOffReceiver.dispatchDataTransferOff();
		}
	}

	public final boolean isTransferring() {
		return transfers.get() > 0;
	}

	public final void startMonitoring() {
		monitoring = true;
	}

	public final void stopMonitoring() {
		monitoring = false;
	}
}
