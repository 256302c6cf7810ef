package com.raltatia.datacollection.measurements.base;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

public class ApplicationStatusMeasurement extends AbstractFinishListenable
        implements SingleMeasurement {

    private ApplicationStatusMeasurementResult result;

    @Override
    public final int getDelay() {
        return 0;
    }

    @Nullable
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.APPLICATION_STATUS;
    }

    @Nullable
    @Override
    public final Saveable getResult() {
        notifyFinished();
        return result;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        int bucket = -1;
        result = new ApplicationStatusMeasurementResult();

        if (Build.VERSION.SDK_INT >= 28) {
            UsageStatsManager usageStatsManager =
                    ((UsageStatsManager) RaltaTiaNdcSdk.appContext
                            .getSystemService(Context.USAGE_STATS_SERVICE));
            if (usageStatsManager != null) {
                bucket = usageStatsManager.getAppStandbyBucket();

            }
        }
        result.standbyBucket = bucket;
    }
}
