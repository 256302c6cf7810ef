package com.raltatia.datacollection.measurements.videotest;

import android.media.MediaPlayer;

/**
 * All the MediaPlayer callbacks that a video test follows.
 */
interface MediaPlayerListener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
}
