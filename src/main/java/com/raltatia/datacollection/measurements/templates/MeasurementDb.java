package com.raltatia.datacollection.measurements.templates;

import com.raltatia.datacollection.utils.Database;

/**
 * The database of a measurement's table.
 */
public interface MeasurementDb extends Database {
}
