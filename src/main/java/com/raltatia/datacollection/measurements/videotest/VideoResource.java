package com.raltatia.datacollection.measurements.videotest;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * A video to play: its id at the provider (as the config names it) and, once known, the URL of
 * its stream.
 */
public class VideoResource {
    @Nullable
    private final String resourceId;
    @Nullable
    private String url;

    public VideoResource(@Nullable String resourceId, @Nullable String url) {
        this.resourceId = resourceId;
        this.url = url;
    }

    @Nullable
    public final String getResourceId() {
        return resourceId;
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    /**
     * Whether the audio comes as a stream of its own.
     */
    public boolean hasSeparateAudio() {
        return false;
    }

    /**
     * Whether every stream URL that playback needs is known.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(url);
    }

    public boolean isValid() {
        return isComplete();
    }
}
