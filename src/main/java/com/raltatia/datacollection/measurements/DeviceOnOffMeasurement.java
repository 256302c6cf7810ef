package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.PreferenceManager;

/**
 * Whether the device is on (DEVICE_BOOT) or shutting down (DEVICE_SHUTDOWN), as ShutdownReceiver
 * and BootReceiver keep it in the preferences.
 */
public class DeviceOnOffMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    private Result result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        result = new Result(PreferenceManager.getPreferences().getBoolean("is_device_shutting_down", false));
        notifyFinished();
    }

    @Override
    public final Saveable getResult() {
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.DEVICE_ON_OFF;
    }

    static final class Result implements Saveable {
        final boolean shuttingDown;

        Result(boolean shuttingDown) {
            this.shuttingDown = shuttingDown;
        }

        @Override
        public ContentValues toContentValues(ContentValues contentValues) {
            contentValues.put("DEVICE_SHUTTING_DOWN", shuttingDown);
            return contentValues;
        }

        @Override
        public ScheduleManager.Event getEvent() {
            return shuttingDown ? ScheduleManager.Event.DEVICE_SHUTDOWN : ScheduleManager.Event.DEVICE_BOOT;
        }
    }
}
