package com.raltatia.datacollection.measurements.base;

/**
 * The state that a trigger sensor measurement keeps for one detection window.
 */
interface MeasurementDuration {
    /**
     * Starts a new detection window.
     */
    void resetDuration();
}
