/*
 * Coordinates stored routines with schedules, monitors and measurements. It reads and writes the
 * routines table through RoutineDatabase and keeps query results in per-event and per-name maps.
 * handleEvent is the central path: it triggers an upload, runs a time-based routine by reference,
 * recomputes interruption state, starts or stops continuous monitors, catches up late boot
 * routines on REFRESH_BASE_ROUTINES, runs event measurements and finally starts the event's
 * monitors. updateRoutine, removeRoutine and stopAllRoutines change the table and then drop cached
 * entries so later events read it again. The methods that touch these maps are synchronized on the
 * single instance returned by getInstance.
 */
package com.raltatia.datacollection.routines;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.schedules.MonitorInstruction;
import com.raltatia.datacollection.schedules.Schedule;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;
import com.raltatia.datacollection.schedules.SchedulePeriodic;
import com.raltatia.datacollection.schedules.TimeBasedSchedule;
import com.raltatia.datacollection.schedules.timebased.AlarmDatabase;
import com.raltatia.datacollection.schedules.timebased.OneShotReceiver;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.sending.AllDataUploader;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The routine manager is used for managing routines in the system
 */
public class RoutineManager implements RoutineManagerInterface {

    /**
     * Monitor instructions built by scheduleEventMonitors for each event; emptied by clearCaches
     * and by removeRoutine, so the next event rebuilds them from the table.
     */
    @NonNull
    private final Map<Event, List<MonitorInstruction>> monitorsByEvent = new HashMap<>();
    /**
     * Events that must all verify before runRoutine runs a routine, keyed by routine name and
     * loaded lazily from RoutineDatabase.getEvents.
     */
    @NonNull
    private final Map<String, List<Event>> eventsByName = new HashMap<>();
    /**
     * Caches RoutineDatabase.hasInterruptingRoutines per event, so handleEvent recomputes
     * interruption state only for events that can interrupt some routine.
     */
    @NonNull
    private final Map<Event, Boolean> interruptedByEvent = new HashMap<>();
    /**
     * Measurements that runEventMeasurements runs for each non-time-based event, loaded once per
     * event until the caches are cleared.
     */
    @NonNull
    private final Map<Event, List<MeasurementInstruction>> measurementsByEvent = new HashMap<>();
    /**
     * Measurement instructions per routine name used by runRoutine.
     */
    @NonNull
    private final Map<String, List<MeasurementInstruction>> measurementsByName = new HashMap<>();
    /**
     * Caches RoutineDatabase.hasWaitingRoutines per event. runRoutine drops the entry for an event
     * when a routine starts waiting for it.
     */
    @NonNull
    private final Map<Event, Boolean> scheduledByEvent = new HashMap<>();
    /**
     * Caches AlarmDatabase.hasAlarm per routine name for runRoutine; clearCaches leaves this map
     * as it is, so entries last for the life of the instance.
     */
    @NonNull
    private final Map<String, Boolean> interruptedByName = new HashMap<>();
    /**
     * Instance handle used for updateInterrupted; the other database calls in this class go
     * through static RoutineDatabase members.
     */
    @VisibleForTesting
    RoutineDatabase routineDatabase;
    private AlarmDatabase alarmDatabase;

    private MeasurementManager measurementManager;

    private ScheduleManager scheduleManager;

    /**
     * Private, so the only instance is the one SingletonHolder creates; it takes the database
     * singletons and builds its own measurement and schedule managers.
     */
    private RoutineManager() {
        this.routineDatabase = RoutineDatabase.getInstance();
        this.alarmDatabase = AlarmDatabase.getInstance();
        this.measurementManager = new MeasurementManager();
        this.scheduleManager = new ScheduleManager();
    }

