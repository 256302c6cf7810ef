package com.raltatia.datacollection.routines;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.interrupters.Session;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Measurement;
import com.raltatia.datacollection.schedules.Schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named measurement with the schedule that runs it, the sessions that interrupt it and whether
 * its results are saved. It travels in the routine service's bundles, so the measurement is kept
 * by its class.
 */
@Expose
public class Routine implements Serializable {

    private static final long serialVersionUID = 6025046433437461329L;

    public final String name;
    public final MeasurementManager.MeasurementClass measurement;
    public final Schedule schedule;
    @NonNull
    public final List<Session> interrupters;
    public final boolean save;

    private Routine(@NonNull Builder builder) {
        this.name = builder.name;
        this.measurement = builder.measurement;
        this.schedule = builder.schedule;
        this.interrupters = new ArrayList<>(builder.interrupters);
        this.save = builder.save;
    }

    @Expose
    @NonNull
    public static Builder getBuilder() {
        return new Builder();
    }

    @NonNull
    @Override
    public String toString() {
        return "Routine{" + name + ", " + measurement + ", " + schedule + ", save=" + save + "}";
    }

    @Expose
    public static class Builder {
        private String name;
        private MeasurementManager.MeasurementClass measurement;
        private Schedule schedule;
        private final List<Session> interrupters = new ArrayList<>();
        private boolean save = true;

        @Expose
        @NonNull
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        @Expose
        @NonNull
        public Builder setMeasurementSchedule(@NonNull Measurement measurement, Schedule schedule) {
            this.measurement = measurement.getMeasurementClass();
            this.schedule = schedule;
            return this;
        }

        @Expose
        @NonNull
        public Builder addInterrupter(@NonNull Session session) {
            interrupters.add(session);
            return this;
        }

        @Expose
        @NonNull
        public Builder doNotSave() {
            save = false;
            return this;
        }

        @Expose
        @NonNull
        public Routine build() {
            return new Routine(this);
        }
    }
}
