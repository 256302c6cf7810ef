/*
 * Combines several saveable results into one row: each part writes its own columns into the same
 * ContentValues, after a name column. The static helpers join the core and report column
 * definitions and upgrade statements in the same order, core first, so the table schema matches
 * what the parts write. The builder collects the parts, and build hands its map straight to the
 * result.
 */
package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.base.ReportMeasurementResult;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.HashMap;
import java.util.List;

public class CoreReportMeasurementResult implements Saveable, SessionSaveable {
    /**
     * Keyed by each part's runtime class, so there is one part per class; adding a second part of
     * the same class replaces the first.
     */
    @NonNull private final HashMap<Class, Saveable> saveables;
    private String name = "";

    public static String getColumns(DbUtils.AddSuffixes addSessionSuffixes) {
        String measurementColumns = CoreMeasurementResult.getColumns(addSessionSuffixes);
        String reportColumns = ReportMeasurementResult.getColumns(addSessionSuffixes);
        // The result is comma-joined column definitions, core columns first and report columns
        // after.
        return measurementColumns + "," + reportColumns;
    }

    @NonNull
    public static List<String> getUpgradeStatements(
            int oldVersion,
            int newVersion,
            String table,
            DbUtils.AddSuffixes addSessionSuffixes) {
        List<String> statements = CoreMeasurementResult.getUpgradeStatements(oldVersion, newVersion, table,
                addSessionSuffixes);
        List<String> reportStatements = ReportMeasurementResult.getUpgradeStatements(oldVersion, newVersion, table,
                addSessionSuffixes);
        // The core list is extended in place and returned, with the report statements after the
        // core ones.
        statements.addAll(reportStatements);
        return statements;
    }

    private CoreReportMeasurementResult(@NonNull Builder builder) {
        this.name = builder.name;
        this.saveables = builder.saveables;
    }

    public static Builder builder() {
        return new Builder();
    }

    static class Builder {
        final HashMap<Class, Saveable> saveables = new HashMap<>();
        String name;

        public Builder() {
        }

        @NonNull
        final Builder addSaveable(@NonNull Saveable saveable) {
            // There is no null check here: a null saveable throws on getClass().
            this.saveables.put(saveable.getClass(), saveable);
            return this;
        }

        @NonNull
        CoreReportMeasurementResult build() {
            return new CoreReportMeasurementResult(this);
        }
    }

    @NonNull
    @Override public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        contentValues.put("name", name);
        // If two parts write the same key, whichever is iterated last wins, and HashMap iteration
        // order is unspecified.
        for (Saveable saveable : saveables.values()) {
            saveable.toContentValues(contentValues);
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(
            @NonNull ContentValues contentValues,
            MeasurementManager.SessionPoint sessionPoint) {
        contentValues.put("name", name);
        for (Saveable saveable : saveables.values()) {
            // Every part must also implement SessionSaveable; otherwise this cast throws
            // ClassCastException.
            SessionSaveable sessionSaveable = (SessionSaveable) saveable;
            sessionSaveable.toContentValues(contentValues, sessionPoint);
        }
        return contentValues;
    }

    @NonNull @Override public final ScheduleManager.Event getEvent() {
        // Always EMPTY, so no schedule event is attached to this result.
        return ScheduleManager.Event.EMPTY;
    }
}
