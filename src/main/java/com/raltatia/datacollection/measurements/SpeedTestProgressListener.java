package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.PublicIpMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.measurements.speedtest.SpeedTestState;
import com.raltatia.datacollection.measurements.speedtest.TestProgressListener;

/**
 * Callback client that listens to the progress of a speed test.
 */
public class SpeedTestProgressListener implements TestProgressListener {

    CoreMeasurement coreMeasurement;
    LocationMeasurement locationMeasurement;
    PublicIpMeasurement publicIpMeasurement;

    @Override
    public final void onSpeedProgress(SpeedMeasurementResult measurementResult,
                                SpeedTestState status) {
    }
}
