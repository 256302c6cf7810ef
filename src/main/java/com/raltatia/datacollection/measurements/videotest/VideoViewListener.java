package com.raltatia.datacollection.measurements.videotest;

import com.raltatia.datacollection.annotations.Expose;

/**
 * Told of the size of the video being played, for a view that shows it.
 */
@Expose
public interface VideoViewListener {
    void onVideoSizeChanged(int width, int height);
}
