package com.raltatia.datacollection.schedules;

/**
 * Watches for one kind of event and reports it to the routine service while it is monitoring.
 */
public interface EventMonitor {

    void startMonitoring();

    void stopMonitoring();
}
