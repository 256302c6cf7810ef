// Stand-in for Google Cloud Messaging network tasks (play-services-gcm, which no registry here
// serves). Tasks are kept with AlarmManager and run by starting the GcmTaskService, whose
// onRunTask runs on a background thread.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag) {
        this(tag, null);
    }

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
