package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.invariable.AccountingFields;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.permissions.PermissionsManager;

/**
 * Reads whether the reported permissions are granted.
 */
public class PermissionMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private PermissionMeasurementResult result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        PermissionMeasurementResult current = new PermissionMeasurementResult();
        for (String permission : PermissionMeasurementResult.PERMISSIONS) {
            current.values.put(permission,
                    AccountingFields.toInteger(PermissionsManager.getInstance().isGranted(permission)));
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
        return MeasurementManager.MeasurementClass.CORE;
    }
}
