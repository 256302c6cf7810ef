package com.raltatia.datacollection.schedules;

import androidx.annotation.NonNull;

/**
 * What to monitor: for an event schedule, the event (by name) whose monitor starts or stops.
 */
public class MonitorInstruction {

    public final String name;
    public final EventMonitor eventMonitor;

    /**
     * For a schedule that waits on an event, named as in ScheduleManager.Event.
     */
    public MonitorInstruction(@NonNull String eventName) {
        this.name = eventName;
        this.eventMonitor = ScheduleManager.Event.valueOf(eventName);
    }

    /**
     * For a time-based schedule of the named routine; no event monitor.
     */
    MonitorInstruction(String routineName, boolean timeBased) {
        this.name = routineName;
        this.eventMonitor = null;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + name + "}";
    }
}
