package com.raltatia.datacollection.measurements.templates;

/**
 * A measurement database whose rows hold a session's start and end, with suffixed columns.
 */
public interface SessionMeasurementDatabase extends MeasurementDb {
}
