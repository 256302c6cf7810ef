/*
 * Lets scheduled-job code drive the routine manager: every operation forwards to the
 * RoutineManager singleton and then reports the job finished through the stored JobService and
 * JobParameters. Passing false to jobFinished tells the scheduler not to reschedule, even when the
 * forwarded call did nothing. Finishing happens only after the forwarded call returns; if that
 * call throws, jobFinished is not reached.
 */
package com.raltatia.datacollection.jobs;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.raltatia.datacollection.routines.Routine;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.routines.RoutineManagerInterface;
import com.raltatia.datacollection.schedules.ScheduleManager;

import java.util.List;

@TargetApi(26)
class JobRoutineManager implements RoutineManagerInterface {

    /**
     * Identifies the running job to jobFinished; the pair is fixed at construction, so each
     * instance serves one job.
     */
    private final JobParameters jobParameters;
    private final JobService jobService;

    JobRoutineManager(JobParameters jobParameters, JobService jobService) {
        this.jobParameters = jobParameters;
        this.jobService = jobService;
    }

    @Override
    public final void stopAllRoutines() {
        RoutineManager.getInstance().stopAllRoutines();
        // Runs after the forwarded call in every method here, so the scheduler treats the job as
        // done once the routine manager returns.
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void processCollection(int collectionType) {
        RoutineManager.getInstance().processCollection(collectionType);
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void updateRoutine(Routine routine) {
        RoutineManager.getInstance().updateRoutine(routine);
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void handleEvent(ScheduleManager.Event scheduleStateChange, String routine) {
        RoutineManager.getInstance().handleEvent(scheduleStateChange, routine);
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void removeRoutine(String someRoutine) {
        RoutineManager.getInstance().removeRoutine(someRoutine);
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void removeRoutines(List<String> routinesToBeRemoved) {
        RoutineManager.getInstance().removeRoutines(routinesToBeRemoved);
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void resetAlarms() {
        RoutineManager.getInstance().resetAlarms();
        jobService.jobFinished(jobParameters, false);
    }

    @Override
    public final void cancelJobs() {
        RoutineManager.getInstance().cancelJobs();
        jobService.jobFinished(jobParameters, false);
    }
}
