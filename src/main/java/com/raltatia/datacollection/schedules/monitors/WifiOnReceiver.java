/*
 * Provides the WIFI_ON event through dispatchWifiOn, which marks wifi as on in the shared result
 * before notifying routines. Start and stop go to the shared WifiChangeReceiver.
 */
package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurementResult;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class WifiOnReceiver implements EventMonitor {
	/**
	 * Writes the state before raising the event, so WIFI_ON handlers see wifi as on.
	 */
	protected static void dispatchWifiOn() {
		WifiOnOffMeasurementResult.getInstance().setWifiOn(true);
		RoutineService.onEvent(ScheduleManager.Event.WIFI_ON);
	}

	public static WifiOnReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final WifiOnReceiver instance = new WifiOnReceiver();
	}

	private WifiOnReceiver() {
		// private
	}

	@Override
	public final void startMonitoring() {
		// Shares the change receiver with WifiOffReceiver and WifiConnectedReceiver.
		WifiChangeReceiver.getInstance().startMonitoring();
	}

	@Override
	public final void stopMonitoring() {
		WifiChangeReceiver.getInstance().stopMonitoring();
	}
}
