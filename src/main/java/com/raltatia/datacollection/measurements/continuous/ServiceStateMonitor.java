/*
 * Feeds service-state changes from each telephony manager into ServiceStateMeasurement.
 * TelephonyManagerMonitor does the registering: it calls createPhoneStateListener once per manager
 * on its handler thread and subscribes with the mask from getListenEvents.
 */
package com.raltatia.datacollection.measurements.continuous;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;

public class ServiceStateMonitor extends TelephonyManagerMonitor {

    public static ServiceStateMonitor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    final PhoneStateListener createPhoneStateListener(final TelephonyManager manager) {
        return new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(final ServiceState serviceState) {
                // The captured manager is passed along so the measurement can tell which manager
                // reported the change.
                ServiceStateMeasurement.update(serviceState, manager);

            }
        };
    }

    /**
     * Nothing needs to be cleaned up per manager when monitoring stops.
     */
    @Override
    final void onManagerStopped(TelephonyManager manager) {
    }

    @Override
    final int getListenEvents() {
        return PhoneStateListener.LISTEN_SERVICE_STATE;
    }

    @Override
    final String getThreadName() {
        return "ServiceStateMonitor";
    }

    private static final class InstanceHolder {
        private static final ServiceStateMonitor instance = new ServiceStateMonitor();
    }
}
