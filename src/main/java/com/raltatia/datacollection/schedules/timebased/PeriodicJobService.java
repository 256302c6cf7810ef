package com.raltatia.datacollection.schedules.timebased;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.jobs.JobUtils;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.PeriodicMonitorInstruction;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * From Oreo on, a periodic routine of less than a minute runs in this job: after its delay it
 * reports PERIODIC every interval while the screen is on and collection is enabled.
 */
@RequiresApi(api = 26)
public class PeriodicJobService extends JobService {

    static final String EXTRA_NAME = "periodic_job_name";
    static final String EXTRA_INTERVAL = "periodic_job_interval";
    private static final int FIRST_JOB_ID = 23012019;

    private final Map<JobParameters, ScreenOnPeriodicAsyncTask> tasks = new HashMap<>();

    static int jobId(String name) {
        return FIRST_JOB_ID + (name.hashCode() & 0xffff);
    }

    public static void schedule(@NonNull Context context, @NonNull PeriodicMonitorInstruction instruction) {
        Bundle extras = new Bundle(2);
        extras.putString(EXTRA_NAME, instruction.name);
        extras.putLong(EXTRA_INTERVAL, instruction.interval);
        JobInfo jobInfo = new JobInfo.Builder(jobId(instruction.name), new ComponentName(context, PeriodicJobService.class))
                .setTransientExtras(extras)
                .setMinimumLatency(Math.max(0L, instruction.delay))
                .setOverrideDeadline(Math.max(0L, instruction.delay))
                .build();
        JobUtils.scheduleUnique(jobInfo, context.getSystemService(JobScheduler.class), new PeriodicBundleEquality());
    }

    public static void cancel(@NonNull Context context, String name) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId(name));
        }
    }

    /**
     * Two jobs do the same work when they run the same routine.
     */
    public static boolean areBundlesEqual(@Nullable Bundle bundle1, @Nullable Bundle bundle2) {
        String name1 = bundle1 == null ? null : bundle1.getString(EXTRA_NAME);
        String name2 = bundle2 == null ? null : bundle2.getString(EXTRA_NAME);
        return name1 == null ? name2 == null : name1.equals(name2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
    }

    @Override
    public boolean onStartJob(@NonNull final JobParameters params) {
        final String name = params.getTransientExtras().getString(EXTRA_NAME);
        long interval = params.getTransientExtras().getLong(EXTRA_INTERVAL);
        ScreenOnPeriodicAsyncTask task = new ScreenOnPeriodicAsyncTask(new ScreenOnProvider(this), interval,
                new PeriodicAsyncTaskCallback() {
                    @Override
                    public void onPeriodicTick() {
                        RoutineService.onEvent(ScheduleManager.Event.PERIODIC, name);
                    }

                    @Override
                    public void onTaskComplete() {
                        tasks.remove(params);
                        jobFinished(params, false);
                    }
                },
                new DataCollectionStatusProvider() {
                    @Override
                    public boolean isDataCollectionEnabled() {
                        return PreferenceManager.getPreferences().getBoolean("pref_data_collection_enabled", false);
                    }
                });
        tasks.put(params, task);
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        ScreenOnPeriodicAsyncTask task = tasks.remove(params);
        if (task != null) {
            task.cancel(true);
        }
        return false;
    }
}
