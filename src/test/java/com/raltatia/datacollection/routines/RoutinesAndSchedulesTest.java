package com.raltatia.datacollection.routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.raltatia.datacollection.TestSdk;
import com.raltatia.datacollection.interrupters.Session;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;
import com.raltatia.datacollection.schedules.SchedulePeriodic;
import com.raltatia.datacollection.schedules.monitors.WifiChangeReceiver;
import com.raltatia.datacollection.schedules.timebased.AlarmDatabase;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Job 4: a periodic routine is stored, its alarm is set when the base routines refresh, the alarm
 * runs the routine through the routine job; a session interrupts it; event monitors register
 * their receivers and report events to the routine job.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutinesAndSchedulesTest {

    private Context context;
    private RoutineManager manager;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        context = RuntimeEnvironment.getApplication();
        // Receivers act only once a config has been downloaded
        PreferenceManager.setConfigDownloadTime(System.currentTimeMillis());
        manager = RoutineManager.getInstance();
        manager.stopAllRoutines();
    }

    private Routine probe() {
        return Routine.getBuilder()
                .setName("probe")
                .setMeasurementSchedule(MeasurementManager.MeasurementClass.EMPTY,
                        new SchedulePeriodic(Event.DEVICE_BOOT, 60000L, 3600000L))
                .addInterrupter(Session.get(Event.SCREEN_OFF))
                .build();
    }

    /**
     * The extras of the last routine job scheduled, which is then taken off the scheduler.
     */
    private Bundle takeRoutineJob() {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo job = null;
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getService().getClassName().endsWith("RoutineManagerJobService")) {
                job = pending;
                scheduler.cancel(pending.getId());
            }
        }
        assertNotNull("no routine job", job);
        return job.getTransientExtras();
    }

    private long lastRun() {
        return DatabaseUtils.longForQuery(RoutineDatabase.database,
                "SELECT max(LAST_RUN) FROM routines WHERE NAME = ?", new String[]{"probe"});
    }

    @Test
    public void periodicRoutineAlarmRunsTheRoutine() throws Exception {
        manager.updateRoutine(probe());
        assertEquals(Collections.singletonList("probe"), RoutineDatabase.getRoutineNames(Event.PERIODIC.name()));

        long before = System.currentTimeMillis();
        manager.handleEvent(Event.REFRESH_BASE_ROUTINES, null);
        long alarmTime = AlarmDatabase.getLastCreateTime("probe");
        assertTrue(alarmTime >= before + 60000L && alarmTime <= System.currentTimeMillis() + 60000L);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        assertEquals(alarmTime, shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);

        // The alarm fires: the routine job gets the PERIODIC event for the routine
        new PeriodicReceiver().onReceive(context, PeriodicReceiver.createIntent("probe"));
        Bundle extras = takeRoutineJob();
        assertEquals("ACTION_NEW_EVENT", extras.getString("extras_action_name"));
        assertEquals(Event.PERIODIC, extras.getSerializable("extras_event"));
        assertEquals(new ArrayList<>(Collections.singletonList("probe")), extras.getStringArrayList("extras_routine_name"));

        // The job's run of the event runs the routine and records the run
        RoutineManagerHelper.handleRoutineAction(extras, manager);
        for (int i = 0; i < 100 && lastRun() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(lastRun() >= before);
    }

    @Test
    public void updatingARoutineKeepsItsConditions() {
        SchedulePeriodic schedule = new SchedulePeriodic(Event.DEVICE_BOOT, 60000L, 3600000L);
        schedule.addEvent(Event.SCREEN_ON);
        Routine routine = Routine.getBuilder().setName("probe")
                .setMeasurementSchedule(MeasurementManager.MeasurementClass.EMPTY, schedule).build();
        manager.updateRoutine(routine);
        manager.updateRoutine(routine);
        assertEquals(Collections.singletonList(Event.SCREEN_ON), RoutineDatabase.getEvents("probe"));
        assertEquals(Collections.singletonList("probe"), RoutineDatabase.getRoutineNames(Event.PERIODIC.name()));
    }

    @Test
    public void routineWaitingForItsConditionIsReleasedWhenTheEventComes() throws Exception {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        SchedulePeriodic schedule = new SchedulePeriodic(Event.DEVICE_BOOT, 60000L, 3600000L);
        schedule.addEvent(Event.SCREEN_ON);
        manager.updateRoutine(Routine.getBuilder().setName("probe")
                .setMeasurementSchedule(MeasurementManager.MeasurementClass.EMPTY, schedule).build());
        // The event comes once while no routine waits for it
        manager.handleEvent(Event.SCREEN_ON, null);

        // The alarm fires with the screen off: the routine waits for SCREEN_ON
        manager.handleEvent(Event.PERIODIC, "probe");
        assertTrue(RoutineDatabase.hasWaitingRoutines(Event.SCREEN_ON));

        shadowOf(power).setIsInteractive(true);
        manager.handleEvent(Event.SCREEN_ON, null);
        assertFalse(RoutineDatabase.hasWaitingRoutines(Event.SCREEN_ON));
        Event.SCREEN_ON.stopMonitoring();
        // The re-run is posted 2 seconds later; it ends before the next test
        Thread.sleep(2500);
    }

    @Test
    public void stoppingAllRoutinesDeletesTheirAlarms() {
        manager.updateRoutine(probe());
        manager.handleEvent(Event.REFRESH_BASE_ROUTINES, null);
        assertTrue(AlarmDatabase.hasAlarm("probe"));

        manager.stopAllRoutines();
        assertFalse(AlarmDatabase.hasAlarm("probe"));
    }

    @Test
    public void conditionsPassOnWhatTheMeasurementsRead() {
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        assertTrue(ScheduleManager.verifyEvent(Event.SCREEN_ON));
        assertFalse(ScheduleManager.verifyEvent(Event.SCREEN_OFF));
        assertTrue(ScheduleManager.verifyEvent(Event.BATTERY_OKAY));
        assertTrue(ScheduleManager.verifyEvent(Event.POWER_CONNECTED));
        assertTrue(ScheduleManager.verifyEvent(Event.WIFI_OFF));
    }

    @Test
    public void sessionInterruptsAndResumesTheRoutine() {
        manager.updateRoutine(probe());
        manager.handleEvent(Event.REFRESH_BASE_ROUTINES, null);
        assertTrue(RoutineDatabase.getInterruptedMeasurements().isEmpty());

        manager.handleEvent(Event.SCREEN_OFF, null);
        assertEquals("probe", RoutineDatabase.getInterruptedMeasurements().get(0).name);
        assertTrue(RoutineDatabase.getActiveMonitors().isEmpty());

        manager.handleEvent(Event.SCREEN_ON, null);
        assertTrue(RoutineDatabase.getInterruptedMeasurements().isEmpty());
        assertEquals("probe", RoutineDatabase.getActiveMonitors().get(0).name);
    }

    @Test
    public void eventMonitorsRegisterAndReportTheirEvents() {
        // The monitors are process-wide: one left running by an earlier test is stopped first
        Event.SCREEN_ON.stopMonitoring();
        Event.SCREEN_ON.startMonitoring();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Event.SCREEN_ON, takeRoutineJob().getSerializable("extras_event"));
        Event.SCREEN_ON.stopMonitoring();

        // A manifest receiver is switched on while its event is monitored
        ComponentName wifi = new ComponentName(context, WifiChangeReceiver.class);
        Event.WIFI_OFF.startMonitoring();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(wifi));
        Event.WIFI_OFF.stopMonitoring();
        assertFalse(PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                == context.getPackageManager().getComponentEnabledSetting(wifi));

        // Stopping the lacks-location monitor leaves the has-location one reporting a fresh fix
        Event.HAS_RECENT_LOCATION.stopMonitoring();
        Event.HAS_RECENT_LOCATION.startMonitoring();
        Event.LACKS_RECENT_LOCATION.startMonitoring();
        Event.LACKS_RECENT_LOCATION.stopMonitoring();
        com.raltatia.datacollection.schedules.monitors.CheckHasLocationMonitor.checkHasLocation();
        assertEquals(Event.HAS_RECENT_LOCATION, takeRoutineJob().getSerializable("extras_event"));
        Event.HAS_RECENT_LOCATION.stopMonitoring();
    }

    private java.util.List<String> routineNames() {
        java.util.List<String> names = new ArrayList<>();
        android.database.Cursor cursor = RoutineDatabase.database.rawQuery("SELECT DISTINCT NAME FROM routines", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * Stores the config as a download would, and loads it.
     */
    private void loadConfig(String background) throws Exception {
        java.nio.file.Files.write(new java.io.File(context.getFilesDir(), "default_config.json").toPath(),
                ("{\"content\": {\"config\": {\"background\": " + background + "}}}").getBytes("UTF-8"));
        com.raltatia.datacollection.configurations.ConfigManager.getInstance().loadDownloadedConfig();
    }

    @Test
    public void configDecidesWhichRoutinesAreBuilt() throws Exception {
        try {
            loadConfig("{\"core_enabled\": true, \"core_session_enabled\": true, \"speed_cell_enabled\": true}");
            CollectionRoutineProcessor.getInstance().startDataCollection(2);
            assertTrue(routineNames().toString(), routineNames().containsAll(java.util.Arrays.asList(
                    "screen_session", "calls", "power_session", "cells", "speeds", "daily")));
            assertFalse(routineNames().contains("in_call"));

            // Features switched off are removed; with collection off only the daily routine stays
            loadConfig("{}");
            CollectionRoutineProcessor.getInstance().startDataCollection(2);
            assertEquals(Collections.singletonList("daily"), routineNames());
        } finally {
            new java.io.File(context.getFilesDir(), "default_config.json").delete();
            com.raltatia.datacollection.configurations.ConfigManager.getInstance().loadDownloadedConfig();
        }
    }
}
