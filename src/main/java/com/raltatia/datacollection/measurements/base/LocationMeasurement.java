/*
 * Takes one location reading through the shared location data store. perform clears the collected
 * flag, subscribes this object to the store and starts a timer. A fresh location update and the
 * timer both call getResult, and the atomic flag lets only the first call cancel the timer,
 * unsubscribe, run the location checks and notify finish listeners. The result object holds no
 * values of its own, because LocationMeasurementResult reads the store when it is saved.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.monitors.CheckHasLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationAndTimeChangeReceiver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One-shot location measurement. It ends on the first fresh fix or when the timer fires after
 * getDelay, whichever comes first.
 */
public class LocationMeasurement extends AbstractFinishListenable implements LocationDataStoreListener, SingleMeasurement {

    private transient Timer timer;
    private final transient AtomicBoolean collected = new AtomicBoolean(false);
    private LocationMeasurementResult result = new LocationMeasurementResult();

     
    @Override
    public final void onLocationUpdate(TimeFixedLocation newLocation,
                                       LocationSettings locationSettings) {
        if (FusedLocationDataStore.isLocationFresh(newLocation)) {
            getResult();
        }
    }

     
    @Override
    public final Saveable getResult() {
        // compareAndSet lets exactly one caller through per perform. A timer firing after a fresh
        // fix, or a second update, just returns the same result.
        if (!collected.compareAndSet(false, true)) {
            return result;
        }
        if (timer != null) {
            timer.cancel();
        }
        LocationDataStoreFactory.getDataStore().removeListener(this);

        CheckHasLocationMonitor.checkHasLocation();

        SignificantLocationAndTimeChangeReceiver.getInstance().startMonitoring();
        // Fire the significant change event only when both location and time moved on enough
        if (SignificantLocationAndTimeChangeReceiver.monitoring.get()) {
            TimeFixedLocation location = LocationDataStoreFactory.getDataStore().getLocation();
            if (location == null) {
                // No location is known, so there is nothing to compare.
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                SignificantLocationAndTimeChangeReceiver.LatLng latLng = new SignificantLocationAndTimeChangeReceiver.LatLng(location);
                if (SignificantLocationAndTimeChangeReceiver.isSignificantLocationChange(latLng)
                        && SignificantLocationAndTimeChangeReceiver.isSignificantTimeChange(currentTimeMillis)) {
                    // Saving the point and time here makes them the baseline that later
                    // significance checks compare against.
                    SignificantLocationAndTimeChangeReceiver.saveLastLocation(latLng);
                    SignificantLocationAndTimeChangeReceiver.saveLastChangeTime(currentTimeMillis);
                    RoutineService.onEvent(ScheduleManager.Event.SIGNIFICANT_LOCATION_AND_TIME_CHANGE);
                }
            }
        }
        notifyFinished();
        return result;
    }

     
    @Override
    public final int getDelay() {
        // Timeout in milliseconds: perform schedules getResult after 2000 ms, that is two seconds,
        // if no fresh fix arrives first.
        return 2000;
    }

     
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.LOCATION;
    }

     
    @Override
    public void perform(MeasurementInstruction instruction) {
        // Resetting the flag lets a reused instance finish again. It happens before subscribing,
        // so an update that arrives at once is not ignored.
        collected.set(false);
        LocationDataStoreFactory.getDataStore().addListener(this);

        // A new Timer is made on each run, and getResult cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getResult();
            }
        }, getDelay());
    }

}
