package com.raltatia.datacollection.measurements.templates;

import android.telephony.TelephonyManager;

import java.util.Map;

/**
 * A measurement with one result per SIM.
 */
public interface MultiSimMeasurement {

    Map<TelephonyManager, Saveable> getResultsByManager();
}
