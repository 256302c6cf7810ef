/*
 * Runs a video playback test on an ExoPlayer instance. start builds or reuses the player, records
 * the four buffer durations as parameters, mutes it, attaches an event listener and a video
 * listener that feed the test's callbacks, starts a once-per-second buffer polling thread and
 * finally prepares the media source, on the main looper when runsOnMainThread says so. The
 * volatile player and running fields are shared with that thread and the listeners. release clears
 * both, which ends polling, and fail and stop both end in release.
 */
package com.raltatia.datacollection.measurements.videotest;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.raltatia.datacollection.RaltaTiaNdcSdk;

import java.io.Serializable;

public class ExoPlayerVideoTest extends VideoTest implements Serializable {
    private static final long serialVersionUID = 1224796392909674732L;

    private float volume = 0;
    /**
     * Volatile because the polling thread and the AsyncTask callbacks read it while start and
     * release write it from other threads.
     */
    volatile SimpleExoPlayer player;
    /**
     * Loop condition for the polling thread; release sets it to false.
     */
    volatile boolean running = true;

    private void prepareSource(ExtractorMediaSource.Factory factory, VideoResource resource) {
        ExtractorMediaSource videoSource = factory.createMediaSource(Uri.parse(resource.getUrl()));

        // With separate audio, the resource is treated as an AudioVideoResource and both URLs are
        // prepared together through one MergingMediaSource, so the player plays them as a single
        // source.
        if (resource.hasSeparateAudio()) {
            ExtractorMediaSource audioSource = factory.createMediaSource(Uri.parse(((AudioVideoResource) resource).audioUrl));
            MergingMediaSource mergedMediaSource = new MergingMediaSource(
                    videoSource,
                    audioSource
            );
            player.prepare(mergedMediaSource);
        } else {
            player.prepare(videoSource);
        }
    }

    @Override
    public final void fail() {
        player.clearVideoSurface();

        markFailed();
        release();
    }

    @Override
    public final void start(@NonNull final VideoResource resource) {
        setVideoUrl(resource.getUrl());

        // Indices 0 to 3 are the minimum buffer, maximum buffer, buffer for playback and buffer
        // for playback after rebuffer, in milliseconds, matching the order setBufferDurationsMs
        // takes them and the parameter names below.
        int[] bufferDurations = this.bufferDurations;

        MyExoPlayerFactory myExoPlayerFactory = new MyExoPlayerFactory();
        Context context = RaltaTiaNdcSdk.appContext;

        // A new player with the configured load control is built only when the factory holds none;
        // otherwise the factory's player is reused as is.
        if(myExoPlayerFactory.player == null){
            // Create a default TrackSelector
            DefaultBandwidthMeter localBandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector localTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // Buffer durations come from the test configuration
            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                    .setBufferDurationsMs(bufferDurations[0], bufferDurations[1], bufferDurations[2],
                            bufferDurations[3]);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
            myExoPlayerFactory.player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, localTrackSelector, builder.createDefaultLoadControl(), null, localBandwidthMeter);
        }
        player = myExoPlayerFactory.player;

        addParameter("MIN_BUFFER_MS", bufferDurations[0]);
        addParameter("MAX_BUFFER_MS", bufferDurations[1]);
        addParameter("BUFFER_FOR_PLAYBACK_MS", bufferDurations[2]);
        addParameter("BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS", bufferDurations[3]);

        volume = 0.0f;
        player.setVolume(volume);

        if (runsOnMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }


        //Produces DataSource instances through which media data is loaded.
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        DefaultBandwidthMeter localBandwidthMeter = new DefaultBandwidthMeter();

        // Media is loaded through this data source with a user agent built from the app context
        // and the exoPlayer name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                RaltaTiaNdcSdk.appContext, //context
                Util.getUserAgent(RaltaTiaNdcSdk.appContext, "exoPlayer"),
                localBandwidthMeter);

        final ExtractorMediaSource.Factory sourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        sourceFactory.setExtractorsFactory(defaultExtractorsFactory);

        // Listeners are attached before prepare so the first buffering and ready states reach the
        // test.
        player.addListener(new ExoPlayerEventListener(this, player));
        player.addVideoListener(new ExoPlayerVideoListener(this));

        // Captured so the polling loop samples only the player of this start.
        final SimpleExoPlayer finalPlayer = player;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ends once release clears running or the player field no longer matches the
                // captured player; an interrupted sleep is printed and the loop continues.
                while (running && finalPlayer == player) {
                    if (finalPlayer != null) {
                        int bufferedPercentage = finalPlayer.getBufferedPercentage();
                        long bufferedPosition = finalPlayer.getBufferedPosition();
                        setBufferedPercentage(bufferedPercentage);
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Preparing sets off the state callbacks that start playback, so it comes last, after
        // listeners and polling are in place.
        if (runsOnMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    prepareSource(sourceFactory, resource);
                }
            });
        } else {
            prepareSource(sourceFactory, resource);
        }
    }

    @Override
    public final void stop() {
        player.clearVideoSurface();

        markStopped();
        release();
    }

    @Override
    public final long getDuration() {
        try {
            // -1 signals that the player could not report a duration.
            return player.getDuration();
        } catch (IllegalStateException e) {
            return -1L;
        }
    }

    @Override
    public final long getPosition() {
        try {
            // -1 when the player has been released and nulled, or when it throws
            // IndexOutOfBoundsException.
            return player != null
                    ? player.getCurrentPosition()
                    : -1L;
        } catch (IndexOutOfBoundsException indexOutOfBounds) {
            return -1L;
        }
    }

    @Override
    public final void release() {
        // Cleared first so the polling loop ends at its next check.
        running = false;

        if (player != null) {
            player.release();
        }
        // onReleased runs while the field still references the released instance; the field is
        // nulled afterwards.
        onReleased();
        player = null;
        volume = 0.0f;
    }

}
