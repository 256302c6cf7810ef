/*
 * Schedule fired by a list of measurement events, assembled through ScheduleByEventBuilder. The
 * builder collects events in call order and hands its own list objects to the private constructor,
 * which does not copy them. The builder exposes only addMeasurementEvent, so the name and
 * interrupter list stay null and empty unless code in this package sets them.
 */
package com.raltatia.datacollection.schedules;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;

import java.util.ArrayList;
import java.util.List;

@Expose
public class ScheduleByEvent extends Schedule {

    @NonNull
    public List<Event> measurementEvents;

    private ScheduleByEvent(@NonNull ScheduleByEventBuilder builder) {
        super();
        this.name = builder.name;
        this.measurementEvents = builder.measurementEvents;
        this.interrupterEvents = builder.interrupterEvents;
    }

    @Expose
    public static ScheduleByEventBuilder getBuilder() {
        return new ScheduleByEventBuilder();
    }

    @Expose
    public static class ScheduleByEventBuilder {
        String name;
        final List<Event> interrupterEvents;
        final List<Event> measurementEvents;

        public ScheduleByEventBuilder() {
            measurementEvents = new ArrayList<>();
            interrupterEvents = new ArrayList<>();
        }

        @NonNull
        @Expose
        public ScheduleByEventBuilder addMeasurementEvent(Event evt) {

            // Events are appended as given, so duplicates and null are kept in call order.
            measurementEvents.add(evt);
            return this;
        }

        @NonNull
        @Expose
        public ScheduleByEvent build() {
            return new ScheduleByEvent(this);
        }
    }
}
