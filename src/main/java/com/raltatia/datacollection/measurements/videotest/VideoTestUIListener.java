package com.raltatia.datacollection.measurements.videotest;

import com.raltatia.datacollection.annotations.Expose;

/**
 * Told of a video test's steps, for a screen that shows it.
 */
@Expose
public interface VideoTestUIListener {
    void onSeekEnd();
}
