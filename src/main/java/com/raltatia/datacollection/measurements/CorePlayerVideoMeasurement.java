package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.videotest.VideoResource;
import com.raltatia.datacollection.measurements.videotest.VideoTest;

/**
 * A video measurement on a player of its own: the subclass makes the player's test (on each run,
 * once the subclass knows its measurement class) and names the
 * player and the video's provider. perform takes the video test config of its measurement class
 * from the config (unless the instruction brings one) and plays that config's resource.
 */
public abstract class CorePlayerVideoMeasurement extends CoreVideoMeasurement {

    @NonNull
    abstract VideoTest createVideoTest();

    abstract String getPlayerType();

    abstract String getProviderName();

    /**
     * Plays the resource; one without a media URL of its own is played from url.
     */
    public void loadResource(@NonNull VideoResource videoResource, @NonNull String url) {
        if (videoResource.getUrl() == null) {
            videoResource.setUrl(url);
        }
        videoTest.start(videoResource);
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        if (measurementInstruction == null) {
            return;
        }
        // A test plays once (a released test reports no later end): each run makes its own
        videoTest = createVideoTest();
        VideoMeasurementInstruction videoInstruction = measurementInstruction instanceof VideoMeasurementInstruction
                ? (VideoMeasurementInstruction) measurementInstruction
                : new VideoMeasurementInstruction(measurementInstruction);
        if (videoInstruction.videoTestConfig == null) {
            videoInstruction.videoTestConfig = ConfigManager.getInstance().getVideoTestConfigFor(getMeasurementClass());
        }
        super.perform(videoInstruction);
        String resource = videoInstruction.videoTestConfig.resource;
        loadResource(new VideoResource(resource, null), resource);
    }
}
