package com.raltatia.datacollection.threading;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One worker thread on which the routine commands run, one after another.
 */
public class RunMeasurementManager {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final class InstanceHolder {
        private static final RunMeasurementManager instance = new RunMeasurementManager();
    }

    @NonNull
    public static RunMeasurementManager getInstance() {
        return InstanceHolder.instance;
    }

    private RunMeasurementManager() {
    }

    public final Future<?> submit(@NonNull Runnable task) {
        return executor.submit(task);
    }
}
