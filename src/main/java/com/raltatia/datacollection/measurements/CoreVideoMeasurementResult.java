package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.base.PublicIpMeasurementResult;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.measurements.videotest.VideoMeasurementResult;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.HashMap;
import java.util.List;

/**
 * A combined video result: a name plus at most one sub-result per concrete class, written into a
 * single row.
 */
public class CoreVideoMeasurementResult implements Saveable, SessionSaveable {

    @NonNull
    private final HashMap<Class, Saveable> subResults;
    private String name = "";

    CoreVideoMeasurementResult(@NonNull Builder builder) {
        this.name = builder.name;
        this.subResults = builder.subResults;
    }

    public static String getColumnDefinitions(DbUtils.AddSuffixes addSuffixes) {
        // The column order is core, video, then public IP. It must match getMigrationSql so that
        // created and migrated tables end up with the same columns.
        return CoreMeasurementResult.getColumnDefinitions(addSuffixes) + "," + VideoMeasurementResult
                .getColumnDefinitions(addSuffixes) + "," + PublicIpMeasurementResult
                       .getColumnDefinitions(addSuffixes);
    }

    @NonNull
    public static List<String> getMigrationSql(int newVersion, int oldVersion, String tableName,
                                               DbUtils.AddSuffixes addSuffixes) {
        // The list returned by the core migration is extended in place, so it must be mutable.
        List<String>
                statements =
                CoreMeasurementResult.getMigrationSql(newVersion, oldVersion, tableName, addSuffixes);
        statements.addAll(VideoMeasurementResult.getMigrationSql(newVersion, oldVersion,
                tableName, addSuffixes));
        statements.addAll(PublicIpMeasurementResult.getMigrationSql(newVersion, oldVersion,
                tableName, addSuffixes));
        return statements;
    }

    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        StringBuilder sb = new StringBuilder("putContentValues() called with: contentValues = [");
        sb.append(contentValues);
        sb.append("]");
        contentValues.put("name", this.name);
        // All sub-results write into the same ContentValues. If two write the same key, the later
        // one wins, and HashMap iteration order is undefined.
        for (Saveable result : this.subResults.values()) {
            result.toContentValues(contentValues);
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues,
                                                      MeasurementManager.SessionPoint sessionPoint) {
        contentValues.put("name", this.name);
        // Every sub-result must also implement SessionSaveable, otherwise this cast throws
        // ClassCastException.
        for (Saveable sessionSaveable : this.subResults.values()) {
            ((SessionSaveable) sessionSaveable).toContentValues(contentValues, sessionPoint);
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }

    static class Builder {

        /**
         * Keyed by runtime class, so adding a second result of the same class replaces the first.
         */
        final HashMap<Class, Saveable> subResults = new HashMap<>();
        /**
         * This stays null unless assigned, and a null name is stored as a null "name" value.
         */
        String name;

        @NonNull
        final Builder addSubResult(@Nullable Saveable resultWrapper) {
            // A null result is ignored, so its columns are simply absent from the row.
            if (resultWrapper != null) {
                subResults.put(resultWrapper.getClass(), resultWrapper);
            }
            return this;
        }
    }
}
