/*
 * Controls media playback on older Android versions through the RemoteMetadataProvider library.
 * play() obtains the provider, acquires remote controls on versions below KitKat, and installs
 * listeners that turn metadata, artwork and playback-state callbacks into PlayerListener events,
 * updating the song info and app info on the way. sendCommand maps each command one to one onto
 * the library's MediaCommand values, and pause() drops the remote controls. Seeking and position
 * are not supported.
 */
package com.allefen.automate.music;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import org.electricwisdom.unifiedremotemetadataprovider.media.RemoteMetadataProvider;
import org.electricwisdom.unifiedremotemetadataprovider.media.enums.MediaCommand;
import org.electricwisdom.unifiedremotemetadataprovider.media.enums.PlayState;
import org.electricwisdom.unifiedremotemetadataprovider.media.enums.RemoteControlFeature;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnArtworkChangeListener;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnMetadataChangeListener;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnRemoteControlFeaturesChangeListener;

import com.allefen.automate.AppUtils;

import timber.log.Timber;

public class RemoteMediaControllerJellyBean extends MusicPlayer {

    /**
     * Set in play(); sendCommand, pause and getOrCreateCard check it for null, so calling them
     * before play() does nothing.
     */
    private RemoteMetadataProvider metadataProvider;

    public RemoteMediaControllerJellyBean(Context context, AudioManager audioManager) {
        super(context, audioManager);
    }

    @Override
    public void seekTo(long pos) {
        // Seeking is not supported here
    }

    @Override
    public void sendCommand(MediaCommand2 command) {
        if (metadataProvider != null) {
            switch (command) {
                case PLAY:
                    metadataProvider.sendMediaCommand(MediaCommand.PLAY);
                    break;
                case PAUSE:
                    metadataProvider.sendMediaCommand(MediaCommand.PAUSE);
                    break;
                case PLAY_PAUSE:
                    metadataProvider.sendMediaCommand(MediaCommand.PLAY_PAUSE);
                    break;
                case NEXT:
                    metadataProvider.sendMediaCommand(MediaCommand.NEXT);
                    break;
                case PREV:
                    metadataProvider.sendMediaCommand(MediaCommand.PREVIOUS);
                    break;
                case STOP:
                    metadataProvider.sendMediaCommand(MediaCommand.STOP);
                    break;
            }
        }
    }

    @Override
    public void play() {
        try {
            metadataProvider = RemoteMetadataProvider.getInstance(context);

            // Below Jelly Bean MR2 the no-argument acquire is used, and from MR2 up to KitKat the
            // variant with 300, 300; on KitKat and above neither runs, though the listeners below
            // are still installed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                metadataProvider.acquireRemoteControls();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                metadataProvider.acquireRemoteControls(300,300);
            }

            metadataProvider.setOnMetadataChangeListener(new OnMetadataChangeListener() {
                @Override
                public void onMetadataChanged(String artistName, String trackName, String albumName, String composer, long duration) {
                    // Duration is passed through onPositionChanged before the song fields are set
                    // and onSongChanged fires.
                    for (PlayerListener listener : getListeners()) {
                        listener.onPositionChanged(duration);
                    }

                    // Set the information about the current song
                    getSongInfo().setArtist(artistName);
                    getSongInfo().setTitle(trackName);
                    getSongInfo().setDuration(duration);

                    for (PlayerListener listener : getListeners()) {
                        listener.onSongChanged(getSongInfo());
                    }

                    // App info is resolved and announced only when no app is known yet or the
                    // package differs. For example, two tracks in a row from the same package fire
                    // onAppChanged only for the first.
                    String currentApp = getOrCreateCard();
                    if (getAppInfo() == null || !TextUtils.equals(currentApp, getAppInfo().packageName)) {
                        setAppInfo(MusicUtils.getApplicationInfo(currentApp));

                        for (PlayerListener listener : getListeners()) {
                            listener.onAppChanged(getAppInfo());
                        }
                    }
                }
            });

            metadataProvider.setOnArtworkChangeListener(new OnArtworkChangeListener() {
                @Override
                public void onArtworkChanged(Bitmap albumArt) {
                    try {
                        // A usable bitmap is replaced by an immutable copy; a null or recycled one
                        // clears the artwork.
                        if (albumArt != null && !albumArt.isRecycled()) {
                            albumArt = albumArt.copy(albumArt.getConfig(), false);
                        } else {
                            albumArt = null;
                        }

                        getSongInfo().setAlbumArt(albumArt);

                        for (PlayerListener listener : getListeners()) {
                            listener.onSongChanged(songInfo);
                        }
                    } catch (Exception e) {
                        // Artwork failures are ignored
                    }
                }
            });

            metadataProvider.setOnPlaybackStateChangeListener(new OnPlaybackStateChangeListener() {
                @Override
                public void onPlaybackStateChanged(PlayState playState) {
                    // PLAYING and BUFFERING map directly; every other state is reported as PAUSED.
                    switch (playState) {
                        case PLAYING:
                            for (PlayerListener listener : getListeners()) {
                                listener.onStateChanged(PlayerListener.PlaybackState.PLAYING);
                            }
                            break;
                        case BUFFERING:
                            for (PlayerListener listener : getListeners()) {
                                listener.onStateChanged(PlayerListener.PlaybackState.BUFFERING);
                            }
                            break;
                        default:
                            for (PlayerListener listener : getListeners()) {
                                listener.onStateChanged(PlayerListener.PlaybackState.PAUSED);
                            }
                            break;
                    }
                }
            });

            metadataProvider.setOnRemoteControlFeaturesChangeListener(new OnRemoteControlFeaturesChangeListener() {
                @Override
                public void onFeaturesChanged(List<RemoteControlFeature> controlFeatures) {
                    Timber.d(controlFeatures.toString());
                }
            });

            // Sets the initial app info without notifying listeners; a null package leaves the
            // previous app info in place.
            String currentApp = getOrCreateCard();
            if (currentApp != null) {
                setAppInfo(MusicUtils.getApplicationInfo(currentApp));
            }
        } catch (Exception e) {
            // Any exception during setup is logged; listeners registered before the failure stay
            // installed.
            AppUtils.logException(e, "Exception in RemoteMediaControllerJellyBean.bind()");
        }
    }

    @Override
    public void pause() {
        if (metadataProvider != null) {
            // Calls dropRemoteControls with true whenever play() has set the provider.
            metadataProvider.dropRemoteControls(true);
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns a constant false.
        return false;
    }

    @Override
    public long getPosition() {
        // Position is not available here
        return -1;
    }

    /** Returns the package name of the current remote control client, or null. */
    private String getOrCreateCard() {
        // Reads the package of the current client's intent; null when play() has not run, when
        // there is no client intent, or when the lookup throws NameNotFoundException.
        if (metadataProvider != null) {
            try {
                Intent clientIntent = metadataProvider.getCurrentClientIntent();

                if (clientIntent != null) {
                    return clientIntent.getPackage();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e);
            }
        }

        return null;
    }
}
