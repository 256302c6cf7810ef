/*
 * Wraps another RoutineManagerInterface so that each call is submitted as a task to a
 * RunMeasurementManager instead of running on the caller's thread. Each method captures its
 * arguments in final variables and builds a ConfigWrapperRunnable with the SDK application
 * context, whose onConfigReady forwards the call unchanged to the delegate. When the delegate
 * actually runs depends on the runner and on when ConfigWrapperRunnable calls onConfigReady, so
 * callers get no result or exception back.
 */
package com.raltatia.datacollection.routines;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.threading.RunMeasurementManager;

import java.util.List;

public class RoutineManagerDecorator implements RoutineManagerInterface {
    @NonNull
    private final RunMeasurementManager runner;
    @NonNull
    private final RoutineManagerInterface delegate;

    /**
     * Package-private, so only code in this package can build a decorator; both collaborators are
     * stored as given.
     */
    RoutineManagerDecorator(@NonNull final RunMeasurementManager runner,
                            @NonNull final RoutineManagerInterface delegate) {
        this.runner = runner;
        this.delegate = delegate;
    }

    @Override
    public final void stopAllRoutines() {
        runner.submit(
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    public final void onConfigReady() {
                        delegate.stopAllRoutines();
                    }
                }
        );
    }

    @Override
    public final void processCollection(int samplesTaken) {
        // The parameter is copied into a final local that the anonymous class captures.
        final int samplesTaken1 = samplesTaken;
        final ConfigWrapperRunnable task =
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    final void onConfigReady() {
                        delegate.processCollection(samplesTaken1);
                    }
                };
        runner.submit(task);
    }

    @Override
    public final void updateRoutine(final Routine routine) {
        runner.submit(
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    public final void onConfigReady() {
                        delegate.updateRoutine(routine);
                    }
                }
        );
    }

    @Override
    public final void handleEvent(final ScheduleManager.Event event, final String reference) {
        final ConfigWrapperRunnable task =
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    final void onConfigReady() {
                        delegate.handleEvent(event, reference);
                    }
                };
        runner.submit(task);
    }

    @Override
    public final void removeRoutine(final String routineName) {
        runner.submit(
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    public final void onConfigReady() {
                        delegate.removeRoutine(routineName);
                    }
                }
        );
    }

    @Override
    public final void removeRoutines(final List<String> routines) {
        final ConfigWrapperRunnable task =
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    final void onConfigReady() {
                        delegate.removeRoutines(routines);
                    }
                };
        runner.submit(task);
    }

    @Override
    public final void resetAlarms() {
        runner.submit(
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    final void onConfigReady() {
                        delegate.resetAlarms();
                    }
                }
        );
    }

    @Override
    public final void cancelJobs() {
        runner.submit(
                new ConfigWrapperRunnable(RaltaTiaNdcSdk.appContext) {
                    @Override
                    final void onConfigReady() {
                        delegate.cancelJobs();
                    }
                }
        );
    }
}
