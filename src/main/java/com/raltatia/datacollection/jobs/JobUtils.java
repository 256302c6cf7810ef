package com.raltatia.datacollection.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.utils.LoggingUtils;

import java.util.List;

public class JobUtils {

    private JobUtils() {
    }

    /**
     * Schedules jobInfo only if no pending job carries transient extras that bundleEquality treats
     * as equal. Transient extras need API 26, hence the O requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void scheduleUnique(JobInfo jobInfo, JobScheduler jobScheduler, BundleEquality bundleEquality) {

        // Get bundle for JobInfo if present
        Bundle bundle = jobInfo.getTransientExtras();

        // Iterate all pending jobs to determine whether the action has been scheduled already
        boolean actionAlreadyExists = false;
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        // The first match is enough to suppress scheduling. With no pending jobs, the job is
        // always scheduled.
        for (JobInfo pendingJobInfo : pendingJobs) {
            Bundle pendingBundle = pendingJobInfo.getTransientExtras();
            boolean bundlesEqual = bundleEquality.isEqual(pendingBundle, bundle);
            if (bundlesEqual) {
                actionAlreadyExists = true;
                break;
            }
        }

        String message;
        // Only schedule JobInfo if this exact action has not been done yet
        if (!actionAlreadyExists) {
            // Any exception from schedule() is passed on to the caller, since a failure leaves
            // nothing scheduled.
            try {
                int schedule = jobScheduler.schedule(jobInfo);
                message =
                        "schedule() with Id: [" + jobInfo.getId() + "] returned: " + schedule;
            } catch (Exception e) {
                // scheduling failures are passed on to the caller
                throw e;
            }
        } else {
            message = "schedule() is rejected due to an existing Job scheduled for the same action " +
                    LoggingUtils.bundleToString(bundle);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void logPendingJobs(JobScheduler jobScheduler) {
        String pendingJobsStr = describePendingJobs(jobScheduler);
        String message = "schedule() pending job [" + pendingJobsStr + "] ";
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static String describePendingJobs(JobScheduler jobScheduler) {
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        StringBuilder builder = new StringBuilder();
        builder.append("PendingJobs: [");
        builder.append(pendingJobs.size());
        builder.append("]  {");
        for (JobInfo pendingJob : pendingJobs) {
            builder.append(pendingJob.getId());
            builder.append(", ");
        }
        builder.append("}");
        return builder.toString();
    }
}
