package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.io.Serializable;
import java.util.List;

public class ApplicationStatusMeasurementResult implements Saveable, SessionSaveable, Serializable {

    int standbyBucket;

    public ApplicationStatusMeasurementResult() {
    }

    /**
     * Fields that will be saved to the database.
     */
    public enum SaveableField implements DbField {
        APP_STANDBY_BUCKET(Integer.class);

        final int sinceVersion;
        final Class valueType;

        SaveableField(Class rawType) {
            this.valueType = rawType;
            this.sinceVersion = 3036000;
        }

        @NonNull
        @Override
        public final String getColumnName() {
            return this.name();
        }

        @Override
        public final Class getValueType() {
            return this.valueType;
        }

        @Override
        public final int getVersion() {
            return this.sinceVersion;
        }
    }

    @Nullable
    @Override
    public final ScheduleManager.Event getEvent() {
        return null;
    }

    @Nullable
    @Override
    public final ContentValues toContentValues(ContentValues writeTo) {
        for (DbField field : SaveableField.values()) {
            DbUtils.putValue(writeTo, field.getColumnName(), getFieldValue(field));
        }
        return writeTo;
    }

    @Nullable
    @Override
    public final ContentValues toContentValues(ContentValues writeTo, MeasurementManager.SessionPoint point) {
        for (DbField field : SaveableField.values()) {
            DbUtils.putValue(writeTo, field.getColumnName() + point.suffix, getFieldValue(field));
        }
        return writeTo;
    }

    @Nullable
    private Object getFieldValue(DbField field) {
        if (field == SaveableField.APP_STANDBY_BUCKET) {
            return standbyBucket;
        }

        return null;
    }

    public static String buildColumnsSql(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnDefinitions(SaveableField.values(), addSuffixes);
    }

    /**
     * Callback for the database helper
     *
     * @param oldVersion    the old version number of the DB
     * @param newVersion    the new version number of the DB
     * @param resultTable   the table name
     * @param addSuffixes   suffix policy for the columns
     * @return a list of SQL commands (most of the time, only one) that needs to be executed by the
     *         helper
     */
    @NonNull
    public static List<String> buildCreateTableStatements(
            int oldVersion,
            int newVersion,
            String resultTable,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateTableStatements(oldVersion, newVersion, resultTable, SaveableField.values(), addSuffixes);
    }
}
