// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a player that does not render; see SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that neither decodes nor draws (no renderer is rebuilt). prepare() loads the bytes of
 * every part of the source on a loader thread and reports BUFFERING, then READY once each part's
 * stream is open, and an error when a part cannot be loaded. While READY and playWhenReady, the
 * position follows the clock; the duration stays unknown, as no container is parsed. Listeners are
 * called on the looper of the thread that built the player.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    final DefaultLoadControl loadControl;
    private volatile int state = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile boolean released;
    private volatile long loadedBytes;
    private volatile long expectedBytes;
    private volatile boolean loaded;
    private long positionMs;
    private long playingSince = -1;
    private float volume = 1f;
    private Thread loader;

    SimpleExoPlayer(DefaultLoadControl loadControl) {
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void clearVideoSurface() {
    }

    public void prepare(MediaSource source) {
        final List<ExtractorMediaSource> parts = source.getParts();
        setState(STATE_BUFFERING);
        post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onLoadingChanged(true);
                }
            }
        });
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                load(parts);
            }
        }, "stand-in-exoplayer-loader");
        loader.start();
    }

    private void load(List<ExtractorMediaSource> parts) {
        List<InputStream> streams = new ArrayList<>();
        try {
            long expected = 0;
            for (ExtractorMediaSource part : parts) {
                URLConnection connection = part.dataSourceFactory.open(part.getUri());
                long length = connection.getContentLengthLong();
                expected = length < 0 || expected < 0 ? -1 : expected + length;
                streams.add(connection.getInputStream());
            }
            expectedBytes = expected;
            if (!released) {
                setState(STATE_READY);
            }
            byte[] buffer = new byte[16 * 1024];
            for (InputStream stream : streams) {
                int read;
                while (!released && (read = stream.read(buffer)) != -1) {
                    loadedBytes += read;
                }
            }
            loaded = !released;
            post(new Runnable() {
                @Override
                public void run() {
                    for (Player.EventListener listener : listeners) {
                        listener.onLoadingChanged(false);
                    }
                }
            });
        } catch (final IOException e) {
            if (!released) {
                state = STATE_IDLE;
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        } finally {
            for (InputStream stream : streams) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized void setState(final int newState) {
        updatePosition();
        state = newState;
        final boolean play = playWhenReady;
        post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(play, newState);
                }
            }
        });
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        boolean firstFrame = playWhenReady && state == STATE_READY && positionMs == 0 && playingSince < 0;
        setState(state);
        if (firstFrame) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (VideoListener listener : videoListeners) {
                        listener.onRenderedFirstFrame();
                    }
                }
            });
        }
    }

    /** Folds the time played since the last change into the position. */
    private synchronized void updatePosition() {
        long now = SystemClock.elapsedRealtime();
        if (playingSince >= 0) {
            positionMs += now - playingSince;
        }
        playingSince = playWhenReady && state == STATE_READY && !released ? now : -1;
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    public synchronized long getCurrentPosition() {
        updatePosition();
        return positionMs;
    }

    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    public int getBufferedPercentage() {
        if (loaded) {
            return 100;
        }
        long expected = expectedBytes;
        return expected > 0 ? (int) Math.min(100, loadedBytes * 100 / expected) : 0;
    }

    public synchronized void release() {
        updatePosition();
        released = true;
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        if (loader != null) {
            loader.interrupt();
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
