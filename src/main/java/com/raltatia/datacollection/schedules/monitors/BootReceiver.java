package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.HasManifestReceiver;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.BroadcastReceiverUtils;
import com.raltatia.datacollection.utils.PreferenceManager;

/**
 * Declared in the manifest for BOOT_COMPLETED: fires DEVICE_BOOT, which refreshes the base
 * routines. Monitoring switches the declared receiver on and off.
 */
public class BootReceiver extends SdkBroadcastReceiver implements EventMonitor, HasManifestReceiver {

	public static BootReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final BootReceiver instance = new BootReceiver();
	}

	/**
	 * Public, for the system that creates the declared receiver.
	 */
	public BootReceiver() {
	}

	@Override
	protected final void handleIntent(Intent intent) {
		// After a boot the device is on again, whatever ShutdownReceiver kept.
		PreferenceManager.setDeviceShuttingDown(false);
		RoutineService.onEvent(ScheduleManager.Event.DEVICE_BOOT);
	}

	@Override
	protected final void registerListener() {
		BroadcastReceiverUtils.setManifestReceiverEnabled(BootReceiver.class, true);
	}

	@Override
	protected final void unregisterListener() {
		BroadcastReceiverUtils.setManifestReceiverEnabled(BootReceiver.class, false);
	}
}
