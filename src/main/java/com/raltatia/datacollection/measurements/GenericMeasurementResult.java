package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;

import java.util.HashMap;

/**
 * A name plus sub-results keyed by class. Writing a row delegates to every sub-result.
 */
@Expose
public class GenericMeasurementResult implements Saveable, SessionSaveable {

    protected HashMap<Class, Saveable> subResults;
    protected String name = "";
    public GenericMeasurementResult() {
        subResults = new HashMap<>();
    }

    /**
     * Uses the builder's map directly. The builder's name is null unless it was set.
     */
    protected GenericMeasurementResult(@NonNull Builder builder) {
        this.name = builder.name;
        this.subResults = builder.subResults;
    }

    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    @Override
    public ContentValues toContentValues(@NonNull ContentValues values) {
        values.put("name", this.name);

        // Sub-results share one ContentValues. For a duplicate key the later write wins, and the
        // order is undefined.
        for (Saveable result : this.subResults.values()) {
            result.toContentValues(values);
        }

        return values;
    }

    @NonNull
    @Override
    public ContentValues toContentValues(@NonNull ContentValues values, MeasurementManager.SessionPoint
            sessionPoint) {
        values.put("name", this.name);

        // Every sub-result must implement SessionSaveable, otherwise this cast throws
        // ClassCastException.
        for (Saveable sessionSaveable : this.subResults.values()) {
            ((SessionSaveable) sessionSaveable).toContentValues(values, sessionPoint);
        }

        return values;
    }

    /**
     * Replaces any sub-result stored under the key. Returns the previous one, or null if there was
     * none.
     */
    public final Saveable putSubResult(Class key, Saveable result) {
        return this.subResults.put(key, result);
    }

    @NonNull
    @Override
    public ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns null when no sub-result is stored under the key.
     */
    @Expose
    public Saveable getSubResult(Class key) {
        return subResults.get(key);
    }

    public static class Builder {

        final HashMap<Class, Saveable> subResults = new HashMap<>();
        String name;

        @NonNull
        public final GenericMeasurementResult build() {
            return new GenericMeasurementResult(this);
        }
    }
}