    /**
     * Gets the Singleton instance of {@link RoutineManager}.
     */
    @NonNull
    public static RoutineManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Starts or stops every continuous monitor of the measurements that
     * RoutineDatabase.getContinuousMeasurements returns for the having clause built here. Each
     * returned measurement must implement HasRequiredListeners, or the cast below throws
     * ClassCastException.
     */
    @VisibleForTesting
    private static void startStopContinuousMonitors(@NonNull RoutineDatabase routineDatabase,
                                                    RoutineDatabase.Status status) {
        // For INTERRUPTED the clause keeps groups whose smallest INTERRUPTED value is 1, so every
        // row in the group is interrupted. Otherwise it keeps groups whose largest value is 0 or
        // whose values are all null, so no row is. Any other status gets the second clause but
        // throws once a monitor is reached; with no matching monitors it returns quietly.
        final String havingClause;
        String s = " having (";
        if (status == RoutineDatabase.Status.INTERRUPTED) {
            havingClause =
            s
            + "min(" + RoutineDatabase.Field.INTERRUPTED
            + ")=1 and min(" + RoutineDatabase.Field.INTERRUPTED + ") is not null) ";
        } else {
            havingClause =
            s
            + "max(" + RoutineDatabase.Field.INTERRUPTED
            + ")=0 or max(" + RoutineDatabase.Field.INTERRUPTED + ") is  null) ";
        }

        List<MeasurementInstruction> instructions = RoutineDatabase.getContinuousMeasurements(havingClause);
        for (MeasurementInstruction instruction : instructions) {
            for (ContinuousMonitor continuousMonitor : ((HasRequiredListeners) instruction.measurement).getContinuousMonitors()) {
                if (status == RoutineDatabase.Status.NOT_INTERRUPTED) {
                    continuousMonitor.start();
                } else if (status == RoutineDatabase.Status.INTERRUPTED) {
                    continuousMonitor.stop();
                } else {
                    throw new IllegalStateException("Status must be NOT_INTERRUPTED or INTERRUPTED for starting/stopping ContinuousMonitors");
                }
            }
        }
    }

    /**
     * Builds the monitor list for an event on first use, caches it, then starts every monitor in
     * it on each call. Rows for the event whose INTERRUPTED is 1 are excluded from both queries,
     * so the cached list reflects interruption state at build time until the cache is cleared.
     */
    @VisibleForTesting
    private void scheduleEventMonitors(Event event) {
        // A base-routine refresh also starts continuous monitors of routines that have no
        // interrupted rows.
        if (event == Event.REFRESH_BASE_ROUTINES) {
            startStopContinuousMonitors(routineDatabase, RoutineDatabase.Status.NOT_INTERRUPTED);
        }

        List<MonitorInstruction> monitors = monitorsByEvent.get(event);
        if (monitors == null) {
            List<MonitorInstruction> monitorInstructionList = new ArrayList<>();

            // Reads the non-time-based schedules of this event's rows; group by 1 collapses rows
            // sharing a schedule, so each distinct schedule yields one MonitorInstruction.
            Cursor monitorBySchedule = RoutineDatabase.database.rawQuery("select "
                            + RoutineDatabase.Field.SCHEDULE + " from routines where "
                            + RoutineDatabase.Field.EVENT + " = '" + event + "' and "
                            + RoutineDatabase.Field.SCHEDULE + " is not null  and "
                            + "("
                            + RoutineDatabase.Field.INTERRUPTED + " <> 1 or "
                            + RoutineDatabase.Field.INTERRUPTED + " is null "
                            + ") and "
                            + RoutineDatabase.Field.SCHEDULE + " <> '" + Event.PERIODIC + "' and "
                            + RoutineDatabase.Field.SCHEDULE + " <> '" + Event.ONE_SHOT
                            + "' group by 1 ;"
                    , null);

            // On an empty result moveToFirst is false and the list stays empty.
            if (monitorBySchedule.moveToFirst()) {
                do {
                    monitorInstructionList.add(new MonitorInstruction(monitorBySchedule.getString(0)));
                } while (monitorBySchedule.moveToNext());
            }
            monitorBySchedule.close();
            String selectionScheduled =
                            RoutineDatabase.Field.NAME + ", "
                            + RoutineDatabase.Field.PDC_DELAY + ", "
                            + RoutineDatabase.Field.PDC_PERIOD;
            // Reads name, delay and period of this event's PERIODIC or ONE_SHOT rows.
            Cursor scheduled =
                    RoutineDatabase.database.rawQuery("select "
                            + selectionScheduled + "  from routines where "
                            + RoutineDatabase.Field.EVENT + " = '" + event + "' and "
                            + "("
                            + RoutineDatabase.Field.SCHEDULE + " = '" + Event.PERIODIC + "' OR "
                            + RoutineDatabase.Field.SCHEDULE + " = '" + Event.ONE_SHOT + "' ) "
                            + " and ("
                            + RoutineDatabase.Field.INTERRUPTED + " <> 1 or "
                            + RoutineDatabase.Field.INTERRUPTED + " is null "
                            + ");"
                    , null);
            // readTimeBasedMonitors gets both the schedule-based list and the time-based cursor;
            // its result is what gets cached and started.
            monitors = RoutineDatabase.readTimeBasedMonitors(monitorInstructionList, scheduled);


            scheduled.close();
            // Stays cached until clearCaches or removeRoutine empties monitorsByEvent.
            monitorsByEvent.put(event, monitors);
        }
        // Monitors are started on every call, whether the list came from the cache or was just
        // built.
        for (MonitorInstruction instruction : monitors) {
            ScheduleManager.startMonitoring(instruction);
        }
    }

