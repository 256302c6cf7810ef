/*
 * Serializable base for schedules, holding a name and the list of events that interrupt the
 * schedule. The no-argument constructor starts with an empty interrupter list, and subclass
 * constructors replace it with the list from their builder.
 */
package com.raltatia.datacollection.schedules;

import com.raltatia.datacollection.schedules.ScheduleManager.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schedule implements Serializable {
    private static final long serialVersionUID = -407696238949008847L;

    public String name;
    List<Event> interrupterEvents;

    public Schedule() {
        interrupterEvents = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "name='" + name + '\'' +
                ", interrupterEvents=" + interrupterEvents +
                '}';
    }
}
