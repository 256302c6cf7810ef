/*
 * Schedule tied to a Session, assembled through ScheduleBySessionBuilder. The builder sets the
 * session and supplies its interrupter list, which the constructor uses directly. The measurement
 * event list always starts as a new empty list, because the builder has none.
 */
package com.raltatia.datacollection.schedules;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.interrupters.Session;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;

import java.util.ArrayList;
import java.util.List;

public class ScheduleBySession extends Schedule {

    @NonNull
    private List<Event> measurementEvents;
    public final Session session;

    private ScheduleBySession(@NonNull ScheduleBySessionBuilder builder) {
        super();
        this.name = builder.name;
        // Starts empty whatever the builder holds.
        this.measurementEvents = new ArrayList<>();
        this.session = builder.session;
        this.interrupterEvents = builder.interrupterEvents;
    }

    @Expose
    public static ScheduleBySessionBuilder getBuilder() {
        return new ScheduleBySessionBuilder();
    }

    public static class ScheduleBySessionBuilder {
        String name;
        Session session;
        final List<Event> interrupterEvents;

        public ScheduleBySessionBuilder() {
            interrupterEvents = new ArrayList<>();
        }

        @NonNull
        @Expose
        public ScheduleBySession build() {
            return new ScheduleBySession(this);
        }

        @NonNull
        @Expose
        public ScheduleBySessionBuilder setSession(Session session) {
            // The session is stored as given, with no null check.
            this.session = session;
            return this;
        }
    }
}