    /**
     * Starts the schedule for the given events measurements and
     * the instructions to be scheduled after the measurement were executed
     */
    @VisibleForTesting
    private void runEventMeasurements(final Event event) {
        // The hasWaitingRoutines answer is cached per event until runRoutine or clearCaches drops
        // it.
        Boolean eventScheduling = scheduledByEvent.get(event);
        if (eventScheduling == null) {
            eventScheduling = RoutineDatabase.hasWaitingRoutines(event);
            scheduledByEvent.put(event, eventScheduling);
        }

        // Routines waiting for this event are marked as no longer waiting at once. Two seconds
        // later, on a new single-thread executor, their last run is reset and handleEvent runs
        // again for the same event with a null reference.
        if (eventScheduling) {
            final List<String> measurementNames = RoutineDatabase.getWaitingRoutineNames(event);
            for (String name : measurementNames) {
                RoutineDatabase.setWaiting(name, event, false);
            }
            ScheduledExecutorService
                    executorService =
                    Executors.newSingleThreadScheduledExecutor();
            executorService.
                    schedule(
                            new Runnable() {
                                @Override
                                public void run() {
                                    for (final String routineName : measurementNames) {
                                        // A last run of 0 is what the REFRESH_BASE_ROUTINES
                                        // catch-up in handleEvent treats as never run, measuring
                                        // lateness from the install time instead.
                                        RoutineDatabase.setLastRun(routineName, 0);
                                    }
                                    // Runs on the executor thread; handleEvent is synchronized, so
                                    // it waits for any call in progress on this instance.
                                    handleEvent(event, null);
                                }
                            },
                                2L,
                                TimeUnit.SECONDS
                        );
            // shutdown lets the already scheduled task still run after its delay, then releases
            // the thread; the executor takes no new tasks.
            executorService.shutdown();
            }
        List<MeasurementInstruction> measurements = measurementsByEvent.get(event);
        if (measurements == null) {
            measurements = RoutineDatabase.getEventMeasurements(event);
            measurementsByEvent.put(event, measurements);
        }
        for (MeasurementInstruction measurementInstruction : measurements) {
            // The delay is written onto the cached instruction object itself, so every later run
            // of the same cached list sees it too.
            measurementInstruction.delay = -1L;
            MeasurementManager.runMeasurement(measurementInstruction);
        }
    }

    /**
     * Empties the caches used for repeated requests for the same objects
     */
    @VisibleForTesting
    private void clearCaches() {
        measurementsByName.clear();
        scheduledByEvent.clear();
        measurementsByEvent.clear();
        monitorsByEvent.clear();
        interruptedByEvent.clear();
        eventsByName.clear();
    }

    /**
     * Stops the continuous monitors of the measurements returned for an empty having clause, which
     * applies no group filter. It then deletes the alarms of PERIODIC and ONE_SHOT routines,
     * deletes every routine and clears the caches.
     */
    @Override
    public final synchronized void stopAllRoutines() {
        List<MeasurementInstruction> instructions = RoutineDatabase.getContinuousMeasurements("");
        {
            for (MeasurementInstruction instruction : instructions) {
                for (ContinuousMonitor continuousMonitor : ((HasRequiredListeners) instruction.measurement)
                            .getContinuousMonitors()) {
                    continuousMonitor.stop();
                }
            }
        }
        // Alarm names are read from the routine rows before deleteAll removes them.
        AlarmDatabase.deleteAlarms(RoutineDatabase.getRoutineNames(Event.PERIODIC.name()));
        AlarmDatabase.deleteAlarms(RoutineDatabase.getRoutineNames(Event.ONE_SHOT.name()));
        RoutineDatabase.deleteAll();
        clearCaches();
    }

