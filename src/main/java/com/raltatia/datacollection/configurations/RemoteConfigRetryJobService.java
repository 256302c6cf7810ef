package com.raltatia.datacollection.configurations;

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

import com.raltatia.datacollection.SdkStarterJobService;
import com.raltatia.datacollection.jobs.JobUtils;
import com.raltatia.datacollection.utils.Utils;

/**
 * From Oreo on: fetches the remote config once a network is there, retrying with the job
 * scheduler's back-off while the fetch fails, then hands the collection mode to
 * SdkStarterJobService.
 */
@RequiresApi(api = 26)
public class RemoteConfigRetryJobService extends JobService {

    static final int JOB_ID = 21012020;
    static final String EXTRA_MODE = "remote_config_mode";

    public static void scheduleRemoteConfigJob(@NonNull Context context, int mode) {
        Bundle extras = new Bundle(1);
        extras.putInt(EXTRA_MODE, mode);
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, RemoteConfigRetryJobService.class))
                .setTransientExtras(extras)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setBackoffCriteria(60000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                .build();
        JobUtils.scheduleUnique(jobInfo, context.getSystemService(JobScheduler.class), new SdkStarterBundleEquality());
    }

    /**
     * Two jobs do the same work when they carry the same mode.
     */
    public static boolean areBundlesEqual(@Nullable Bundle previousBundle, @Nullable Bundle newBundle) {
        int previous = previousBundle == null ? Integer.MIN_VALUE : previousBundle.getInt(EXTRA_MODE, Integer.MIN_VALUE);
        int next = newBundle == null ? Integer.MIN_VALUE : newBundle.getInt(EXTRA_MODE, Integer.MIN_VALUE);
        return previous == next;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
    }

    @Override
    public boolean onStartJob(@NonNull final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                int mode = params.getTransientExtras().getInt(EXTRA_MODE, -1);
                ConfigResponse response = RemoteConfigDownloader.getInstance().download(context, ConfigManager.getInstance());
                // Only a failed fetch is tried again; any other answer goes on to start the SDK.
                boolean retry = response.value == -1;
                if (!retry) {
                    SdkStarterJobService.schedule(context, mode);
                }
                jobFinished(params, retry);
            }
        }, "RemoteConfigRetry").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
