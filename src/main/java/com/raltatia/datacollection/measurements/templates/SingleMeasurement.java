package com.raltatia.datacollection.measurements.templates;

import com.raltatia.datacollection.measurements.FinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;

/**
 * A measurement that runs on an instruction and keeps its latest result.
 */
public interface SingleMeasurement extends Measurement, FinishListenable {

    void perform(MeasurementInstruction instruction);

    Saveable getResult();

    /**
     * Milliseconds after perform until the result is ready.
     */
    int getDelay();
}