    /**
     * Hands the collection type to the CollectionRoutineProcessor singleton; it is not
     * synchronized and touches no cache.
     */
    @Override
    public final void processCollection(int collectionType) {
        CollectionRoutineProcessor collectionRoutineProcessor = CollectionRoutineProcessor
                    .getInstance();
        collectionRoutineProcessor.startDataCollection(collectionType);
    }

    /**
     * Existence is a count of rows with the routine's name, quoted with escapeSql, so any number
     * of rows above zero counts as existing.
     */
    @Override
    public final synchronized void updateRoutine(@NonNull Routine routine) {
        boolean routineExists =
                DatabaseUtils.longForQuery(RoutineDatabase.database,
                        ("select count(*) "
                                + " from routines where " + RoutineDatabase.Field.NAME.name() + " = '" + escapeSql(routine.name) + "';"),
                        null) > 0L;

                // An existing routine with a non-time-based schedule falls to the else branch and
                // is inserted. An existing time-based routine whose schedule is not
                // SchedulePeriodic changes nothing in the table.
                if (routineExists && routine.schedule instanceof TimeBasedSchedule) {
                    Schedule schedule = routine.schedule;
                    if (schedule instanceof SchedulePeriodic) {
                        SchedulePeriodic schedulePeriodic = (SchedulePeriodic) schedule;
                        // Deletes the routine's rows whose IS_WAITING is 0 or more. Rows with a
                        // negative or null IS_WAITING survive, because null >= 0 is not true in
                        // SQL.
                        String baseRoutineUpdate =
                                "delete from routines "
                                        + "where " + RoutineDatabase.Field.NAME + " = '" + escapeSql(routine.name) + "' "
                                        + "AND " + RoutineDatabase.Field.IS_WAITING + " >= 0 ";

                        DbUtils.execSql(RoutineDatabase.database, baseRoutineUpdate);

                        final ContentValues values = new ContentValues();
                        values.put(RoutineDatabase.Field.PDC_DELAY.name(), Long.valueOf(schedulePeriodic.delay));
                        values.put(RoutineDatabase.Field.PDC_PERIOD.name(), Long.valueOf(schedulePeriodic.period));
                        // Only surviving rows of this name with a positive period get the new
                        // delay and period.
                        RoutineDatabase.database.update(
                                        "routines", values,
                                            RoutineDatabase.Field.NAME.name() + "='" + escapeSql(routine.name)
                                                + "' AND " + RoutineDatabase.Field.PDC_PERIOD + ">0", null);
                        // updateSchedule then receives the schedule id together with the column
                        // values derived from the whole routine.
                        RoutineDatabase.updateSchedule(schedulePeriodic.id, RoutineDatabase.getRoutineValues(routine));
                    }
                } else {
                    RoutineDatabase.insertRoutine(routine);
                }
                // The caches are cleared on every path, so the next event reads the changed table.
                clearCaches();
        }

