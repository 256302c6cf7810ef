/*
 * Turns ExoPlayer playback callbacks into calls on the owning video test, handing each call to
 * AsyncTask's static executor so the work runs off the callback thread. Errors mark the test
 * failed and then release it; the buffering state maps to buffering start and the ready state to
 * buffering end, and the first ready state also records the duration and starts playback. The
 * started flag is the only state kept, so that start sequence happens once per listener. All other
 * callbacks are ignored.
 */
package com.raltatia.datacollection.measurements.videotest;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class ExoPlayerEventListener implements Player.EventListener {
    /**
     * Set on the first STATE_READY; later ready states only report buffering end.
     */
    private boolean started = false;
    private Player player;
    private ExoPlayerVideoTestDecorator decorator;

    public ExoPlayerEventListener(@NonNull final ExoPlayerVideoTest test, Player player) {
        super();
        this.decorator = new ExoPlayerVideoTestDecorator(test);
        this.player = player;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(final ExoPlaybackException e) {
        // The two tasks are queued separately on the default executor, which runs them one after
        // another, so the failure is marked before the player is released.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                decorator.test.markFailed();
            }
        });
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                decorator.test.release();
            }
        });
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        decorator.test.onBufferingStart();
                    }
                });
                break;
            case Player.STATE_READY:
                if (!started) {
                    started = true;
                    // Read here, in the callback, so the queued task gets the value from the
                    // moment the player became ready.
                    final long duration = player.getDuration();
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            decorator.test.setVideoDuration(duration);
                        }
                    });
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Playback start is bracketed by beforePlaybackStart and
                            // afterPlaybackStart; if setPlayWhenReady throws an
                            // IllegalStateException the test is failed instead of reporting a
                            // first frame.
                            final ExoPlayerVideoTest test = decorator.test;
                            test.beforePlaybackStart();

                            try {
                                test.player.setPlayWhenReady(true);
                                test.afterPlaybackStart();
                                test.onFirstFrameRendered();
                            } catch (IllegalStateException e) {
                                test.fail();
                            }
                        }
                    });
                }
                // Runs on every ready state, including the first, so each buffering start from
                // STATE_BUFFERING can be paired with an end.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        decorator.test.onBufferingEnd();
                    }
                });
                break;
            case Player.STATE_ENDED:
                break;
            default:
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Only carries the test reference that the callbacks reach through decorator.test.
     */
    class ExoPlayerVideoTestDecorator {
        ExoPlayerVideoTest test;

        ExoPlayerVideoTestDecorator(@NonNull final ExoPlayerVideoTest test) {
            super();
            this.test = test;
        }
    }
}
