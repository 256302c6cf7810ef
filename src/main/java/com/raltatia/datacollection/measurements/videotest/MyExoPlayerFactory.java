package com.raltatia.datacollection.measurements.videotest;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Holds a player to reuse; ExoPlayerVideoTest builds one when it holds none.
 */
class MyExoPlayerFactory {
    @Nullable
    SimpleExoPlayer player;
}
