package com.raltatia.datacollection.measurements.templates;

import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;

import java.util.Set;

/**
 * A measurement that reads monitors which must run while its routine is active.
 */
public interface HasRequiredListeners {

    Set<ContinuousMonitor> getContinuousMonitors();
}
