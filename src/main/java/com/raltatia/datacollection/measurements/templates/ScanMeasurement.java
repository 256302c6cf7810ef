package com.raltatia.datacollection.measurements.templates;

/**
 * Marks a measurement that scans its surroundings (Wi-Fi networks) rather than reading one value.
 */
public interface ScanMeasurement {
}
