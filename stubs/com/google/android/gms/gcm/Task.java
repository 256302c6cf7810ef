// Stand-in for Google Cloud Messaging network tasks (play-services-gcm, which no registry here
// serves). Tasks are kept with AlarmManager and run by starting the GcmTaskService, whose
// onRunTask runs on a background thread.
package com.google.android.gms.gcm;

public abstract class Task {
    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;

    Task(Builder builder) {
        if (builder.serviceName == null) {
            throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
        }
        if (builder.tag == null || builder.tag.length() > 100) {
            throw new IllegalArgumentException("Must provide a tag of at most 100 characters.");
        }
        serviceName = builder.serviceName;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public abstract static class Builder {
        String serviceName;
        String tag;
        boolean updateCurrent;

        public abstract Builder setService(Class<? extends GcmTaskService> service);

        public abstract Builder setTag(String tag);

        public abstract Builder setUpdateCurrent(boolean updateCurrent);

        public abstract Task build();
    }
}
