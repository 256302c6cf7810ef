package com.raltatia.datacollection.measurements.base;

import android.app.ActivityManager;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppDataUsageMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private int delay;

    private AppDataUsageMeasurementResult result;

    public AppDataUsageMeasurement() {
    }

    public AppDataUsageMeasurement(int delay) {
        this.delay = delay;
    }

    @Override
    public final int getDelay() {
        return delay + 100;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.DATA_USAGE;
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return result;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        result = new AppDataUsageMeasurementResult();

        AppDataUsageMeasurementResult appDataUsageMeasurementResult = result;
        List<ActivityManager.RunningAppProcessInfo> runningApps =
                AppDataUsageMeasurementResult.getRunningApps();
        if (null != runningApps) {
            appDataUsageMeasurementResult.startTime = SystemClock.elapsedRealtime();
            appDataUsageMeasurementResult.startSnapshots =
                    new SparseArray<>();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
                int uid = appProcess.uid;
                appDataUsageMeasurementResult.startSnapshots.put(
                        uid,
                        AppDataUsageMeasurementResult.getUidTraffic(uid));
            }

        }


        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        AppDataUsageMeasurementResult appDataUsageMeasurementResult =
                                result;

                        List<ActivityManager.RunningAppProcessInfo> runningApps =
                                AppDataUsageMeasurementResult.getRunningApps();

                        if (null == runningApps) {
                            return;
                        }

                        appDataUsageMeasurementResult.endTime = SystemClock.elapsedRealtime();
                        appDataUsageMeasurementResult.endSnapshots = new SparseArray<>();
                        for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
                            int uid = appProcess.uid;
                            appDataUsageMeasurementResult.endSnapshots.put(
                                    uid,
                                    AppDataUsageMeasurementResult.getUidTraffic(uid));
                        }

                        appDataUsageMeasurementResult.topUid = appDataUsageMeasurementResult
                                .findTopUid();
                        appDataUsageMeasurementResult.packageName =
                                RaltaTiaNdcSdk.appContext
                                        .getPackageManager().getNameForUid(
                                        appDataUsageMeasurementResult.topUid);

                        if (null != appDataUsageMeasurementResult.endSnapshots) {
                            appDataUsageMeasurementResult.endTotals =
                                    appDataUsageMeasurementResult.endSnapshots.get(
                                            appDataUsageMeasurementResult.topUid
                                    );
                        }
                        if (null != appDataUsageMeasurementResult.startSnapshots) {
                            appDataUsageMeasurementResult.startTotals =
                                    appDataUsageMeasurementResult.startSnapshots.get(
                                            appDataUsageMeasurementResult.topUid,
                                            null
                                    );
                        }
                    }
                },
                delay
        );
    }
}
