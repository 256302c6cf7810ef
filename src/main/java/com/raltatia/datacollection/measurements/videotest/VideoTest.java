package com.raltatia.datacollection.measurements.videotest;

import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.configurations.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One playback of a video on a player. The player subclass reports its steps here; this records
 * them as events and figures (time to first frame, buffering, size, buffered share), follows the
 * position while playing (stopping once targetDuration is reached) and tells its listener when
 * the playback is over (stopped, failed or at its end).
 */
public abstract class VideoTest implements Serializable {

    /**
     * How a playback ended.
     */
    public enum State {
        RUNNING,
        STOPPED,
        FAILED,
        COMPLETED
    }

    /**
     * Told of the position while the video plays (the test itself stops at targetDuration).
     */
    public interface OnProgressListener {
        void onProgress(long position);
    }

    /**
     * Told once when the playback is over.
     */
    interface OnReleasedListener {
        void onReleased(VideoTest test);
    }

    private static final long PROGRESS_INTERVAL_MILLIS = 200;

    /**
     * Min buffer, max buffer, buffer for playback, buffer for playback after rebuffer (ms), as the
     * video config sets them.
     */
    int[] bufferDurations = {
            ConfigManager.getInstance().config.getMinBufferMs(),
            ConfigManager.getInstance().config.getMaxBufferMs(),
            ConfigManager.getInstance().config.getBufferForPlaybackMs(),
            ConfigManager.getInstance().config.getBufferForPlaybackAfterRebufferMs()
    };
    /** Milliseconds of playback after which the test stops; 0 or less for none. */
    public long targetDuration;
    @NonNull
    public transient VideoTestUIListener callback = new VideoTestUIListener() {
        @Override
        public void onSeekEnd() {
        }
    };
    @Nullable
    transient VideoViewListener viewListener;
    @Nullable
    public transient OnProgressListener progressListener;
    @Nullable
    transient OnReleasedListener releasedListener;

    Boolean seeking = false;
    int seekCount;
    long seekDuration;
    long totalSeekDuration;

    State state = State.RUNNING;
    String videoUrl;
    long startTime = -1;
    long playbackStartTime = -1;
    long firstFrameTime = -1;
    long videoDuration = -1;
    long lastPosition = -1;
    int bufferedPercentage;
    int bufferingCount;
    long bufferingStartTime = -1;
    long totalBufferingTime;
    int width;
    int height;
    private boolean released;
    @NonNull
    final List<Event> events = new CopyOnWriteArrayList<>();
    @NonNull
    final JSONObject parameters = new JSONObject();
    private transient Timer progressTimer;

    static long timeNow() {
        return SystemClock.uptimeMillis();
    }

    public abstract void start(@NonNull VideoResource resource);

    public abstract void stop();

    public abstract void fail();

    public abstract long getDuration();

    public abstract long getPosition();

    abstract void release();

    /**
     * Whether the player is driven from the main thread (a player made on the main looper calls
     * back there).
     */
    final boolean runsOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    final void setVideoUrl(String url) {
        videoUrl = url;
        startTime = timeNow();
        addEvent("VIDEO_START", new Event.Extra("URL", url));
    }

    final void addParameter(String name, int value) {
        try {
            parameters.put(name, value);
        } catch (JSONException ignored) {
        }
    }

    final void addEvent(String name, @Nullable Event.Extra... extras) {
        events.add(new Event(name, extras, startTime <= 0 ? 0 : startTime));
    }

    final void setBufferedPercentage(int percentage) {
        bufferedPercentage = percentage;
    }

    final void setVideoDuration(long duration) {
        videoDuration = duration;
    }

    final void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
        addEvent("VIDEO_SIZE", new Event.Extra("WIDTH", width), new Event.Extra("HEIGHT", height));
        if (viewListener != null) {
            viewListener.onVideoSizeChanged(width, height);
        }
    }

    final synchronized void onBufferingStart() {
        if (bufferingStartTime < 0 && state == State.RUNNING) {
            bufferingStartTime = timeNow();
            bufferingCount++;
            addEvent("VIDEO_BUFFERING_START");
        }
    }

    final synchronized void onBufferingEnd() {
        if (bufferingStartTime >= 0) {
            totalBufferingTime += timeNow() - bufferingStartTime;
            bufferingStartTime = -1;
            addEvent("VIDEO_BUFFERING_END");
        }
    }

    final void beforePlaybackStart() {
        addEvent("VIDEO_PLAYBACK_REQUESTED");
    }

    /**
     * Playback has begun: the position is followed from now on.
     */
    final synchronized void afterPlaybackStart() {
        if (playbackStartTime >= 0 || state != State.RUNNING) {
            return;
        }
        playbackStartTime = timeNow();
        addEvent("VIDEO_PLAYBACK_STARTED");
        progressTimer = new Timer("VideoTestProgress");
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onProgressTick();
            }
        }, PROGRESS_INTERVAL_MILLIS, PROGRESS_INTERVAL_MILLIS);
    }

    private void onProgressTick() {
        long position = getPosition();
        if (position < 0 || state != State.RUNNING) {
            return;
        }
        lastPosition = position;
        if (progressListener != null) {
            progressListener.onProgress(position);
        }
        if (targetDuration > 0 && position >= targetDuration && state == State.RUNNING) {
            stop();
        }
    }

    /**
     * Only the first report counts: a player may tell of its first frame more than once.
     */
    final synchronized void onFirstFrameRendered() {
        if (firstFrameTime < 0 && startTime >= 0) {
            firstFrameTime = timeNow();
            addEvent("VIDEO_FIRST_FRAME");
        }
    }

    final void recordSeek() {
        addEvent("VIDEO_SEEK", new Event.Extra("DURATION", seekDuration));
    }

    final synchronized void markFailed() {
        if (state == State.RUNNING) {
            state = State.FAILED;
            addEvent("VIDEO_FAILED");
        }
    }

    final synchronized void markStopped() {
        if (state == State.RUNNING) {
            state = State.STOPPED;
            addEvent("VIDEO_STOPPED");
        }
    }

    /**
     * The player is released: the playback is over. A release with no failure or stop before it
     * is a playback that reached its end.
     */
    final void onReleased() {
        OnReleasedListener listener;
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            long position = getPosition();
            if (position >= 0) {
                lastPosition = position;
            }
            onBufferingEnd();
            if (state == State.RUNNING) {
                state = State.COMPLETED;
                addEvent("VIDEO_COMPLETED");
            }
            listener = releasedListener;
        }
        if (listener != null) {
            listener.onReleased(this);
        }
    }

    @NonNull
    final String eventsToJson() {
        JSONArray array = new JSONArray();
        for (Event event : events) {
            array.put(event.toJson());
        }
        return array.toString();
    }

    /**
     * Milliseconds from the start to the first frame, or -1 before it.
     */
    final long getTimeToFirstFrame() {
        return firstFrameTime < 0 ? -1 : firstFrameTime - startTime;
    }
}
