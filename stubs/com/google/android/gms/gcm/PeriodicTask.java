// Stand-in for Google Cloud Messaging network tasks (play-services-gcm, which no registry here
// serves). Tasks are kept with AlarmManager and run by starting the GcmTaskService, whose
// onRunTask runs on a background thread.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long periodInSeconds;
    private final long flexInSeconds;

    PeriodicTask(Builder builder) {
        super(builder);
        if (builder.periodInSeconds <= 0) {
            throw new IllegalArgumentException("Must call setPeriod(long) with a positive value.");
        }
        periodInSeconds = builder.periodInSeconds;
        flexInSeconds = builder.flexInSeconds >= 0 ? builder.flexInSeconds : Math.max(30, periodInSeconds / 10);
    }

    public long getPeriod() {
        return periodInSeconds;
    }

    public long getFlex() {
        return flexInSeconds;
    }

    public static class Builder extends Task.Builder {
        long periodInSeconds = -1;
        long flexInSeconds = -1;

        public Builder() {
            persisted = false;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.periodInSeconds = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            this.flexInSeconds = flexInSeconds;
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
        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        @Override
        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        @Override
        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        @Override
        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
