package com.raltatia.datacollection.measurements.templates;

import com.raltatia.datacollection.annotations.Expose;

@Expose
public interface OnMeasurementListener {

    void onMeasurement(Saveable result);
}
