package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.VideoTestConfig;
import com.raltatia.datacollection.measurements.templates.Measurement;
import com.raltatia.datacollection.measurements.videotest.VideoTestUIListener;
import com.raltatia.datacollection.measurements.videotest.VideoViewListener;

public class VideoMeasurementInstruction extends MeasurementInstruction {

    public VideoTestConfig videoTestConfig;
    public VideoViewListener videoViewListener;
    public int[] trackIndices;
    long startTimeMillis = -1;
    VideoTestUIListener videoTestUiListener;

    /**
     * Constructs a new VideoMeasurementInstruction by copying its base instruction.
     */
    public VideoMeasurementInstruction(@NonNull MeasurementInstruction baseInstruction) {
        super(baseInstruction);
    }

    @SuppressWarnings("WeakerAccess")
    public VideoMeasurementInstruction(Measurement measurement, boolean saveMeasures, @NonNull VideoTestConfig testConfig) {
        super(testConfig.routine, measurement, null, saveMeasures);
        this.videoTestConfig = testConfig;
        videoViewListener = null;
        trackIndices = null;
        startTimeMillis = -1;
    }

    private VideoMeasurementInstruction(
            Measurement measurement,
            boolean saveMeasures,
            @NonNull VideoTestConfig testConfig,
            byte overloadMarker) {
        this(measurement, saveMeasures, testConfig);
    }

    public VideoMeasurementInstruction(
            Measurement measurement,
            boolean saveMeasures,
            @NonNull VideoTestConfig testConfig,
            char overloadMarker) {
        this(measurement, saveMeasures, testConfig, (byte) 0);
    }

    @Expose
    public void setVideoTestUiListener(VideoTestUIListener videoTestUiListener) {
        this.videoTestUiListener = videoTestUiListener;
    }
}
