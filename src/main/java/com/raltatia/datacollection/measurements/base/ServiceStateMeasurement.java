package com.raltatia.datacollection.measurements.base;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.continuous.ServiceStateMonitor;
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
 * The latest service state of each SIM, as ServiceStateMonitor hands it in; a measurement
 * reads what is held.
 */
public class ServiceStateMeasurement extends AbstractFinishListenable
        implements HasRequiredListeners, MultiSimMeasurement, SingleMeasurement {

    private static final Map<TelephonyManager, ServiceStateMeasurementResult> latest = new ConcurrentHashMap<>();

    public static void update(@NonNull ServiceState serviceState, @NonNull TelephonyManager manager) {
        latest.put(manager, new ServiceStateMeasurementResult(serviceState.getState(),
                serviceState.getRoaming(), serviceState.getOperatorNumeric()));
    }

    public static void reset(@NonNull TelephonyManager manager) {
        latest.remove(manager);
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
        return Collections.<ContinuousMonitor>singleton(ServiceStateMonitor.getInstance());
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
