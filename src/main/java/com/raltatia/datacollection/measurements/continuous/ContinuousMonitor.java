package com.raltatia.datacollection.measurements.continuous;

/**
 * A listener that keeps running between measurements (started and stopped by the routines of the
 * measurements that need it), feeding them what it hears.
 */
public interface ContinuousMonitor {
    void start();

    void stop();
}
