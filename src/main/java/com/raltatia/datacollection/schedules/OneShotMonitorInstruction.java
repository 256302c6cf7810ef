package com.raltatia.datacollection.schedules;

/**
 * A routine that runs once, delay ms after it is scheduled.
 */
public class OneShotMonitorInstruction extends MonitorInstruction {

    public final long delay;

    public OneShotMonitorInstruction(String routineName, long delay) {
        super(routineName, true);
        this.delay = delay;
    }
}
