package com.raltatia.datacollection.measurements.speedtest;

/**
 * Told of each step of a speed test, with the results so far and the state it reached.
 */
public interface TestProgressListener {
    void onSpeedProgress(SpeedMeasurementResult result, SpeedTestState testState);
}
