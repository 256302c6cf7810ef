/*
 * Starts the SDK through the job scheduler on Android O and later. schedule stores a method code
 * in the job's transient extras and hands the job to JobUtils.scheduleUnique along with
 * SdkStarterBundleEquality. When the job runs, onStartJob moves the work to an AsyncTask. That
 * task downloads the remote configuration, starts the routine service with an ACTION_INIT_SDK
 * request for the code, and then reports the job finished.
 */
package com.raltatia.datacollection;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.RemoteConfigDownloader;
import com.raltatia.datacollection.jobs.JobUtils;
import com.raltatia.datacollection.routines.RoutineServiceParams;
import com.raltatia.datacollection.utils.LoggingUtils;
import com.raltatia.datacollection.utils.Utils;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.O)
public class SdkStarterJobService extends JobService {

    /**
     * A null or empty bundle counts as -2, so two empty bundles are equal; a non-empty bundle
     * without the key (another job's extras) reads as -2 too, so it matches no method.
     */
    public static boolean haveSameSdkMethod(Bundle bundle, Bundle bundle2) {
        int firstMethod;
        int secondMethod;
        if (bundle == null || bundle.isEmpty()) {
            firstMethod = -2;
        } else {
            // Example: extras holding 3 compared with an empty bundle compare 3 with -2, so the
            // result is false; two bundles both holding 3 give true.
            firstMethod = bundle.getInt("job_starter_sdk_method", -2);
        }
        if (bundle2 == null || bundle2.isEmpty()) {
            secondMethod = -2;
        } else {
            secondMethod = bundle2.getInt("job_starter_sdk_method", -2);
        }
        if (firstMethod == secondMethod) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
        Utils.initCrashCatcher();
        getApplicationContext();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        new StringBuilder("onStartJob() called with: params = [").append(LoggingUtils.describe(jobParameters)).append("]");
        // The work runs off the main thread in JobTask. The job parameters travel through execute
        // so that onPostExecute can pass them to jobFinished.
        new JobTask(this).execute(new JobParameters[]{jobParameters});
        // Returning true tells the scheduler the job keeps running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped early is not rescheduled.
        return false;
    }

    private static class JobTask extends AsyncTask {

        /**
         * Held weakly so the task does not keep a destroyed service alive; both uses check it for
         * null.
         */
        private final WeakReference<JobService> serviceRef;

        JobTask(JobService jobService) {
            this.serviceRef = new WeakReference<>(jobService);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            JobParameters[] jobParametersArr = (JobParameters[]) args;
            JobParameters jobParameters = jobParametersArr[0];
            new StringBuilder("doInBackground() called with: parameters = [").append(LoggingUtils.describe(jobParametersArr[0])).append("]");
            // The transient extras are set by schedule; if the key were absent, getInt would yield
            // 0.
            int i = jobParameters.getTransientExtras().getInt("job_starter_sdk_method");
            JobService jobService = this.serviceRef.get();
            // Once the service is gone, no download or start happens, and onPostExecute will not
            // call jobFinished either.
            if (jobService == null) {
                return jobParameters;
            }
            int result = RemoteConfigDownloader.getInstance().download(jobService.getApplicationContext(), ConfigManager.getInstance()).value;
            RoutineSdkService routineSdkService = Utils.canUseNewScheduler() ? new PostOreoSdkService() : new PreOreoRoutineService();
            RoutineServiceParams.Builder builder = new RoutineServiceParams.Builder("ACTION_INIT_SDK");
            builder.sdkMethod = i;
            RoutineServiceParams params = builder.build();
            routineSdkService.start(jobService.getApplicationContext(), params);
            return jobParameters;
        }

        @Override
        protected void onPostExecute(Object result) {
            JobParameters jobParameters = (JobParameters) result;
            JobService jobService = this.serviceRef.get();
            if (jobService != null) {
                // Runs on the main thread after doInBackground; false means the job is not
                // rescheduled.
                jobService.jobFinished(jobParameters, false);
            }
        }
    }

    public static void schedule(@NonNull Context context, int i) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("job_starter_sdk_method", i);
        ComponentName componentName = new ComponentName(context, SdkStarterJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(21012019, componentName);
        builder.setTransientExtras(bundle);
        // The job must run within 200 ms.
        builder.setOverrideDeadline(200L);
        // 0 is JobInfo.NETWORK_TYPE_NONE, so the job needs no network.
        builder.setRequiredNetworkType(0);
        // scheduleUnique receives the equality that compares only the method code in the extras.
        JobUtils.scheduleUnique(builder.build(), context.getSystemService(JobScheduler.class), new SdkStarterBundleEquality());
    }
}
