/*
 * Runs a core measurement as a sub-step and, once it finishes, stores its result together with a
 * report result as one row of the reports table, then optionally uploads that table at once.
 * perform starts the inner CoreMeasurement with saving switched off, so only this class writes the
 * row. It then registers a finish listener that does the insert and upload before notifying this
 * measurement's own listeners. getDatabase, getTableName, getCursor and deleteRows all work on
 * CoreReportDatabase's reports table, which the uploader reads and trims.
 */
package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.base.ReportMeasurementResult;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.sending.SendSingleDatabase;
import com.raltatia.datacollection.sending.SendingConfig;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.Set;

public class CoreReportMeasurement extends AbstractFinishListenable
        implements HasDbTable, HasRequiredListeners, SingleMeasurement {
    /**
     * getCursor runs this query, so at most the 1000 newest rows are read at a time.
     */
    @NonNull final String reportsQuery = "select * from reports order by _id desc limit 1000";
    private CoreMeasurement coreMeasurement;
    /**
     * This is the report part of each saved row; the finish listener adds it next to the core
     * result.
     */
    private ReportMeasurementResult result = new ReportMeasurementResult();

    @Override
    @NonNull
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_REPORT;
    }

    @Override
    @Expose
    public void perform(@NonNull final MeasurementInstruction instruction) {
        // The copy has saveResult off, which keeps the inner measurement from writing its own row;
        // the caller's instruction still decides whether this class saves.
        MeasurementInstruction fakeInstruction = new MeasurementInstruction(instruction);
        fakeInstruction.saveResult = false;
        coreMeasurement = new CoreMeasurement();
        coreMeasurement.perform(fakeInstruction);

        // The start time is stamped only after the inner measurement has been launched.
        instruction.startTime = System.currentTimeMillis();

        coreMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override public void onFinish() {
                if (instruction.saveResult) {
                    CoreReportMeasurementResult reportMeasurementResult =
                            CoreReportMeasurementResult.builder()
                            .addSaveable(result)
                            .addSaveable(coreMeasurement.getResult())
                            .build();
                    // getInstance opens the database if needed, so the static db field is set
                    // before the insert reads it.
                    CoreReportDatabase.getInstance();
                    ContentValues contentValues = reportMeasurementResult
                            .toContentValues(SemiVariable.fillContentValues(new ContentValues()));
                    CoreReportDatabase.db.insert("reports", null, contentValues);

                    SendingConfig.getInstance();
                    if (SendingConfig.shouldSendImmediately(getMeasurementClass())) {
                        SendSingleDatabase.getInstance(Exceptions.getInstance())
                                .uploadTable(
                                        getMeasurementClass(), CoreReportMeasurement.this,
                                        CoreReportDatabase.getInstance(), SendSingleDatabase.SendSchedule.IMMEDIATE
                                );
                    }
                }
                // Listeners are notified whether or not a row was saved.
                notifyFinished();
            }
        });
    }

    @Override
    public final Database getDatabase() {
        return CoreReportDatabase.getInstance();
    }

    @Override
    @NonNull
    public final String getTableName() {
        return "reports";
    }

    @Override public final Cursor getCursor() {
        CoreReportDatabase.getInstance();
        return CoreReportDatabase.db.rawQuery(this.reportsQuery, null);
    }

    @Override
    public final void deleteRows(int startId, int endId) {
        // Both bounds are inclusive: startId 5 and endId 8 delete rows 5, 6, 7 and 8.
        String delete = "delete from reports where _id>=" + startId + " AND _id<=" + endId;
        CoreReportDatabase.getInstance();
        DbUtils.execSql(CoreReportDatabase.db, delete);
    }

    @Override
    public final int getDelay() {
        // This is only usable after perform, because perform is what assigns coreMeasurement.
        return coreMeasurement.getDelay();
    }

    @NonNull
    @Override public final Set<ContinuousMonitor> getContinuousMonitors() {
        // A fresh CoreMeasurement supplies the monitors, so this works even before perform has
        // run.
        return new CoreMeasurement().getContinuousMonitors();
    }

    @Override public final Saveable getResult() {
        return coreMeasurement.getResult();
    }
}
