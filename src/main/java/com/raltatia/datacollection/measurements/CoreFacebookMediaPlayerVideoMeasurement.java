/*
 * Specializes the resource video measurement for one provider. It hands the superclass a video URL
 * template, builds a resource getter from the base URL plus a NetworkDetector over the SDK
 * context, and plays video through a MediaPlayer-based VideoTest. The provider name, player type
 * and measurement class are fixed values that label the results.
 */
package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.videotest.FacebookResourceGetter;
import com.raltatia.datacollection.measurements.videotest.MediaPlayerVideoTest;
import com.raltatia.datacollection.measurements.videotest.ResourceGetter;
import com.raltatia.datacollection.measurements.videotest.VideoTest;
import com.raltatia.datacollection.utils.NetworkDetector;

public class CoreFacebookMediaPlayerVideoMeasurement extends CoreResourceVideoMeasurement {

    public CoreFacebookMediaPlayerVideoMeasurement() {
        // The %s placeholder is not filled here; the template is passed on as is.
        super("https://www.facebook.com/facebook/videos/%s");
    }

    @Override
    @NonNull
    final ResourceGetter createResourceGetter(@NonNull String baseUrl) {
        // Reads RaltaTiaNdcSdk.appContext on every call, so it must be set before resource
        // getters are created.
        NetworkDetector networkDetector = new NetworkDetector(RaltaTiaNdcSdk.appContext);
        return new FacebookResourceGetter(networkDetector, baseUrl);
    }

    @Override
    final VideoTest createVideoTest() {
        // Each call wraps a fresh SerializableMediaPlayer, so two created tests do not share a
        // player.
        return new MediaPlayerVideoTest(new MediaPlayerVideoTest.SerializableMediaPlayer());
    }

    @Override
    final String getProviderName() {
        return "FACEBOOK";
    }

    @Override
    final String getPlayerType() {
        return "MEDIA-PLAYER-API";
    }

    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST;
    }

}
