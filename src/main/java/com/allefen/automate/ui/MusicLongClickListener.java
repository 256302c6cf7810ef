/*
 * Forwards long presses on the music tab to BottomNavigationManager.onMusicLongClick, passing the
 * music player captured when the tab was built.
 */
package com.allefen.automate.ui;

import android.view.View;

import com.allefen.automate.music.MusicPlayer;

final class MusicLongClickListener implements android.view.View.OnLongClickListener {
    private final MusicPlayer musicSession;

    MusicLongClickListener(MusicPlayer musicSession) {
        this.musicSession = musicSession;
    }

    @Override
    public boolean onLongClick(View view) {
        return BottomNavigationManager.onMusicLongClick(musicSession, view);
    }
}
