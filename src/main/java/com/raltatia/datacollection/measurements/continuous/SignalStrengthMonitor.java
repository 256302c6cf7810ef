/*
 * Feeds signal-strength changes from each telephony manager into SignalStrengthMeasurement and
 * resets that measurement per manager when monitoring stops. TelephonyManagerMonitor builds one
 * listener per manager on its handler thread and subscribes it with the mask from getListenEvents.
 */
package com.raltatia.datacollection.measurements.continuous;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;

public class SignalStrengthMonitor extends TelephonyManagerMonitor {

    /**
     * The holder class defers construction, and with it the handler-thread start, until the first
     * call.
     */
    public static SignalStrengthMonitor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    final PhoneStateListener createPhoneStateListener(final TelephonyManager manager) {
        return new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
                SignalStrengthMeasurement.update(signalStrength, manager);

            }
        };
    }

    @Override
    final void onManagerStopped(TelephonyManager manager) {

        // Runs inside stop() right after this manager's listener is unregistered, and clears what
        // the measurement holds for that manager.
        SignalStrengthMeasurement.reset(manager);

    }

    @Override
    final int getListenEvents() {
        return PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
    }

    @Override
    final String getThreadName() {
        return "SignalStrengthMonitor";
    }

    private static final class InstanceHolder {
        private static final SignalStrengthMonitor instance = new SignalStrengthMonitor();
    }
}
