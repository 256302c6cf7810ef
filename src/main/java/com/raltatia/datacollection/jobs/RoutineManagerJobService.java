package com.raltatia.datacollection.jobs;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.routines.RoutineManagerHelper;
import com.raltatia.datacollection.routines.RoutineServiceParams;
import com.raltatia.datacollection.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs routine commands as jobs (Oreo and later). Each command gets its own job id, and a command
 * equal to one still pending is not scheduled again.
 */
@RequiresApi(api = 26)
public class RoutineManagerJobService extends JobService {

    private static final int FIRST_JOB_ID = 22012019;
    private static final AtomicInteger nextId = new AtomicInteger();

    public static void scheduleJob(@NonNull Context context, @NonNull RoutineServiceParams params) {
        Bundle extras = RoutineManagerHelper.toBundle(params);
        int id = FIRST_JOB_ID + nextId.getAndIncrement() % 1000;
        JobInfo jobInfo = new JobInfo.Builder(id, new ComponentName(context, RoutineManagerJobService.class))
                .setTransientExtras(extras)
                .setOverrideDeadline(0L)
                .build();
        JobUtils.scheduleUnique(jobInfo, context.getSystemService(JobScheduler.class), new RoutineBundleEquality());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
    }

    /**
     * The command runs on the routine worker thread; JobRoutineManager finishes the job.
     */
    @Override
    public boolean onStartJob(@NonNull JobParameters params) {
        RoutineManagerHelper.handleRoutineAction(params.getTransientExtras(), new JobRoutineManager(params, this));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
