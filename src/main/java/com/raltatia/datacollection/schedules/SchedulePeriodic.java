package com.raltatia.datacollection.schedules;

/**
 * Runs a routine every period ms, the first time delay ms after the event.
 */
public class SchedulePeriodic extends TimeBasedSchedule {

    private static final long serialVersionUID = 4100721368013452161L;

    public final long delay;
    public final long period;
    /**
     * The schedule's row in the routines table, once stored.
     */
    public long id;

    public SchedulePeriodic(ScheduleManager.Event event, long delay, long period) {
        super(event, period);
        this.delay = delay;
        this.period = period;
    }
}
