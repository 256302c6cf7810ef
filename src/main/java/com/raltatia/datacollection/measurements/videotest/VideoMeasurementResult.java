package com.raltatia.datacollection.measurements.videotest;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * The figures of one video playback (see VideoTest), with its events and player parameters as
 * JSON.
 */
public class VideoMeasurementResult implements Saveable, SessionSaveable {
    @NonNull
    private final VideoTest test;
    private final String resource;
    private final String quality;

    VideoMeasurementResult(@NonNull VideoTest test, String resource, String quality) {
        this.test = test;
        this.resource = resource;
        this.quality = quality;
    }

    public enum SaveableField implements DbField {
        VIDEO_URL(String.class),
        VIDEO_RESOURCE(String.class),
        VIDEO_PLAYER(String.class),
        VIDEO_QUALITY(String.class),
        VIDEO_STATE(String.class),
        VIDEO_DURATION(Long.class),
        VIDEO_PLAYED(Long.class),
        VIDEO_TTFF(Long.class),
        VIDEO_BUFFERING_COUNT(Integer.class),
        VIDEO_BUFFERING_TIME(Long.class),
        VIDEO_BUFFERED_PCT(Integer.class),
        VIDEO_WIDTH(Integer.class),
        VIDEO_HEIGHT(Integer.class),
        VIDEO_SEEK_COUNT(Integer.class),
        VIDEO_SEEK_TIME(Long.class),
        VIDEO_EVENTS(String.class),
        VIDEO_PARAMS(String.class);

        final Class valueType;
        final int version;

        SaveableField(Class valueType) {
            this.valueType = valueType;
            this.version = 3000000;
        }

        @Override
        public final String getColumnName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

    public static String getCreateStatement(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateStatement(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix, SaveableField.values(), addSuffixes);
    }

    public static String getColumns(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumns(SaveableField.values(), addSuffixes);
    }

    public static String getColumnDefinitions(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnDefinitions(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getUpgradeStatements(int oldVersion, int newVersion, String table,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateTableStatements(oldVersion, newVersion, table, SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getMigrationSql(int newVersion, int oldVersion, String table,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getUpgradeStatements(newVersion, oldVersion, table, SaveableField.values(), addSuffixes);
    }

    private Object getFieldValue(SaveableField field) {
        switch (field) {
            case VIDEO_URL:
                return test.videoUrl;
            case VIDEO_RESOURCE:
                return resource;
            case VIDEO_PLAYER:
                return test.getClass().getSimpleName();
            case VIDEO_QUALITY:
                return quality;
            case VIDEO_STATE:
                return test.state.name();
            case VIDEO_DURATION:
                return test.videoDuration;
            case VIDEO_PLAYED:
                return test.lastPosition;
            case VIDEO_TTFF:
                return test.getTimeToFirstFrame();
            case VIDEO_BUFFERING_COUNT:
                return test.bufferingCount;
            case VIDEO_BUFFERING_TIME:
                return test.totalBufferingTime;
            case VIDEO_BUFFERED_PCT:
                return test.bufferedPercentage;
            case VIDEO_WIDTH:
                return test.width;
            case VIDEO_HEIGHT:
                return test.height;
            case VIDEO_SEEK_COUNT:
                return test.seekCount;
            case VIDEO_SEEK_TIME:
                return test.totalSeekDuration;
            case VIDEO_EVENTS:
                return test.eventsToJson();
            case VIDEO_PARAMS:
                return test.parameters.toString();
        }
        return null;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(contentValues, field.getColumnName(), getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues,
            @NonNull MeasurementManager.SessionPoint sessionPoint) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(contentValues, field.getColumnName() + sessionPoint.suffix, getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }
}
