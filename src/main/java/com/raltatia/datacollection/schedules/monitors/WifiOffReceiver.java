/*
 * Provides the WIFI_OFF event through dispatchWifiOff, which records wifi as off in the shared
 * result before notifying routines. Monitoring is delegated to the WifiChangeReceiver singleton.
 */
package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurementResult;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.HasManifestReceiver;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class WifiOffReceiver implements EventMonitor, HasManifestReceiver {
	/**
	 * Protected and static, so only code in this package or a subclass can raise it; the result is
	 * written first so WIFI_OFF handlers read the new state.
	 */
	protected static void dispatchWifiOff() {
		WifiOnOffMeasurementResult.getInstance().setWifiOn(false);
		RoutineService.onEvent(ScheduleManager.Event.WIFI_OFF);
	}

	public static WifiOffReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final WifiOffReceiver instance = new WifiOffReceiver();
	}

	private WifiOffReceiver() {
		// private
	}

	@Override
	public final void startMonitoring() {
		// This is the same change receiver that the on and connected monitors start.
		WifiChangeReceiver.getInstance().startMonitoring();
	}

	@Override
	public final void stopMonitoring() {
		WifiChangeReceiver.getInstance().stopMonitoring();
	}
}
