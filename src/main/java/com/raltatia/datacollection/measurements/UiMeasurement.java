/*
 * Runs a fixed set of six cell, Wi-Fi, service-state and subscription measurements as one UI
 * measurement. perform starts each one, then waits on a fresh HandlerThread for the longest of
 * their delays. It gathers every non-null sub-result into one result named after the instruction
 * and stores it as lastResult. It then pushes that result to the static OnMeasurementListener set
 * and afterwards tells the finish listeners. All measurement state is static, so every instance
 * shares the sub-measurements, the latest result and the pending instruction.
 */
package com.raltatia.datacollection.measurements;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurement;
import com.raltatia.datacollection.measurements.base.CurrentWifiMeasurement;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;
import com.raltatia.datacollection.measurements.base.SubscriptionMeasurement;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurement;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.OnMeasurementListener;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Expose
public class UiMeasurement extends AbstractFinishListenable implements HasRequiredListeners, SingleMeasurement {
    /**
     * Shared by all instances. It must stay declared above interval, because interval is computed
     * from it during class initialisation and would otherwise see null.
     */
    private static final SingleMeasurement[] measurements = {new SignalStrengthMeasurement(), new CellInfoMeasurement(), new CurrentWifiMeasurement(), new WifiConnectedMeasurement(), new ServiceStateMeasurement(), new SubscriptionMeasurement()};
    private static final long interval = maxInterval();
    @NonNull
    static final Set<OnMeasurementListener> listeners = new CopyOnWriteArraySet<>();
    private static UiMeasurement current;
    private static GenericMeasurementResult lastResult;
    private static MeasurementInstruction instruction;

    /**
     * Returns the largest getDelay of the sub-measurements, or -1 if there were none; for example,
     * delays of 1000 and 5000 give 5000.
     */
    private static int maxInterval() {
        int i = -1;
        for (SingleMeasurement measurement : measurements) {
            i = Math.max(i, measurement.getDelay());
        }
        return i;
    }

    private static void notifyListeners() {
        for (OnMeasurementListener listener : listeners) {
            listener.onMeasurement(lastResult);
        }
    }

    @Expose
    public static void addListener(OnMeasurementListener onMeasurementListener) {
        if (!listeners.contains(onMeasurementListener)) {
            listeners.add(onMeasurementListener);
        }
    }

    @Expose
    public static void removeListener(OnMeasurementListener onMeasurementListener) {
        listeners.remove(onMeasurementListener);
    }

    @Override
    @NonNull
    public final Set<ContinuousMonitor> getContinuousMonitors() {
        // A HashSet merges monitors that several sub-measurements require, so each appears once.
        Set<ContinuousMonitor> hashSet = new HashSet<>();
        for (SingleMeasurement singleMeasurement : measurements) {
            if (singleMeasurement instanceof HasRequiredListeners) {
                hashSet.addAll(((HasRequiredListeners) singleMeasurement).getContinuousMonitors());
            }
        }
        return hashSet;
    }

    @Override
    public final Saveable getResult() {
        // Returns the result of the last completed run, which stays null until the first delayed
        // collection has finished.
        clearAndNotify();
        return lastResult;
    }

    /**
     * Tells the finish listeners, once: they are removed after.
     */
    private void clearAndNotify() {
        notifyFinished();
        super.listeners.clear();
    }

    @Override
    public final int getDelay() {
        // Gives the same value as interval, recomputed on each call.
        return maxInterval();
    }

    @Override
    @NonNull
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.UI;
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        // This state is static, so a second perform before the delayed task runs overwrites
        // instruction and current, and that task then reads the newer instruction.
        instruction = measurementInstruction;
        // The sub-measurements are started first; the delayed task reads their results later.
        for (SingleMeasurement measurement : measurements) {
            measurement.perform(measurementInstruction);
        }
        current = this;
        // Each perform creates a new thread, and the task quits it once the result is delivered.
        HandlerThread handlerThread = new HandlerThread("UiHandlerThread");
        try {
            handlerThread.start();
        } catch (Exception e) {
        }
        // Collect the sub-measurement results once the slowest one has had time to finish
        new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is thrown on the handler thread, not to the caller of perform.
                if (UiMeasurement.instruction == null) {
                    throw new IllegalStateException("Was perform not called?");
                }
                GenericMeasurementResult.Builder builder = CoreMeasurementResult.builder();
                for (SingleMeasurement singleMeasurement : UiMeasurement.measurements) {
                    if (singleMeasurement.getResult() != null) {
                        // Results are keyed by their class, so a later result of the same class
                        // replaces an earlier one.
                        builder.subResults.put(singleMeasurement.getResult().getClass(), singleMeasurement.getResult());
                    }
                }
                builder.name = UiMeasurement.instruction.name;
                UiMeasurement.lastResult = builder.build();
                UiMeasurement.notifyListeners();
                // Listeners in the static set receive the result before the finish listeners are
                // notified and removed.
                UiMeasurement.this.clearAndNotify();
                if (handlerThread != null) {
                    handlerThread.quit();
                }
            }
        }, interval);
    }
}
