package com.raltatia.datacollection.measurements.videotest;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * A video whose picture and sound are separate streams, played together.
 */
public class AudioVideoResource extends VideoResource {
    @Nullable
    public String audioUrl;

    public AudioVideoResource(@Nullable String resourceId, @Nullable String videoUrl, @Nullable String audioUrl) {
        super(resourceId, videoUrl);
        this.audioUrl = audioUrl;
    }

    public final void setVideoUrl(@Nullable String videoUrl) {
        setUrl(videoUrl);
    }

    @Override
    public final boolean hasSeparateAudio() {
        return true;
    }

    @Override
    public final boolean isComplete() {
        return super.isComplete() && !TextUtils.isEmpty(audioUrl);
    }
}
