package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigRepositoryImpl;
import com.raltatia.datacollection.configurations.NetworkConfigImpl;
import com.raltatia.datacollection.configurations.RemoteConfigDownloader;
import com.raltatia.datacollection.configurations.RemoteConfigRetryJobService;
import com.raltatia.datacollection.jobs.RoutineManagerJobService;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.routines.RoutineDatabase;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.timebased.PeriodicJobService;
import com.raltatia.datacollection.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.raltatia.RaltatiaServer;

/**
 * Job 2: starting and stopping collection from the components the system starts. The starter
 * service fetches the config and hands ACTION_INIT_SDK to the routine job, whose run builds the
 * routines from the config (mode 2) or removes them (mode 0).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionStartStopTest {

    private RaltatiaServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        context = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer();
        // Today's config comes from the stand-in server with the test client's credentials, so
        // the components find it fresh and ask for none (they would need the stored key).
        PreferenceManager.setConfigDownloadTime(0L);
        ConfigRepositoryImpl repository = new ConfigRepositoryImpl(context, TestSdk.CLIENT, new NetworkConfigImpl(),
                Installation.getInstance());
        // 1: stored, or 2: the server's config is the one already loaded
        int fetched = RemoteConfigDownloader.getInstance().fetchConfig(context, repository,
                ConfigManager.getInstance()).value;
        assertTrue(String.valueOf(fetched), fetched == 1 || fetched == 2);
    }

    @After
    public void tearDown() {
        TestSdk.stopServer(server);
    }

    /**
     * Takes the pending job of the service off the scheduler and runs it to its end.
     */
    private JobInfo runPendingJob(Class<? extends JobService> serviceClass) throws InterruptedException {
        JobInfo job = null;
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(serviceClass.getName())) {
                job = pending;
            }
        }
        assertNotNull("no job of " + serviceClass.getSimpleName() + " scheduled", job);
        scheduler.cancel(job.getId());

        JobService service = Robolectric.setupService(serviceClass);
        JobParameters params = new JobParameters(null, null, job.getId(), new PersistableBundle(),
                job.getTransientExtras(), null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        for (int i = 0; i < 200 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(serviceClass.getSimpleName() + " did not finish", shadowOf(service).getIsJobFinished());
        return job;
    }

    /**
     * Starts the SDK in the mode on the plain-service path, then runs the routine job it scheduled.
     */
    private void startInMode(int mode) throws InterruptedException {
        Intent intent = new Intent(context, SdkStarterIntentService.class).putExtra("sdk_method_extras", mode);
        SdkStarterIntentService starter = Robolectric.buildIntentService(SdkStarterIntentService.class, intent)
                .create().get();
        starter.onHandleIntent(intent);

        JobInfo job = runPendingJob(RoutineManagerJobService.class);
        assertEquals("ACTION_INIT_SDK", job.getTransientExtras().getString("extras_action_name"));
        assertEquals(mode, job.getTransientExtras().getInt("extras_sdk_method"));
    }

    @Test
    public void retryJobHandsTheModeToTheStarterJob() throws Exception {
        RemoteConfigRetryJobService.scheduleRemoteConfigJob(context, 2);
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo retry = scheduler.getPendingJob(21012020);
        assertNotNull(retry);
        assertEquals(JobInfo.NETWORK_TYPE_ANY, retry.getNetworkType());
        scheduler.cancel(retry.getId());

        RemoteConfigRetryJobService service = Robolectric.setupService(RemoteConfigRetryJobService.class);
        JobParameters params = new JobParameters(null, null, retry.getId(), new PersistableBundle(),
                retry.getTransientExtras(), null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        for (int i = 0; i < 200 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        // The config is today's, so the job needs no retry and the starter job gets the mode
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        JobInfo starter = scheduler.getPendingJob(21012019);
        assertNotNull(starter);
        assertEquals(2, starter.getTransientExtras().getInt("job_starter_sdk_method"));
    }

    @Test
    public void startBuildsRoutinesAndStopRemovesThem() throws Exception {
        startInMode(2);
        RoutineDatabase.getInstance();
        List<String> periodic = RoutineDatabase.getRoutineNames(ScheduleManager.Event.PERIODIC.name());
        assertTrue(periodic.toString(), periodic.contains("cells"));
        assertTrue(periodic.toString(), periodic.contains("daily"));
        assertTrue(PreferenceManager.getPreferences().getBoolean("pref_data_collection_enabled", false));

        // A short-period routine keeps a PeriodicJobService pending; the stop (what
        // stopDataCollection schedules past its key check) still reaches the starter job
        boolean periodicPending = false;
        for (JobInfo pending : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            periodicPending |= pending.getService().getClassName().equals(PeriodicJobService.class.getName());
        }
        assertTrue(periodicPending);
        RemoteConfigRetryJobService.scheduleRemoteConfigJob(context, 0);
        runPendingJob(RemoteConfigRetryJobService.class);
        assertEquals(0, runPendingJob(SdkStarterJobService.class).getTransientExtras().getInt("job_starter_sdk_method", -1));
        runPendingJob(RoutineManagerJobService.class);
        assertTrue(RoutineDatabase.getRoutineNames(ScheduleManager.Event.PERIODIC.name()).isEmpty());
        assertFalse(PreferenceManager.getPreferences().getBoolean("pref_data_collection_enabled", true));
    }
}
