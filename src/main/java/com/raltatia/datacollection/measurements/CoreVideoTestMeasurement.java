package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.videotest.VideoTest;

/**
 * Stops the video once playback reaches targetDuration.
 */
public class CoreVideoTestMeasurement extends CoreVideoMeasurement
        implements VideoTest.OnProgressListener {

    public long targetDuration;
    private boolean reached = false;

    @Override
    public final void onProgress(long position) {
        // The check passes at most once per run. Position 0 never stops playback: with a target of
        // 0, the stop happens at position 1.
        if (position > 0 && position >= targetDuration && !reached) {
            reached = true;
            videoTest.stop();
        }
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
    	super.perform(measurementInstruction);
    	
        StringBuilder sb = new StringBuilder("[VIDEO STARTED] perform() called with: instruction = [");
        sb.append(measurementInstruction);
        sb.append("]");
        if (CoreVideoMeasurement.sInProgress) {
        	return;
        }

        // This cast throws for anything other than a VideoMeasurementInstruction. A value of -1
        // selects the configured default duration.
        long startTimeMillis = ((VideoMeasurementInstruction) measurementInstruction).startTimeMillis;
        if (startTimeMillis == -1) {
            this.targetDuration = ConfigManager.getInstance().config.getTestLength();
        } else {
            this.targetDuration = startTimeMillis;
        }
        this.videoTest.targetDuration = this.targetDuration;
        this.reached = false;
    }
}
