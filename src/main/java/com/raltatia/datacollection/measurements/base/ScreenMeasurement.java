package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Reads whether the screen is on into the shared result that the screen receivers also update.
 */
public class ScreenMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    @Override
    public void perform(MeasurementInstruction instruction) {
        PowerManager powerManager = (PowerManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            ScreenMeasurementResult.getInstance().setScreenOn(powerManager.isInteractive());
        }
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return ScreenMeasurementResult.getInstance();
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.SCREEN_ON_OFF;
    }
}
