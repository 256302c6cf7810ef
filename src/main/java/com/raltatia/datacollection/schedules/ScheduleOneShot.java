package com.raltatia.datacollection.schedules;

/**
 * Runs a routine once, delay ms after the event.
 */
public class ScheduleOneShot extends TimeBasedSchedule {

    private static final long serialVersionUID = -3114409547101742262L;

    public final long delay;

    public ScheduleOneShot(ScheduleManager.Event event, long delay) {
        super(event, delay);
        this.delay = delay;
    }
}
