package com.raltatia.datacollection.schedules;

/**
 * A routine that runs every interval ms, the first time after delay ms.
 */
public class PeriodicMonitorInstruction extends MonitorInstruction {

    public final long delay;
    public final long interval;

    public PeriodicMonitorInstruction(String routineName, long delay, long interval) {
        super(routineName, true);
        this.delay = delay;
        this.interval = interval;
    }
}
