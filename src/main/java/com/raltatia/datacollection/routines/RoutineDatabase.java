package com.raltatia.datacollection.routines;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.interrupters.Session;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.schedules.MonitorInstruction;
import com.raltatia.datacollection.schedules.OneShotMonitorInstruction;
import com.raltatia.datacollection.schedules.PeriodicMonitorInstruction;
import com.raltatia.datacollection.schedules.ScheduleByEvent;
import com.raltatia.datacollection.schedules.ScheduleBySession;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;
import com.raltatia.datacollection.schedules.ScheduleOneShot;
import com.raltatia.datacollection.schedules.SchedulePeriodic;
import com.raltatia.datacollection.schedules.TimeBasedSchedule;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "routines" table. Each routine has several rows, one per event that it reacts to; ROLE
 * tells what the event does to it:
 * RUN runs the measurement (SESSION_POINT START or END for a session), START starts the time-based
 * schedule named in SCHEDULE (PERIODIC or ONE_SHOT, with PDC_DELAY and PDC_PERIOD), CONDITION must
 * hold before a time-based run (IS_WAITING while it does not), INTERRUPT interrupts the routine and
 * RESUME ends that. The static methods use the shared `database`, so getInstance() runs first.
 */
public class RoutineDatabase implements Database {

    static final String RUN = "RUN";
    static final String START = "START";
    static final String CONDITION = "CONDITION";
    static final String INTERRUPT = "INTERRUPT";
    static final String RESUME = "RESUME";
    private static final String CONDITIONS = "CONDITIONS";

    static volatile SQLiteDatabase database;
    @Nullable
    private static DatabaseHelper helper;
    private static volatile RoutineDatabase instance;

    public enum Status {
        INTERRUPTED,
        NOT_INTERRUPTED
    }

    /**
     * Whether an event made some routine interrupted, or some routine not interrupted any more.
     */
    public static class InterruptedChanges {
        public boolean becameInterrupted;
        public boolean becameNotInterrupted;
    }

    public enum Field implements DbField {
        NAME(String.class),
        MEASUREMENT(String.class),
        SAVE(Integer.class),
        EVENT(String.class),
        ROLE(String.class),
        SCHEDULE(String.class),
        SESSION_POINT(String.class),
        PDC_DELAY(Long.class),
        PDC_PERIOD(Long.class),
        INTERRUPTED(Integer.class),
        IS_WAITING(Integer.class),
        LAST_RUN(Long.class);

        final Class type;

        Field(Class type) {
            this.type = type;
        }

        @Override
        public final String getColumnName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return type;
        }

