// Stand-in for Google Cloud Messaging network tasks (play-services-gcm, which no registry here
// serves). Tasks are kept with AlarmManager and run by starting the GcmTaskService, whose
// onRunTask runs on a background thread.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long periodInSeconds;

    PeriodicTask(Builder builder) {
        super(builder);
        if (builder.periodInSeconds <= 0) {
            throw new IllegalArgumentException("Must call setPeriod(long) with a positive value.");
        }
        periodInSeconds = builder.periodInSeconds;
    }

    public long getPeriod() {
        return periodInSeconds;
    }

    public static class Builder extends Task.Builder {
        long periodInSeconds = -1;

        public Builder setPeriod(long periodInSeconds) {
            this.periodInSeconds = periodInSeconds;
            return this;
        }

        @Override
        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        @Override
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        @Override
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
