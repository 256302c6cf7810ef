/*
 * Combines the speed, core and public IP results into one row of the speed table, with each part
 * writing its own columns into a shared ContentValues. The static helpers list the core, speed and
 * public IP columns and their upgrade statements in that order, which CoreSpeedDatabase uses to
 * create and migrate the table. Unlike the report result's builder, this builder skips null parts,
 * so a row can be written even when some measurement produced nothing.
 */
package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.base.PublicIpMeasurementResult;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.HashMap;
import java.util.List;

public class CoreSpeedMeasurementResult implements Saveable, SessionSaveable {
    private String name;
    /**
     * Holds one part per runtime class; a second part of the same class replaces the first.
     */
    @NonNull private final HashMap<Class, Saveable> saveables;

    public static String getColumns(DbUtils.AddSuffixes addSessionSuffixes) {
        String coreColumns = CoreMeasurementResult.getColumns(addSessionSuffixes);
        String speedColumns = SpeedMeasurementResult.buildColumns(addSessionSuffixes);
        String publicIpColumns = PublicIpMeasurementResult.getColumns(addSessionSuffixes);
        // This must stay in step with getUpgradeStatements, which adds columns for the same three
        // parts in the same order.
        return coreColumns + "," + speedColumns + "," + publicIpColumns;
    }

    @NonNull
    public static List<String> getUpgradeStatements(
            int oldVersion,
            int newVersion,
            String table,
            DbUtils.AddSuffixes addSessionSuffixes) {
        List<String> statements = CoreMeasurementResult.getUpgradeStatements(oldVersion, newVersion, table,
                addSessionSuffixes);
        List<String> speedStatements = SpeedMeasurementResult.buildColumnList(oldVersion, newVersion,
                table, addSessionSuffixes);
        List<String> publicIpStatements = PublicIpMeasurementResult.getUpgradeStatements(oldVersion, newVersion, table,
                addSessionSuffixes);
        // The core list is extended in place: core statements first, then speed, then public IP.
        statements.addAll(speedStatements);
        statements.addAll(publicIpStatements);
        return statements;
    }

    private CoreSpeedMeasurementResult(@NonNull Builder builder) {
        this.name = builder.name;
        this.saveables = builder.saveables;
    }

    static class Builder {
        final HashMap<Class, Saveable> saveables = new HashMap<>();
        String name;

        @NonNull
        final Builder addSaveable(@Nullable Saveable saveable) {
            // A null part is dropped, which leaves its columns out of the row.
            if (saveable != null) {
                this.saveables.put(saveable.getClass(), saveable);
            }
            return this;
        }

        @NonNull
        CoreSpeedMeasurementResult build() {
            return new CoreSpeedMeasurementResult(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    @Override public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        // The plain variant writes the fixed name "test", while the session variant below writes
        // the builder's name.
        contentValues.put("name", "test");
        // HashMap iteration order is unspecified, so a predictable row depends on the parts
        // writing distinct keys.
        for (Saveable saveable : saveables.values()) {
            saveable.toContentValues(contentValues);
        }
        return contentValues;
    }

    @Override public final @NonNull ContentValues toContentValues(
            @NonNull ContentValues contentValues,
            MeasurementManager.SessionPoint sessionPoint) {
        contentValues.put("name", name);
        for (Saveable saveable : saveables.values()) {
            // Each part must implement SessionSaveable, or this cast throws ClassCastException.
            SessionSaveable sessionSaveable = (SessionSaveable) saveable;
            sessionSaveable.toContentValues(contentValues, sessionPoint);
        }
        return contentValues;
    }

    @NonNull @Override public final ScheduleManager.Event getEvent() {
        // Always EMPTY, so no schedule event is tied to this result.
        return ScheduleManager.Event.EMPTY;
    }
}
