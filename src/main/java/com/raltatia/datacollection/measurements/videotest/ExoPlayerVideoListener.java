/*
 * Forwards ExoPlayer video callbacks to the test: the first rendered frame, and width and height
 * on each size change; rotation and pixel ratio are dropped.
 */
package com.raltatia.datacollection.measurements.videotest;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.video.VideoListener;

public class ExoPlayerVideoListener implements VideoListener {

    private ExoPlayerVideoTest test;

    public ExoPlayerVideoListener(@NonNull final ExoPlayerVideoTest test) {
        this.test = test;
    }


    @Override
    public void onRenderedFirstFrame() {
        test.onFirstFrameRendered();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        test.setVideoSize(width, height);
    }
}
