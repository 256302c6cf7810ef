/*
 * Runs a video playback test on an Android MediaPlayer. start mutes the player, registers one
 * listener for all its callbacks and prepares the URL asynchronously; the listener hands each
 * callback to AsyncTask and starts playback when preparation finishes. Failure, stop, release,
 * completion and errors all go through resetPlayer, which releases the player and replaces it with
 * a fresh instance, so the test can be started again. The prepared flag lets playback start only
 * once per player instance.
 */
package com.raltatia.datacollection.measurements.videotest;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.Serializable;

public class MediaPlayerVideoTest extends VideoTest implements Serializable {

    /**
     * MediaPlayer subtype marked Serializable; resetPlayer creates new instances of it.
     */
    public static class SerializableMediaPlayer extends MediaPlayer implements Serializable {

    }

    private float volume = 0;
    /**
     * Guards onPrepared so playback starts once; resetPlayer sets it back to false.
     */
    boolean prepared = false;
    SerializableMediaPlayer player;
    @VisibleForTesting
    final transient MediaPlayerListener listener;

    public MediaPlayerVideoTest(@NonNull final SerializableMediaPlayer player) {
        super();
        this.player = player;
        this.listener = new MediaPlayerListenerBackground(this);
    }

    @Override
    public final void fail() {
        markFailed();
        resetPlayer();
    }

    @Override
    @VisibleForTesting
    public final void start(@NonNull final VideoResource resource) {
        String url = resource.getUrl();
        setVideoUrl(url);

        try {

            volume = 0.0f;
            // Both channels are set to the muted volume.
            player.setVolume(volume, volume);
            player.setOnPreparedListener(listener);
            player.setOnBufferingUpdateListener(listener);
            player.setOnCompletionListener(listener);
            player.setOnErrorListener(listener);
            player.setOnInfoListener(listener);
            player.setOnSeekCompleteListener(listener);
            player.setOnVideoSizeChangedListener(listener);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            // prepareAsync returns at once and playback starts from onPrepared. Any listed
            // exception from the setup calls fails the test, which also resets the player.
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            fail();
        }
    }

    @Override
    public final void stop() {
        markStopped();
        resetPlayer();
    }

    @Override
    public final long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return -1L;
        }
    }

    @Override
    public final long getPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1L;
        }
    }

    @Override
    final void release() {
        resetPlayer();
    }

    /**
     * Reset and release are each attempted and an IllegalStateException from either is ignored, so
     * it does not stop the player from being replaced and prepared cleared.
     */
    final void resetPlayer() {
        try {
            player.reset();
        } catch (IllegalStateException e) {
        }
        try {
            player.release();
        } catch (IllegalStateException e) {
        }
        onReleased();
        // Every later start uses this fresh player, which has no listeners until start sets them.
        player = new SerializableMediaPlayer();
        volume = 0.0f;
        prepared = false;
    }

    private class MediaPlayerListenerBackground implements MediaPlayerListener {
        private final MediaPlayerVideoTest test;

        MediaPlayerListenerBackground(MediaPlayerVideoTest test) {
            this.test = test;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, final int percent) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    test.setBufferedPercentage(percent);
                }
            });
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Completion releases the player without marking the test stopped or failed.
                    test.resetPlayer();
                }
            });
        }

        @Override
        public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    test.markFailed();
                    test.resetPlayer();
                }
            });
            // Returning true tells MediaPlayer the error was handled, so it does not also call
            // onCompletion.
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            // Only buffering start, buffering end and first video frame are handled and return
            // true; other codes return false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            test.onBufferingStart();
                        }
                    });
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            test.onBufferingEnd();
                        }
                    });
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            test.onFirstFrameRendered();
                        }
                    });
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked on the background thread so a repeated prepared callback does not
                    // start playback again; the duration is recorded before the start calls.
                    if (!test.prepared) {
                        test.prepared = true;
                        test.setVideoDuration(test.getDuration());
                        test.beforePlaybackStart();
                        try {
                            test.player.start();
                            test.afterPlaybackStart();
                            test.onFirstFrameRendered();
                        } catch (IllegalStateException e) {
                            test.fail();
                        }
                    }
                }
            });

        }

        @Override
        public void onSeekComplete(final MediaPlayer mediaPlayer) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    VideoTest test = MediaPlayerListenerBackground.this.test;
                    // Runs only while a seek is in progress. seekDuration holds the seek start
                    // time and is replaced with the elapsed time, e.g. started at 1000 and
                    // completed at 1600 gives 600, which is added to the total before the seek is
                    // recorded, the callback notified and a VIDEO_SEEK_END event added.
                    if (test.seeking != null && test.seeking.booleanValue()) {
                        test.seekCount++;
                        test.seekDuration = VideoTest.timeNow() - test.seekDuration;
                        test.totalSeekDuration = test.totalSeekDuration + test.seekDuration;
                        test.recordSeek();
                        test.callback.onSeekEnd();
                        test.addEvent("VIDEO_SEEK_END", (Event.Extra[]) null);
                        test.seeking = Boolean.valueOf(false);
                        return;
                    }
                }
            });

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    test.setVideoSize(width, height);
                }
            });
        }
    }
}
