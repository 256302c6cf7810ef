package com.raltatia.datacollection.measurements.base;

import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.continuous.SignalStrengthMonitor;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest signal strength of each SIM, as SignalStrengthMonitor hands it in; a measurement
 * reads what is held.
 */
public class SignalStrengthMeasurement extends AbstractFinishListenable
        implements HasRequiredListeners, MultiSimMeasurement, SingleMeasurement {

    private static final Map<TelephonyManager, SignalStrengthMeasurementResult> latest = new ConcurrentHashMap<>();

    public static void update(@NonNull SignalStrength signalStrength, @NonNull TelephonyManager manager) {
        SignalStrengthMeasurementResult result = new SignalStrengthMeasurementResult();
        result.gsmSignalStrength = signalStrength.getGsmSignalStrength() == 99 ? null : valueOrNull(signalStrength.getGsmSignalStrength());
        result.gsmBitErrorRate = signalStrength.getGsmBitErrorRate() == 99 ? null : valueOrNull(signalStrength.getGsmBitErrorRate());
        result.cdmaDbm = valueOrNull(signalStrength.getCdmaDbm());
        result.cdmaEcio = valueOrNull(signalStrength.getCdmaEcio());
        result.evdoDbm = valueOrNull(signalStrength.getEvdoDbm());
        result.evdoEcio = valueOrNull(signalStrength.getEvdoEcio());
        result.evdoSnr = valueOrNull(signalStrength.getEvdoSnr());
        latest.put(manager, result);
    }

    public static void reset(@NonNull TelephonyManager manager) {
        latest.remove(manager);
    }

    /**
     * The platform reports a value it does not have as Integer.MAX_VALUE.
     */
    @Nullable
    private static Integer valueOrNull(int value) {
        return value == Integer.MAX_VALUE ? null : value;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        List<TelephonyManager> managers = TelephonyUtilsFactory.getInstance().getTelephonyManagers();
        return managers.isEmpty() ? null : latest.get(managers.get(0));
    }

    @Override
    public final Map<TelephonyManager, Saveable> getResultsByManager() {
        return new HashMap<TelephonyManager, Saveable>(latest);
    }

    @NonNull
    @Override
    public final Set<ContinuousMonitor> getContinuousMonitors() {
        return Collections.<ContinuousMonitor>singleton(SignalStrengthMonitor.getInstance());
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
