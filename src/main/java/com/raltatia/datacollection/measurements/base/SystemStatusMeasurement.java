/*
 * Samples power and process state when perform runs. From PowerManager it reads device idle mode
 * (M and later) and power save mode (LOLLIPOP and later). From ActivityManager it checks whether a
 * running process named after this app's package has foreground importance. The three flags go
 * into a fresh SystemStatusMeasurementResult, which getResult returns after notifying finish
 * listeners. Flags that cannot be read on the current SDK level are stored as false, not null.
 */
package com.raltatia.datacollection.measurements.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.List;

public class SystemStatusMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    private SystemStatusMeasurementResult result;

    @Nullable
    @Override
    public final Saveable getResult() {
        notifyFinished();
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @Nullable
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.SYSTEM_STATUS;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        PowerManager manager = (PowerManager)
                RaltaTiaNdcSdk.appContext.getSystemService(Context.POWER_SERVICE);

        // Without a PowerManager the previous result, or null, is kept and returned by
        // getResult.
        if (manager == null) {
            return;
        }

        // The new result replaces the old one before any flag is read, so the previous sample is
        // dropped even when the later lookups find nothing.
        result = new SystemStatusMeasurementResult();
        boolean deviceIdle = false;
        boolean batterySaveMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceIdle = manager.isDeviceIdleMode();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batterySaveMode = manager.isPowerSaveMode();
        }
        result.deviceIdle = deviceIdle;
        result.powerSaveMode = batterySaveMode;

        ActivityManager activityManager = (ActivityManager) RaltaTiaNdcSdk.appContext.getSystemService(
                Context.ACTIVITY_SERVICE);

        // Stays null when the ActivityManager is unavailable or returns no list;
        // foregroundAppProcess is then false.
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = null;
        if (activityManager != null) {
            appProcessInfos = activityManager.getRunningAppProcesses();
        }

        boolean foregroundAppProcess = false;
        if (appProcessInfos != null) {
            final String packageName = RaltaTiaNdcSdk.appContext.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appInfo : appProcessInfos) {
                // A process counts only if its name equals the package name exactly, so a
                // foreground process with any other name is ignored; the first match ends the
                // loop.
                if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appInfo.processName.equals(packageName)) {
                    foregroundAppProcess = true;
                    break;
                }
            }
        }
        result.foregroundAppProcess = foregroundAppProcess;
    }
}