    @Override
    public final synchronized void handleEvent(@NonNull Event event, String reference) {
        // An upload is triggered for every event, EMPTY included, before any other step.
        AllDataUploader.uploadData();
        if (event == Event.EMPTY) {
            return;
        }
        // For time-based events the reference names the routine to run.
        if (event.isTimeBased()) {
            runRoutine(reference);
        }
        // On a base-routine refresh, interruption flags are recomputed for each interrupting event
        // that verifies now. Monitoring is then stopped on all monitorable events and started
        // again only for the events that routines use.
        if (event == Event.REFRESH_BASE_ROUTINES) {
            for (String eventName : RoutineDatabase.getInterruptingEventNames()) {
                if (ScheduleManager.verifyEventByName(eventName)) {
                    routineDatabase.updateInterrupted(eventName);
                }
            }
            for (Event monitorableEvent : Event.getMonitorableEvents()) {
                monitorableEvent.stopMonitoring();
            }
            for (Event routineEvent : RoutineDatabase.getRoutineEvents()) {
                routineEvent.startMonitoring();
            }
        }
        Boolean interrupts = interruptedByEvent.get(event);
        if (interrupts == null) {
            interrupts = RoutineDatabase.hasInterruptingRoutines(event);
            interruptedByEvent.put(event, interrupts);
        }
        // updateInterrupted reports whether any routine became interrupted or became not
        // interrupted, and both flags may be true at once. Becoming interrupted stops continuous
        // monitors, schedule monitors and measurements of interrupted routines; becoming not
        // interrupted only starts continuous monitors again.
        if (interrupts) {
            final RoutineDatabase.InterruptedChanges stateChanges =
                    routineDatabase.updateInterrupted(event.name());
            boolean changedToInterrupted = stateChanges.becameInterrupted;
            boolean changedToNotInterrupted = stateChanges.becameNotInterrupted;
            if (changedToInterrupted) {
                startStopContinuousMonitors(routineDatabase, RoutineDatabase.Status.INTERRUPTED);
                for (MonitorInstruction monitorInstruction : RoutineDatabase.getInterruptedMonitors()) {
                    ScheduleManager.stopMonitoring(monitorInstruction);
                }
                for (MeasurementInstruction measurementInstruction : RoutineDatabase.getInterruptedMeasurements()) {
                    MeasurementManager
                            .stopMeasurement(measurementInstruction);
                }
                // Runs after the stop loops, so a monitor that appears both among the interrupted
                // and the active monitors ends up started.
                for (MonitorInstruction monitorInstruction : RoutineDatabase.getActiveMonitors()) {
                    ScheduleManager.startMonitoring(monitorInstruction);
                }
            }
            if (changedToNotInterrupted) {
                startStopContinuousMonitors(routineDatabase, RoutineDatabase.Status.NOT_INTERRUPTED);
            }
        }
        // Second refresh pass: each scheduled event that verifies now gets its flags updated and
        // its monitors built and started. Event.valueOf throws IllegalArgumentException for a name
        // that is not an Event constant.
        if (event == Event.REFRESH_BASE_ROUTINES) {
            for (String eventName : RoutineDatabase.getScheduledEventNames()) {
                if (ScheduleManager.verifyEventByName(eventName)) {
                    routineDatabase.updateInterrupted(eventName);
                    scheduleEventMonitors(Event.valueOf(eventName));
                }
            }
            RoutineDatabase.getInstance();
            List<MeasurementInstruction> instructions = new ArrayList<>();
                String selectionPeriodic =
                            "aaa." + RoutineDatabase.Field.NAME.name() + ", "
                            +
                            RoutineDatabase.Field.PDC_DELAY.name() + ", "
                            + RoutineDatabase.Field.PDC_PERIOD.name() + ", "
                            + RoutineDatabase.Field.LAST_RUN.name() + ", "
                            + "periodic_measurement, should_save";
                // The inner query folds all rows of each routine name into one, taking the largest
                // IS_WAITING, MEASUREMENT and SAVE values. Only DEVICE_BOOT rows with a period of
                // at least 60000 are kept, and waiting != 1 drops a name if any of its rows is
                // waiting. A name whose IS_WAITING values are all null is dropped too, since the
                // comparison yields null.
                Cursor periodicRoutines =
                        RoutineDatabase.database.rawQuery("select "
                            + selectionPeriodic + " from routines aaa "
                            + " inner join "
                            + "   (select "
                            + RoutineDatabase.Field.NAME.name() + "   "
                            + " , max(" + RoutineDatabase.Field.IS_WAITING.name() + ")"
                            +   " as waiting "
                            + "   , max(" + RoutineDatabase.Field.MEASUREMENT.name() + ")"
                            +   " as periodic_measurement "
                            + "   , max(" + RoutineDatabase.Field.SAVE.name() + ")"
                            +   " as should_save "
                            + "    from routines group by 1) bbb "
                            + " on bbb." + RoutineDatabase.Field.NAME.name() + " = aaa." + RoutineDatabase.Field.NAME.name() + " "
                            + " where " + RoutineDatabase.Field.EVENT + "= '" + Event.DEVICE_BOOT + "' "
                            + "AND " +  RoutineDatabase.Field.PDC_PERIOD + " >= 60000 AND waiting != 1;"
                        , null);

                if (periodicRoutines.moveToFirst()) {
                    do {
                        long truncatedLastRun =
                                periodicRoutines.getLong(periodicRoutines.getColumnIndex(RoutineDatabase.Field.LAST_RUN.name()));
                        long period =
                                periodicRoutines.getLong(
                                        periodicRoutines.getColumnIndex(RoutineDatabase.Field.PDC_PERIOD.name()));
                        long delay =
                                periodicRoutines.getLong(
                                        periodicRoutines.getColumnIndex(RoutineDatabase.Field.PDC_DELAY.name()));
                        String measurement =
                                periodicRoutines
                                        .getString(
                                            periodicRoutines
                                                    .
                                                            getColumnIndex("periodic_measurement"));
                        String name =
                                periodicRoutines
                                        .getString(
                                            periodicRoutines
                                                .getColumnIndex(RoutineDatabase.Field.NAME.name()));
                        final boolean save = periodicRoutines
                                    .getInt(
                                            periodicRoutines.getColumnIndex("should_save")
                                    )   ==  1;
                        boolean late;
                        long currentTimeMillis = System.currentTimeMillis();
                        // A last run of 0 means the routine has not run yet, so the elapsed time
                        // counts from the install time in Installation and is compared with the
                        // delay instead of the period.
                        if (truncatedLastRun == 0L) {
                            long msFromLast = currentTimeMillis - Installation.getInstance()
                                    .getTimeFromDeviceId();
                            // Late means more than 1.5 times the expected gap has passed. With a
                            // period of 3600000 and a last run 6000000 ms ago, 6000000 > 5400000
                            // so the routine is late; at 5000000 ms it is not.
                            late = msFromLast > delay * 1.5f;
                        } else {
                            late = currentTimeMillis - truncatedLastRun > period * 1.5f;
                        }
                        if (late) {
                            // Only the instruction's name is used below; runRoutine loads the
                            // measurements again by that name.
                            instructions.add(new MeasurementInstruction(name, measurement, "", save));
                        }
                    } while (periodicRoutines.moveToNext());
                }
                periodicRoutines.close();
            // Late routines run after the cursor is closed; runRoutine may instead mark one as
            // waiting if one of its events fails to verify.
            for (MeasurementInstruction instruction: instructions) {
                runRoutine(instruction.name);
            }
        }
        // Non-time-based events run their own measurements; every event then starts its monitors.
        if (!event.isTimeBased()) {
            runEventMeasurements(event);
        }
        scheduleEventMonitors(event);
    }

