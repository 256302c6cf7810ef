package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.videotest.ExoPlayerVideoTest;
import com.raltatia.datacollection.measurements.videotest.MediaPlayerVideoTest;
import com.raltatia.datacollection.measurements.videotest.VideoTest;

/**
 * Stops the video once playback reaches targetDuration.
 */
public class CoreVideoTestMeasurement extends CorePlayerVideoMeasurement
        implements VideoTest.OnProgressListener {

    public long targetDuration;
    private boolean reached = false;
    /**
     * The class it was made for: the ExoPlayer class plays on ExoPlayer, the others on MediaPlayer.
     */
    private final MeasurementManager.MeasurementClass measurementClass;

    CoreVideoTestMeasurement(MeasurementManager.MeasurementClass measurementClass) {
        this.measurementClass = measurementClass;
    }

    @NonNull
    @Override
    final VideoTest createVideoTest() {
        return measurementClass == MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST
                ? new ExoPlayerVideoTest()
                : new MediaPlayerVideoTest(new MediaPlayerVideoTest.SerializableMediaPlayer());
    }

    @Override
    final String getPlayerType() {
        return measurementClass == MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST
                ? "EXO-PLAYER-API" : "MEDIA-PLAYER-API";
    }

    @Override
    final String getProviderName() {
        return measurementClass == MeasurementManager.MeasurementClass.CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST
                ? "NETFLIX" : "RALTATIA";
    }

    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return measurementClass;
    }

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

        // A plain instruction (a routine's) has no start time of its own, as a video instruction
        // made from it has none. A value of -1 selects the configured default duration.
        long startTimeMillis = measurementInstruction instanceof VideoMeasurementInstruction
                ? ((VideoMeasurementInstruction) measurementInstruction).startTimeMillis : -1;
        if (startTimeMillis == -1) {
            this.targetDuration = ConfigManager.getInstance().config.getTestLength();
        } else {
            this.targetDuration = startTimeMillis;
        }
        this.videoTest.targetDuration = this.targetDuration;
        this.videoTest.progressListener = this;
        this.reached = false;
    }
}
