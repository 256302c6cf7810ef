/*
 * Turns a call-ended broadcast into a CALL_ENDED event. Before raising it, it copies the
 * disconnect cause and message from the intent into the shared call-parameters result, so routines
 * triggered by the event can read them. It registers nothing itself: start and stop, guarded once
 * per transition by the base class, are passed to PhoneStateReceiver.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.base.CallParametersMeasurementResult;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.HasManifestReceiver;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class PhoneCallEndedReceiver extends SdkBroadcastReceiver
	implements EventMonitor, HasManifestReceiver {

	public static PhoneCallEndedReceiver getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final PhoneCallEndedReceiver instance = new PhoneCallEndedReceiver();
	}

	private PhoneCallEndedReceiver() {
		// private
	}

	@Override
	protected final void handleIntent(@Nullable Intent intent) {
		// Both stay null on older platform versions or when there is no intent, which clears any
		// values left from an earlier call.
		String reason = null, message = null;

		// The telecom disconnect extras are read by their string keys only from LOLLIPOP onwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent != null) {
			reason = intent
				.getStringExtra("android.telecom.extra.CALL_DISCONNECT_CAUSE");
			message = intent
				.getStringExtra("android.telecom.extra.CALL_DISCONNECT_MESSAGE");
		}

		CallParametersMeasurementResult result = CallParametersMeasurementResult.getInstance();
		result.disconnectCause = reason;
		result.disconnectMessage = message;
		// Raised after both fields are written, so handlers see this call's cause rather than the
		// previous one.
		RoutineService.onEvent(ScheduleManager.Event.CALL_ENDED);
	}

	@Override
	protected final void registerListener() {
		// Runs only on the first start after a stop, because the base class guards it;
		// PhoneCallStartedReceiver drives the same PhoneStateReceiver.
		PhoneStateReceiver.getInstance().startMonitoring();
	}

	@Override
	protected final void unregisterListener() {
		PhoneStateReceiver.getInstance().stopMonitoring();
	}
}