    /**
     * Stops the time-based monitors of the named routine, deletes all of its rows, drops its
     * cached measurements and empties every cached event monitor list. The other caches are left
     * as they are.
     */
    @Override
    public final synchronized void removeRoutine(String name) {
        List<MonitorInstruction> monitorBySelect = new ArrayList<>();
                String fields = RoutineDatabase.Field.NAME + ", "
                + RoutineDatabase.Field.PDC_DELAY + ", "
                + RoutineDatabase.Field.PDC_PERIOD;

                // Only PERIODIC or ONE_SHOT rows are read, so routines with other schedules have
                // no monitors stopped here.
                Cursor routinesByName =
                        RoutineDatabase.database.rawQuery("select "
                            + fields + "  from routines where "
                            + RoutineDatabase.Field.NAME + " = '" + escapeSql(name) + "' and "

                            + RoutineDatabase.Field.SCHEDULE + " is not null  and ("
                            + RoutineDatabase.Field.SCHEDULE + " = '" + Event.PERIODIC
                            + "'  or "
                            + RoutineDatabase.Field.SCHEDULE + " = '" + Event.ONE_SHOT
                            + "')  group by 1 ;"
                        , null);

                // readTimeBasedMonitors receives an empty starting list here, unlike in
                // scheduleEventMonitors.
                List<MonitorInstruction> monitors =
                        RoutineDatabase.readTimeBasedMonitors(monitorBySelect, routinesByName);
                routinesByName.close();

            for (MonitorInstruction instruction : monitors) {
                ScheduleManager.stopMonitoring(instruction);
            }
            String sb =
                    "delete from routines "
                            + "where " + RoutineDatabase.Field.NAME + "='"
                            + escapeSql(name) + "'";
            // Rows are deleted only after the query above has read them and their monitors are
            // stopped.
            DbUtils.execSql(RoutineDatabase.database, sb);
            measurementsByName.remove(name);
            monitorsByEvent.clear();
    }

