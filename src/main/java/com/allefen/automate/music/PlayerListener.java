/*
 * Callbacks that MusicPlayer keeps in its listener list; PlaybackState holds the three states
 * onStateChanged can report.
 */
package com.allefen.automate.music;

import android.content.pm.ApplicationInfo;

/**
 * Interface to listen for song and player changes.
 *
 */
public interface PlayerListener {
    enum PlaybackState {PLAYING, PAUSED, BUFFERING};

    void onPositionChanged(long position);
    void onAppChanged(ApplicationInfo applicationInfo);
    void onStateChanged(PlaybackState playbackState);
    void onSongChanged(SongInfo songInfo);
    void onInfoChanged();
}
