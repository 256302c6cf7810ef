/*
 * Base for music player backends. Subclasses implement the playback commands, while this class
 * keeps the song and app info, the listener list and a music card shared on the home screen. At
 * construction it registers its own listener, so app changes update the card's icon and song
 * changes go through onSongChanged. That method saves the title, artist and art to the card,
 * refreshes the notification, and calls onInfoChanged on every listener when the title or artist
 * differs from the previous call. The card is held in a static field, so all player instances
 * share it.
 */
package com.allefen.automate.music;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.ui.AppCard;

import java.util.ArrayList;
import java.util.List;

public abstract class MusicPlayer {
    protected Context context;
    protected ApplicationInfo appInfo;
    protected SongInfo songInfo;
    protected final AudioManager audioManager;
    private List<PlayerListener> listeners = new ArrayList<>();
    private String lastTitle, lastArtist;

    // Shared home card
    private static AppCard notificationCard;

    /**
     * Bridges listener callbacks back into this player; only app and song changes are acted on,
     * and the other three callbacks do nothing.
     */
    private PlayerListener songListener = new PlayerListener() {
        @Override
        public void onPositionChanged(long position) {

        }

        @Override
        public void onAppChanged(ApplicationInfo applicationInfo) {
            updateAppIcon(applicationInfo);
        }

        @Override
        public void onStateChanged(PlaybackState playbackState) {
        }

        @Override
        public void onSongChanged(SongInfo songInfo) {
            MusicPlayer.this.onSongChanged(songInfo);
        }

        @Override
        public void onInfoChanged() {

        }
    };

    public enum MediaCommand2 {
        PLAY, PAUSE, PLAY_PAUSE, NEXT, PREV, STOP, NONE, PREV_30, NEXT_30
    };

    public MusicPlayer(Context context, AudioManager audioManager) {
        this.context = context;
        this.songInfo = new SongInfo();
        this.audioManager = audioManager;

        // The list is empty at this point, so this listener is always first, ahead of any added
        // later.
        this.addListener(songListener);
    }

    private AppCard getOrCreateCard() {
        // Rebuilds the card when the factory no longer has a music card or none is cached, and
        // otherwise reuses the cached one. A rebuild sets the app label (or the unknown string
        // when no app info resolves), a press-to-launch subtitle and the default album art.
        if (HomeItemFactory.getHomeCard(AppCard.CardType.MUSIC, false) == null || notificationCard == null) {
            Bitmap c = AppUtils.drawableToBitmap(AutoMateApplication.getInstance().getResources()
                .getDrawable(R.drawable.default_album_art));

            // Get the home card
            notificationCard = HomeItemFactory.getHomeCard(AppCard.CardType.MUSIC, true);

            if (getAppInfo() != null) {
                // Concatenating with an empty string turns the CharSequence label into a String.
                String title = "" + getAppInfo().loadLabel(AutoMateApplication.getInstance().getPackageManager());
                notificationCard.setTitle(title);
            } else {
                String title = AppUtils.getFormattedString(R.string.unknown, new String[0]);
                notificationCard.setTitle(title);
            }

            notificationCard.setSubtitle(AppUtils.getFormattedString(R.string.press_to_launch, new String[0]));
            notificationCard.saveIcon(c);
        }

        return notificationCard;
    }

    public List<PlayerListener> getListeners() {
        return listeners;
    }

    public abstract void sendCommand(MediaCommand2 command);
    public abstract void play();
    public abstract void pause();
    public abstract boolean isPlaying();
    public abstract void seekTo(long pos);
    public abstract long getPosition();

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void addListener (PlayerListener listener) {
        // Duplicates are ignored, so adding the same listener twice still gives one callback per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onSongChanged(SongInfo info) {
        // Save stuff to home icons before we notify the listeners
        AppCard homeCard = getOrCreateCard();

        if (homeCard != null) {
            homeCard.setTitle(info.getTitle());
            homeCard.setSubtitle(info.getArtist());

            // Falls back to the default art so the card never keeps the previous song's cover.
            if (info.getAlbumArt() == null) {
                homeCard.saveIcon(AppUtils.drawableToBitmap(context.getResources()
                    .getDrawable(R.drawable.default_album_art)));
            } else {
                homeCard.saveIcon(info.getAlbumArt());
            }

            BaseActivity.refreshNotification(homeCard);
        }

        // Only notify the listeners if the title or artist changed
        if (!TextUtils.equals(lastTitle, info.getTitle()) ||
                !TextUtils.equals(lastArtist, info.getArtist())) {
            // Compares against the previous call's values. TextUtils.equals treats two nulls as
            // equal, so a first song with a null title and artist sends no onInfoChanged.
            for (PlayerListener listener : getListeners()) {
                listener.onInfoChanged();
            }
        }

        // Updated even when nothing was sent, so the next call compares against this song.
        lastTitle = info.getTitle();
        lastArtist = info.getArtist();
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void updateAppIcon(ApplicationInfo applicationInfo) {
        AppCard homeCard = getOrCreateCard();

        // A null applicationInfo leaves the icon unchanged, though getOrCreateCard may already
        // have rebuilt the card.
        if (homeCard != null && applicationInfo != null) {
            homeCard.setBitmap(AppUtils.drawableToBitmap(applicationInfo
                .loadIcon(AutoMateApplication.getInstance().getPackageManager())));

            BaseActivity.refreshNotification(homeCard);
        }
    }

    public void removeListener (PlayerListener listener) {
        listeners.remove(listener);
    }

    public ApplicationInfo getAppInfo() {
        // Lazily resolves the default player package. If that yields null, appInfo stays null and
        // the lookup, which may show a toast and switch screens, repeats on every call.
        if (appInfo == null) appInfo = MusicUtils.getApplicationInfo(MusicUtils.getDefaultPlayerPackage());
        return appInfo;
    }
}
