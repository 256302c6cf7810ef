package com.raltatia.datacollection.measurements.templates;

import com.raltatia.datacollection.measurements.MeasurementManager;

/**
 * Anything an instruction can name: a measurement or its MeasurementClass.
 */
public interface Measurement {

    MeasurementManager.MeasurementClass getMeasurementClass();
}
