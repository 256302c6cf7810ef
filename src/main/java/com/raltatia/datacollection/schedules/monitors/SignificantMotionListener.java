/*
 * Arms the platform's one-shot significant-motion trigger sensor and raises SIGNIFICANT_MOTION
 * each time it fires. After every trigger it re-arms the sensor for as long as monitoring stays
 * on. The sensor manager and sensor are looked up on start and kept in fields that the listener
 * and stop reuse. An atomic flag makes start and stop act only when the state really changes.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.EventMonitor;
import com.raltatia.datacollection.schedules.ScheduleManager;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SignificantMotionListener implements EventMonitor {
	/**
	 * Static, while the sensor fields belong to the instance; the private constructor leaves only
	 * the holder's single instance, so they stay in step.
	 */
	private static AtomicBoolean monitoring = new AtomicBoolean(false);

	@Nullable
	private SensorManager sensorManager;
	/**
	 * Set on each start and used by the listener to re-arm the sensor and by stop to cancel it.
	 */
	private Sensor motionSensor;

	@NonNull
	private final TriggerEventListener triggerListener = new TriggerEventListener() {
		@Override
		public void onTrigger(TriggerEvent event) {
			// The platform disarms a trigger sensor after it fires once, so it is requested
			// again while monitoring.
			RoutineService.onEvent(ScheduleManager.Event.SIGNIFICANT_MOTION);
			// Once monitoring is off, the sensor is left disarmed and no further triggers arrive.
			if (monitoring.get()) {
				//noinspection ConstantConditions
				sensorManager.requestTriggerSensor(triggerListener, motionSensor);
			}
		}
	};

	public static SignificantMotionListener getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final SignificantMotionListener instance =
			new SignificantMotionListener();
	}

	private SignificantMotionListener() {
		// private
	}

	@Override
	public final void startMonitoring() {
		if (monitoring.compareAndSet(false, true)) {
			// Looked up once and reused, so RaltaTiaNdcSdk.appContext must be set before the
			// first start.
			if (sensorManager == null) {
				sensorManager = (SensorManager) RaltaTiaNdcSdk.appContext
						.getSystemService(Context.SENSOR_SERVICE);
			}
			// Looked up on every start rather than cached, so the field always holds the sensor
			// armed by the latest start.
			motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
			// The device has no significant-motion sensor, so the flag is reset; a later start
			// tries again, and stop finds nothing to cancel.
			if (motionSensor == null) {
				monitoring.set(false);
				return;
			}
			//noinspection ConstantConditions
			sensorManager.requestTriggerSensor(triggerListener, motionSensor);
		}
	}

	@Override
	public final void stopMonitoring() {
		if (monitoring.compareAndSet(true, false)) {
			// Reached only after a start that armed the sensor, so motionSensor is the one to
			// cancel.
			sensorManager.cancelTriggerSensor(triggerListener, motionSensor);
		}
	}
}
