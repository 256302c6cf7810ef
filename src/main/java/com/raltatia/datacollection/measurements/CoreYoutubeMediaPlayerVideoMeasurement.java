package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.videotest.MediaPlayerVideoTest;
import com.raltatia.datacollection.measurements.videotest.ResourceGetter;
import com.raltatia.datacollection.measurements.videotest.VideoTest;
import com.raltatia.datacollection.measurements.videotest.YouTubeResourceGetter;
import com.raltatia.datacollection.utils.NetworkDetector;

/**
 * YouTube video test played through Android's MediaPlayer. Unlike the ExoPlayer variant, it does
 * not override getMeasurementClass.
 */
public class CoreYoutubeMediaPlayerVideoMeasurement extends CoreResourceVideoMeasurement {


    public CoreYoutubeMediaPlayerVideoMeasurement() {
        super("https://www.youtube.com/get_video_info?video_id=%s");
    }

    @Override
    @NonNull
    final ResourceGetter createResourceGetter(@NonNull String videoId) {
        // The last argument is false here and true in the ExoPlayer variant.
        return new YouTubeResourceGetter(
                new NetworkDetector(RaltaTiaNdcSdk.appContext),
                videoId, false);
    }

    @Override
    final VideoTest createVideoTest() {
        // The player is passed in wrapped in SerializableMediaPlayer.
        return new MediaPlayerVideoTest(new MediaPlayerVideoTest.SerializableMediaPlayer());
    }

    @Override
    final String getProviderName() {
        return "YOUTUBE";
    }

    @Override
    final String getPlayerType() {
        return "MEDIA-PLAYER-API";
    }
}
