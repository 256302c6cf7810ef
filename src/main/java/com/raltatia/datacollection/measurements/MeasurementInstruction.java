package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.measurements.templates.Measurement;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * What to run: a routine's name, the measurement, its type ("manual" for one the user started)
 * and whether its result is saved.
 */
@Expose
public class MeasurementInstruction {

    /**
     * The name of the routine that runs this measurement.
     */
    public String name;
    /**
     * The measurement object that runs (for a MeasurementClass, its shared measurement).
     */
    public SingleMeasurement measurement;
    public MeasurementManager.MeasurementClass measurementClass;
    public String type;
    public boolean saveResult;
    /**
     * Milliseconds to wait before the run; -1 for none.
     */
    public long delay = -1L;
    public long timestamp;
    public long startTime;

    public MeasurementInstruction(String name, @NonNull Measurement measurement, @Nullable String type,
                                  boolean saveResult) {
        this.name = name;
        this.measurementClass = measurement.getMeasurementClass();
        this.measurement = measurement instanceof MeasurementManager.MeasurementClass
                ? ((MeasurementManager.MeasurementClass) measurement).getMeasurement()
                : (SingleMeasurement) measurement;
        this.type = type;
        this.saveResult = saveResult;
    }

    /**
     * For a measurement named as in the routines table (a MeasurementClass name).
     */
    public MeasurementInstruction(String name, @NonNull String measurementClass, @Nullable String type,
                                  boolean saveResult) {
        this(name, MeasurementManager.MeasurementClass.valueOf(measurementClass), type, saveResult);
    }

    /**
     * A copy, to change without touching the original.
     */
    public MeasurementInstruction(@NonNull MeasurementInstruction other) {
        this.name = other.name;
        this.measurement = other.measurement;
        this.measurementClass = other.measurementClass;
        this.type = other.type;
        this.saveResult = other.saveResult;
        this.delay = other.delay;
        this.timestamp = other.timestamp;
        this.startTime = other.startTime;
    }

    /**
     * An instruction for a one-off check: no routine, nothing saved.
     */
    @NonNull
    public static MeasurementInstruction getDefault() {
        return new MeasurementInstruction("default", MeasurementManager.MeasurementClass.EMPTY, "", false);
    }

    @NonNull
    @Override
    public String toString() {
        return "MeasurementInstruction{" + name + ", " + measurementClass + ", save=" + saveResult + "}";
    }
}
