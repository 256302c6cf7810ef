// Stand-in for Google Cloud Messaging network tasks (play-services-gcm, which no registry here
// serves). Tasks are kept with AlarmManager and run by starting the GcmTaskService, whose
// onRunTask runs on a background thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";
    public static final String SERVICE_PERMISSION = "com.google.android.gms.permission.BIND_NETWORK_TASK_SERVICE";
    static final String EXTRA_TAG = "tag";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger running = new AtomicInteger();
    private volatile int lastStartId;

    public abstract int onRunTask(TaskParams params);

    /**
     * Called when the scheduled tasks were lost, e.g. after an update of the app.
     */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        lastStartId = startId;
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG), intent.getExtras());
            running.incrementAndGet();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onRunTask(params);
                    } finally {
                        if (running.decrementAndGet() == 0) {
                            stopSelf(lastStartId);
                        }
                    }
                }
            });
        } else if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
            onInitializeTasks();
            if (running.get() == 0) {
                stopSelf(startId);
            }
        } else if (running.get() == 0) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
