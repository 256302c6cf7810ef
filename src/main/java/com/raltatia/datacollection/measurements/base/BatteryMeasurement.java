package com.raltatia.datacollection.measurements.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Reads the battery level (in percent), status, plug and temperature from the sticky battery
 * broadcast.
 */
public class BatteryMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private BatteryMeasurementResult result;
    private final MeasurementManager.MeasurementClass measurementClass;

    public BatteryMeasurement() {
        this(MeasurementManager.MeasurementClass.CHECK_BATTERY_LEVEL);
    }

    /**
     * POWER_ON_OFF and CHECK_BATTERY_LEVEL share this measurement; the class tells which events
     * its result reports.
     */
    public BatteryMeasurement(MeasurementManager.MeasurementClass measurementClass) {
        this.measurementClass = measurementClass;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        result = new BatteryMeasurementResult();
        result.byPower = measurementClass == MeasurementManager.MeasurementClass.POWER_ON_OFF;
        Intent battery = RaltaTiaNdcSdk.appContext.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            result.level = level * 100f / scale;
        }
        if (battery.hasExtra(BatteryManager.EXTRA_STATUS)) {
            result.status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }
        if (battery.hasExtra(BatteryManager.EXTRA_PLUGGED)) {
            result.plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        }
        if (battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            result.temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        }
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return measurementClass;
    }
}
