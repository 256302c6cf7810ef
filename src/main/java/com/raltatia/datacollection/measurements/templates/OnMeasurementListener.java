package com.raltatia.datacollection.measurements.templates;

import com.raltatia.datacollection.annotations.Expose;

import java.util.List;

@Expose
public interface OnMeasurementListener {

    void onMeasurement(Saveable result);

    /**
     * The neighbour cells of the latest scan, one result each.
     */
    void onCellScanList(List<Saveable> results);
}