    /**
     * Each name is removed in its own synchronized call, so another caller can run between two
     * removals; null or duplicate names are passed on as they are.
     */
    @Override
    public final void removeRoutines(List<String> names) {
        for (String name : names) {
            removeRoutine(name);
        }
    }

    /**
     * Cancels and reschedules one-shot alarms, then cancels periodic alarms and schedules them
     * again from the last create times in AlarmDatabase, followed by scheduleNext. It is not
     * synchronized and touches no routine cache.
     */
    @Override
    public final void resetAlarms() {
        OneShotReceiver.cancelAlarms();
        OneShotReceiver.scheduleAlarms();
        PeriodicReceiver.cancelAlarms();
        AlarmDatabase.getInstance();
        PeriodicReceiver.scheduleAlarms(AlarmDatabase.getAllLastCreateTimes());
        PeriodicReceiver.scheduleNext();
    }

    /**
     * Runs the measurements instructions for the given name
     *
     * @param routineName a name of the routine
     */
    @VisibleForTesting
    final synchronized void runRoutine(String routineName) {
        // Runs the routine only when every event it depends on verifies. At the first failing
        // event the routine is marked waiting for it, that event's cached hasWaitingRoutines entry
        // is dropped and monitoring of the event starts, so a later occurrence can resume it
        // through runEventMeasurements.
        List<Event> eventList = eventsByName.get(routineName);
        if (eventList == null) {
            eventList = RoutineDatabase.getEvents(routineName);
            eventsByName.put(routineName, eventList);
        }
        for (Event event : eventList) {
            if (!ScheduleManager.verifyEvent(event)) {
                RoutineDatabase.setWaiting(routineName, event, true);
                scheduledByEvent.remove(event);
                event.startMonitoring();
                return;
            }
        }
            List<MeasurementInstruction>
                    measurementInstructions =
                    measurementsByName.get(routineName);
        // An empty cached list counts as missing, so a routine with no measurements queries the
        // table on every run.
        if (measurementInstructions == null || measurementInstructions.isEmpty()) {
            measurementInstructions = RoutineDatabase.getMeasurements(routineName);
            measurementsByName.put(routineName, measurementInstructions);
        }
        for (MeasurementInstruction instruction : measurementInstructions) {
            MeasurementManager.runMeasurement(instruction);
            // hasAlarm is looked up once per routine name and then cached. When it is true, the
            // current time is recorded as the last run under each instruction's own name.
            boolean interrupted;
            if (interruptedByName == null
                    || !interruptedByName.containsKey(routineName)) {
                interrupted = AlarmDatabase.hasAlarm(routineName);
                interruptedByName.put(routineName, interrupted);
            } else {
                interrupted = interruptedByName.get(routineName);
            }
            if (interrupted) {
                RoutineDatabase
                        .setLastRun(instruction.name, System.currentTimeMillis());
            }
        }
    }

    /**
     * On API level O and later, asks JobScheduler to cancel all jobs of this app; earlier levels
     * do nothing. Any exception from cancelAll is swallowed.
     */
    @Override
    public final void cancelJobs() {
        final int apiLevel = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.O <= apiLevel) {
            final JobScheduler jobScheduler =
                    RaltaTiaNdcSdk.appContext.getSystemService(JobScheduler.class);
            if (jobScheduler != null) {
                try {
                    jobScheduler.cancelAll();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Holds the singleton instance to let it get initialised only when requested
     */
    private static class SingletonHolder {
        /**
         * Created on first access to SingletonHolder; class initialisation makes this happen once
         * even with several threads.
         */
        private static final RoutineManager INSTANCE = new RoutineManager();
    }
}
