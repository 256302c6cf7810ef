package com.raltatia.datacollection.measurements.videotest;

/**
 * Told once per fetch whether the video's stream URLs were found.
 */
public interface ResourceGetterListener {
    void onResourceRetrieved(VideoResource resource);

    void onRetrievalFailed();
}
