// Stand-in for Google Cloud Messaging network tasks (play-services-gcm, which no registry here
// serves). Tasks are kept with AlarmManager and run by starting the GcmTaskService, whose
// onRunTask runs on a background thread.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    /** Tags of the scheduled tasks, by service class name. */
    private final Map<String, List<String>> scheduled = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context);
        }
        return instance;
    }

    private PendingIntent operation(String serviceName, String tag, int flags) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setComponent(new ComponentName(context, serviceName))
                .setData(new Uri.Builder().scheme("gcmtask").authority(serviceName).appendPath(tag).build())
                .putExtra(GcmTaskService.EXTRA_TAG, tag);
        return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A periodic task first runs one period from now and then every period.
     */
    public synchronized void schedule(PeriodicTask task) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<String> tags = scheduled.get(task.getServiceName());
        if (tags == null) {
            tags = new ArrayList<>();
            scheduled.put(task.getServiceName(), tags);
        }
        if (tags.contains(task.getTag()) && !task.isUpdateCurrent()) {
            return;
        }
        PendingIntent pendingIntent = operation(task.getServiceName(), task.getTag(), PendingIntent.FLAG_UPDATE_CURRENT);
        long periodMs = task.getPeriod() * 1000L;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + periodMs, periodMs, pendingIntent);
        if (!tags.contains(task.getTag())) {
            tags.add(task.getTag());
        }
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> gcmTaskService) {
        List<String> tags = scheduled.remove(gcmTaskService.getName());
        if (tags != null) {
            for (String tag : tags) {
                cancelAlarm(gcmTaskService.getName(), tag);
            }
        }
    }

    private void cancelAlarm(String serviceName, String tag) {
        PendingIntent pendingIntent = operation(serviceName, tag, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
