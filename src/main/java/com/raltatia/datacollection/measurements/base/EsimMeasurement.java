package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.os.Build;
import android.telephony.euicc.EuiccManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Reads whether an embedded SIM is available (from Android P on) and its eUICC id where the app
 * may see it.
 */
public class EsimMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private EsimMeasurementResult result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        EsimMeasurementResult current = new EsimMeasurementResult();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            EuiccManager manager = (EuiccManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.EUICC_SERVICE);
            if (manager != null) {
                current.enabled = manager.isEnabled();
                try {
                    current.eid = current.enabled ? manager.getEid() : null;
                } catch (SecurityException ignored) {
                    // Only a carrier-privileged app may read the id.
                }
            }
        }
        result = current;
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
        return MeasurementManager.MeasurementClass.CURRENT_CELL_LOC;
    }
}
