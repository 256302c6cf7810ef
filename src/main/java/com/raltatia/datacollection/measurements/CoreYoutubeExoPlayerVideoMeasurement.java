package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.videotest.ExoPlayerVideoTest;
import com.raltatia.datacollection.measurements.videotest.ResourceGetter;
import com.raltatia.datacollection.measurements.videotest.VideoTest;
import com.raltatia.datacollection.measurements.videotest.YouTubeResourceGetter;
import com.raltatia.datacollection.utils.NetworkDetector;

/**
 * YouTube video test played through ExoPlayer. It differs from the MediaPlayer variant in the
 * player, the resource getter flag and the measurement class.
 */
public class CoreYoutubeExoPlayerVideoMeasurement extends CoreResourceVideoMeasurement {

    public CoreYoutubeExoPlayerVideoMeasurement() {
        // The %s placeholder takes the video id.
        super("https://www.youtube.com/get_video_info?video_id=%s");
    }

    @Override
    @NonNull
    final ResourceGetter createResourceGetter(@NonNull String videoId) {
        // The last argument is true here and false in the MediaPlayer variant.
        return new YouTubeResourceGetter(
                new NetworkDetector(RaltaTiaNdcSdk.appContext),
                videoId, true);
    }

    @Override
    final VideoTest createVideoTest() {
        return new ExoPlayerVideoTest();
    }

    @Override
    final String getProviderName() {
        return "YOUTUBE";
    }

    @Override
    final String getPlayerType() {
        return "EXO-PLAYER-API";
    }

    /**
     * Overridden so that ExoPlayer runs report under their own measurement class.
     */
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST;
    }
}
