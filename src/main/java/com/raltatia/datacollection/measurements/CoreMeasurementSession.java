package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionMeasurementDatabase;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session (screen on, a call, power connected): the core measurement at its start and at its
 * end, stored as one row of the "sessions" table with the START and END columns. The instruction's
 * type tells which end of the session it is; a start waits, by routine name, for its end.
 */
public class CoreMeasurementSession extends AbstractFinishListenable
        implements HasDbTable, HasRequiredListeners, SingleMeasurement {

    private static final Map<String, GenericMeasurementResult> startsByName = new ConcurrentHashMap<>();
    private GenericMeasurementResult latestResult;

    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_SESSION;
    }

    @Override
    public void perform(@NonNull final MeasurementInstruction instruction) {
        final boolean end = MeasurementManager.SessionPoint.END.name().equals(instruction.type);
        MeasurementInstruction coreInstruction = new MeasurementInstruction(instruction);
        coreInstruction.saveResult = false;
        final CoreMeasurement coreMeasurement = new CoreMeasurement();
        coreMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                coreMeasurement.removeOnFinishListener(this);
                latestResult = (GenericMeasurementResult) coreMeasurement.getResult();
                if (!end) {
                    startsByName.put(instruction.name, latestResult);
                } else {
                    GenericMeasurementResult start = startsByName.remove(instruction.name);
                    if (start != null && latestResult != null && instruction.saveResult) {
                        ContentValues values = SemiVariable.fillContentValues(new ContentValues());
                        start.toContentValues(values, MeasurementManager.SessionPoint.START);
                        latestResult.toContentValues(values, MeasurementManager.SessionPoint.END);
                        SessionDatabase.getInstance().getDatabase().insert("sessions", null, values);
                    }
                }
                notifyFinished();
            }
        });
        coreMeasurement.perform(coreInstruction);
    }

    @Override
    public final Saveable getResult() {
        return latestResult;
    }

    @Override
    public final int getDelay() {
        return new CoreMeasurement().getDelay();
    }

    @NonNull
    @Override
    public final Set<ContinuousMonitor> getContinuousMonitors() {
        return new CoreMeasurement().getContinuousMonitors();
    }

    @Override
    public final Database getDatabase() {
        return SessionDatabase.getInstance();
    }

    @Override
    public final String getTableName() {
        return "sessions";
    }

    @Override
    public final Cursor getCursor() {
        return SessionDatabase.getInstance().getDatabase()
                .rawQuery("select * from sessions order by _id desc limit 1000", null);
    }

    @Override
    public final void deleteRows(int startRow, int endRow) {
        SQLiteDatabase db = SessionDatabase.getInstance().getDatabase();
        db.delete("sessions", "_id >= ? AND _id <= ?", new String[]{String.valueOf(Math.min(startRow, endRow)),
                String.valueOf(Math.max(startRow, endRow))});
        DbUtils.onRowsDeleted(SessionDatabase.getInstance(), "sessions");
    }

    /**
     * The "sessions" database: each core column twice, with the START and END suffixes.
     */
    static final class SessionDatabase implements SessionMeasurementDatabase {

        private static SessionDatabase instance;
        private static SQLiteDatabase db;

        @NonNull
        static synchronized SessionDatabase getInstance() {
            if (instance == null) {
                instance = new SessionDatabase();
            }
            if (db == null) {
                db = new Helper(RaltaTiaNdcSdk.appContext).getWritableDatabase();
            }
            return instance;
        }

        @Override
        public SQLiteDatabase getDatabase() {
            return db;
        }

        private static final class Helper extends SQLiteOpenHelper {

            Helper(@Nullable Context context) {
                super(context, "sessions", null, MeasurementDatabase.VERSION);
            }

            @Override
            public void onCreate(@NonNull SQLiteDatabase db) {
                db.execSQL("create table sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + SemiVariable.getColumnNames(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + ","
                        + CoreMeasurementResult.getColumns(DbUtils.AddSuffixes.ADD_SESSION_SUFFIXES) + " )");
            }

            @Override
            public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
                try {
                    for (String statement : CoreMeasurementResult.getUpgradeStatements(oldVersion, newVersion,
                            "sessions", DbUtils.AddSuffixes.ADD_SESSION_SUFFIXES)) {
                        db.execSQL(statement);
                    }
                    for (String statement : SemiVariable.getColumnNamesRange(oldVersion, newVersion, "sessions",
                            DbUtils.AddSuffixes.NO_SESSION_SUFFIXES)) {
                        db.execSQL(statement);
                    }
                } catch (SQLException e) {
                    db.execSQL("DROP TABLE IF EXISTS sessions");
                    onCreate(db);
                }
            }
        }
    }
}
