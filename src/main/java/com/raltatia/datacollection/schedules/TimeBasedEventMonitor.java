package com.raltatia.datacollection.schedules;

/**
 * Marks a monitor driven by time (alarms, jobs or timers) rather than by a system event.
 */
public interface TimeBasedEventMonitor extends EventMonitor {
}