        @Override
        public final int getVersion() {
            return 1;
        }
    }

    private RoutineDatabase() {
        helper = new DatabaseHelper(RaltaTiaNdcSdk.appContext);
    }

    @NonNull
    public static RoutineDatabase getInstance() {
        if (instance == null || database == null) {
            synchronized (RoutineDatabase.class) {
                if (instance == null) {
                    instance = new RoutineDatabase();
                }
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public final SQLiteDatabase getDatabase() {
        return database;
    }

    // ---------------------------------------------------------------------------------------------
    // Writing routines
    // ---------------------------------------------------------------------------------------------

    /**
     * The values that every row of the routine carries, and (under CONDITIONS, which no row
     * stores) the events that its time-based schedule waits for.
     */
    @NonNull
    public static ContentValues getRoutineValues(@NonNull Routine routine) {
        ContentValues values = new ContentValues();
        values.put(Field.NAME.name(), routine.name);
        values.put(Field.MEASUREMENT.name(), routine.measurement.name());
        values.put(Field.SAVE.name(), routine.save ? 1 : 0);
        if (routine.schedule instanceof TimeBasedSchedule) {
            StringBuilder conditions = new StringBuilder();
            for (Event condition : ((TimeBasedSchedule) routine.schedule).events) {
                conditions.append(condition.name()).append(',');
            }
            values.put(CONDITIONS, conditions.toString());
        }
        return values;
    }

    private static void insertRow(@NonNull Routine routine, String role, @Nullable Event event,
                                  @Nullable ContentValues extra) {
        ContentValues values = getRoutineValues(routine);
        values.remove(CONDITIONS);
        values.put(Field.ROLE.name(), role);
        values.put(Field.EVENT.name(), event == null ? null : event.name());
        values.put(Field.INTERRUPTED.name(), 0);
        values.put(Field.LAST_RUN.name(), 0L);
        if (CONDITION.equals(role)) {
            values.put(Field.IS_WAITING.name(), 0);
        }
        if (extra != null) {
            values.putAll(extra);
        }
        database.insert("routines", null, values);
    }

    public static void insertRoutine(@NonNull Routine routine) {
        if (routine.schedule instanceof TimeBasedSchedule) {
            TimeBasedSchedule schedule = (TimeBasedSchedule) routine.schedule;
            ContentValues start = new ContentValues();
            if (schedule instanceof SchedulePeriodic) {
                start.put(Field.SCHEDULE.name(), Event.PERIODIC.name());
                start.put(Field.PDC_DELAY.name(), ((SchedulePeriodic) schedule).delay);
                start.put(Field.PDC_PERIOD.name(), ((SchedulePeriodic) schedule).period);
            } else {
                start.put(Field.SCHEDULE.name(), Event.ONE_SHOT.name());
                start.put(Field.PDC_DELAY.name(), ((ScheduleOneShot) schedule).delay);
                start.put(Field.PDC_PERIOD.name(), 0L);
            }
            insertRow(routine, START, schedule.event, start);
            for (Event condition : schedule.events) {
                insertRow(routine, CONDITION, condition, null);
            }
        } else if (routine.schedule instanceof ScheduleByEvent) {
            for (Event event : ((ScheduleByEvent) routine.schedule).measurementEvents) {
                insertRow(routine, RUN, event, null);
            }
        } else if (routine.schedule instanceof ScheduleBySession) {
            Session session = ((ScheduleBySession) routine.schedule).session;
            ContentValues startPoint = new ContentValues();
            startPoint.put(Field.SESSION_POINT.name(), "START");
            insertRow(routine, RUN, session.start, startPoint);
            ContentValues endPoint = new ContentValues();
            endPoint.put(Field.SESSION_POINT.name(), "END");
            for (Event end : session.ends) {
                insertRow(routine, RUN, end, endPoint);
            }
        }
        for (Session interrupter : routine.interrupters) {
            insertRow(routine, INTERRUPT, interrupter.start, null);
            for (Event end : interrupter.ends) {
                insertRow(routine, RESUME, end, null);
            }
        }
    }

    /**
     * Writes the routine's values into the rows of the routine that they name, and stores again
     * the events that its schedule waits for (an update deletes those rows first).
     */
    public static void updateSchedule(long scheduleId, @NonNull ContentValues values) {
        ContentValues rowValues = new ContentValues(values);
        String conditions = rowValues.getAsString(CONDITIONS);
        rowValues.remove(CONDITIONS);
        String name = rowValues.getAsString(Field.NAME.name());
        database.update("routines", rowValues, Field.NAME.name() + " = ?", new String[]{name});
        if (conditions == null) {
            return;
        }
        for (String condition : conditions.split(",")) {
            if (!condition.isEmpty()) {
                ContentValues row = new ContentValues(rowValues);
                row.put(Field.ROLE.name(), CONDITION);
                row.put(Field.EVENT.name(), condition);
                row.put(Field.INTERRUPTED.name(), 0);
                row.put(Field.IS_WAITING.name(), 0);
                row.put(Field.LAST_RUN.name(), 0L);
                database.insert("routines", null, row);
            }
        }
    }

    public static void deleteAll() {
        database.delete("routines", null, null);
    }

    public static void setWaiting(String name, @NonNull Event event, boolean waiting) {
        ContentValues values = new ContentValues();
        values.put(Field.IS_WAITING.name(), waiting ? 1 : 0);
        database.update("routines", values, "NAME = ? AND EVENT = ? AND ROLE = ?",
                new String[]{name, event.name(), CONDITION});
    }

    public static void setLastRun(String name, long time) {
        ContentValues values = new ContentValues();
        values.put(Field.LAST_RUN.name(), time);
        database.update("routines", values, "NAME = ?", new String[]{name});
    }

    /**
     * Applies the event to the routines that it interrupts or resumes, and tells whether any of
     * them changed state.
     */
    @NonNull
    public final InterruptedChanges updateInterrupted(String eventName) {
        InterruptedChanges changes = new InterruptedChanges();
        changes.becameInterrupted = setInterrupted(eventName, INTERRUPT, 1);
        changes.becameNotInterrupted = setInterrupted(eventName, RESUME, 0);
        return changes;
    }

    private static boolean setInterrupted(String eventName, String role, int interrupted) {
        String names = "NAME IN (SELECT NAME FROM routines WHERE EVENT = ? AND ROLE = ?)";
        String[] args = {eventName, role, String.valueOf(interrupted)};
        long changing = DatabaseUtils.longForQuery(database,
                "SELECT count(*) FROM routines WHERE " + names + " AND ifnull(INTERRUPTED, 0) <> CAST(? AS INTEGER)", args);
        if (changing == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(Field.INTERRUPTED.name(), interrupted);
        database.update("routines", values, names, new String[]{eventName, role});
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Reading routines
    // ---------------------------------------------------------------------------------------------

    @NonNull
    private static List<String> strings(String sql, String... args) {
        List<String> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    result.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @NonNull
    private static List<Event> events(String sql, String... args) {
        List<Event> result = new ArrayList<>();
        for (String name : strings(sql, args)) {
            result.add(Event.valueOf(name));
        }
        return result;
    }

    /**
     * Rows of (NAME, MEASUREMENT, SAVE[, SESSION_POINT]) as instructions.
     */
    @NonNull
    private static List<MeasurementInstruction> instructions(String sql, String... args) {
        List<MeasurementInstruction> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                String type = cursor.getColumnCount() > 3 ? cursor.getString(3) : null;
                result.add(new MeasurementInstruction(cursor.getString(0), cursor.getString(1),
                        type == null ? "" : type, cursor.getInt(2) == 1));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Rows of (NAME, PDC_DELAY, PDC_PERIOD) as time-based monitors, added to the list: periodic for
     * a positive period, else one-shot.
     */
    @NonNull
    public static List<MonitorInstruction> readTimeBasedMonitors(@NonNull List<MonitorInstruction> monitors,
                                                                 @NonNull Cursor cursor) {
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            long delay = cursor.getLong(1);
            long period = cursor.getLong(2);
            monitors.add(period > 0 ? new PeriodicMonitorInstruction(name, delay, period)
                    : new OneShotMonitorInstruction(name, delay));
        }
        return monitors;
    }

    @NonNull
    private static List<MonitorInstruction> timeBasedMonitors(int interrupted) {
        Cursor cursor = database.rawQuery("SELECT NAME, PDC_DELAY, PDC_PERIOD FROM routines WHERE ROLE = ?"
                + " AND ifnull(INTERRUPTED, 0) = CAST(? AS INTEGER) GROUP BY NAME", new String[]{START, String.valueOf(interrupted)});
        try {
            return readTimeBasedMonitors(new ArrayList<MonitorInstruction>(), cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * One instruction per routine, for the routines whose grouped rows pass the having clause,
     * that read continuous monitors.
     */
    @NonNull
    public static List<MeasurementInstruction> getContinuousMeasurements(String havingClause) {
        List<MeasurementInstruction> result = new ArrayList<>();
        for (MeasurementInstruction instruction : instructions(
                "SELECT NAME, max(MEASUREMENT), max(SAVE) FROM routines GROUP BY NAME " + havingClause)) {
            if (instruction.measurement instanceof HasRequiredListeners) {
                result.add(instruction);
            }
        }
        return result;
    }

    @NonNull
    public static List<MeasurementInstruction> getEventMeasurements(@NonNull Event event) {
        return instructions("SELECT NAME, MEASUREMENT, SAVE, SESSION_POINT FROM routines WHERE EVENT = ?"
                + " AND ROLE = ? AND ifnull(INTERRUPTED, 0) = 0", event.name(), RUN);
    }

    @NonNull
    public static List<MeasurementInstruction> getMeasurements(String routineName) {
        return instructions("SELECT NAME, MEASUREMENT, SAVE FROM routines WHERE NAME = ? LIMIT 1", routineName);
    }

    @NonNull
    public static List<MeasurementInstruction> getInterruptedMeasurements() {
        return instructions("SELECT NAME, max(MEASUREMENT), max(SAVE) FROM routines"
                + " WHERE INTERRUPTED = 1 GROUP BY NAME");
    }

    @NonNull
    public static List<MonitorInstruction> getInterruptedMonitors() {
        return timeBasedMonitors(1);
    }

    @NonNull
    public static List<MonitorInstruction> getActiveMonitors() {
        return timeBasedMonitors(0);
    }

    /**
     * The events that must hold before the routine's time-based run.
     */
    @NonNull
    public static List<Event> getEvents(String routineName) {
        return events("SELECT EVENT FROM routines WHERE NAME = ? AND ROLE = ?", routineName, CONDITION);
    }

    /**
     * Every event that some routine reacts to.
     */
    @NonNull
    public static List<Event> getRoutineEvents() {
        return events("SELECT DISTINCT EVENT FROM routines");
    }

    @NonNull
    public static List<String> getInterruptingEventNames() {
        return strings("SELECT DISTINCT EVENT FROM routines WHERE ROLE IN (?, ?)", INTERRUPT, RESUME);
    }

    @NonNull
    public static List<String> getScheduledEventNames() {
        return strings("SELECT DISTINCT EVENT FROM routines WHERE ROLE = ?", START);
    }

    /**
     * The routines whose time-based schedule is the named one (PERIODIC or ONE_SHOT).
     */
    @NonNull
    public static List<String> getRoutineNames(String scheduleName) {
        return strings("SELECT DISTINCT NAME FROM routines WHERE SCHEDULE = ?", scheduleName);
    }

    @NonNull
    public static List<String> getWaitingRoutineNames(@NonNull Event event) {
        return strings("SELECT DISTINCT NAME FROM routines WHERE EVENT = ? AND ROLE = ? AND IS_WAITING = 1",
                event.name(), CONDITION);
    }

    public static boolean hasWaitingRoutines(@NonNull Event event) {
        return !getWaitingRoutineNames(event).isEmpty();
    }

    public static boolean hasInterruptingRoutines(@NonNull Event event) {
        return DatabaseUtils.longForQuery(database, "SELECT count(*) FROM routines WHERE EVENT = ? AND ROLE IN (?, ?)",
                new String[]{event.name(), INTERRUPT, RESUME}) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "routines", null, 1);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db) {
            db.execSQL("create table routines (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DbUtils.getCreateStatement(Field.values(), DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + " )");
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS routines");
            onCreate(db);
        }
    }
}
