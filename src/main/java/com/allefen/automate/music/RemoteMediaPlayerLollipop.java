/*
 * Follows the system's active media sessions and mirrors one of them to the PlayerListeners
 * inherited from MusicPlayer. play registers sessionsListener, and every session list, both the
 * first one and each later change, goes to attachController, which picks a controller, moves the
 * MediaController.Callback onto it and pulls its metadata. The callback feeds updateMetadata and
 * the playback state mapping. The shared controller field is also what seekTo, sendCommand and
 * getPosition act on, and until play has attached a controller, commands go out as media key
 * broadcasts instead.
 */
package com.allefen.automate.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.notifications.providers.RemoteControlService;
import com.allefen.automate.settings.SharedPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.List;

public class RemoteMediaPlayerLollipop extends MusicPlayer {
    /**
     * Artist and title of the last track handled by updateMetadata, used both to detect a track
     * change and to discard late album art loads.
     */
    private String lastTitle2;
    private String lastArtist2;

    private MediaController controller;
    /**
     * Callback currently registered on controller, kept so it can be unregistered before switching
     * to another session.
     */
    private MediaController.Callback registeredCallback;
    private MediaSessionManager sessionManager;

    /**
     * Held in a field so the same instance is passed to both the add call in play and the remove
     * call in pause.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private MediaSessionManager.OnActiveSessionsChangedListener sessionsListener =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(final List<MediaController> controllers) {
                    attachController(controllers);
                }
            };

    /**
     * Filled lazily on the first call to getKeyCode.
     */
    private HashMap<MediaCommand2, Integer> keyCodes;

    public RemoteMediaPlayerLollipop(Context context, AudioManager audioManager) {
        super(context, audioManager);
    }

    /**
     * Sends a press and release pair with the same timestamp. With a controller the events go
     * straight to that session; without one they are sent as ordered ACTION_MEDIA_BUTTON
     * broadcasts for whichever app receives them.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void sendMediaKey(int keyCode) {
        long eventTime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0);

        if(controller != null) {
            controller.dispatchMediaButtonEvent(downEvent);
            controller.dispatchMediaButtonEvent(upEvent);
        } else {
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            context.sendOrderedBroadcast(downIntent, null);

            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(upIntent, null);
        }
    }

    /**
     * Resolves artist and title through fallback keys; for example, a track with no artist but
     * album artist "X" shows "X", and either value becomes the unknown string when every key is
     * missing. Writes the values to the shared song info and notifies listeners once
     * synchronously, while null metadata is ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateMetadata(MediaMetadata metadata) {
        if (metadata != null) {
            try {
                // Set the song info (artist/title)
                String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                }
                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                }
                if (artist == null) {
                    artist = AppUtils.getString(R.string.unknown);
                }

                String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                if (title == null) {
                    title = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                }
                if (title == null) {
                    title = AppUtils.getString(R.string.unknown);
                }

                // MediaMetadata.getLong returns 0 when the session sets no duration, so listeners
                // and the song info get 0 in that case.
                long duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                for (PlayerListener listener : getListeners()) {
                    listener.onPositionChanged(duration);
                }

                // Load album art (attempt to find by URI if not directly attached)
                Bitmap albumArt = null;
                // Art errors are caught here so that the artist, title and duration below are
                // still published.
                try {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    if (albumArt == null) {
                        albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    }

                    if (albumArt == null) {
                        String artUri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                        if (artUri == null) {
                            artUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                        }

                        // Loaded asynchronously by Glide at up to 1024 by 1024; albumArt stays
                        // null in this pass, so on a track change the old art is cleared until the
                        // load completes.
                        if (artUri != null) {
                            // Captured so the callback can compare against the track that
                            // requested this image.
                            final String loadArtist = artist;
                            final String loadTitle = title;
                            Glide.with(AutoMateApplication.getInstance())
                                    .load(artUri)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>(1024, 1024) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap,
                                                                    GlideAnimation
                                                                            glideAnimation) {
                                            onCoverLoaded(bitmap, glideAnimation);
                                        }

                                        public void onCoverLoaded(Bitmap resource, GlideAnimation
                                                glideAnimation) {
                                            // lastArtist2 and lastTitle2 are set at the end of
                                            // updateMetadata, so when the load finishes they name
                                            // the newest track; an image for an older track is
                                            // dropped instead of replacing the current art.
                                            if (!TextUtils.equals(loadArtist, lastArtist2)
                                                    || !TextUtils.equals(loadTitle, lastTitle2)) {
                                                return;
                                            }
                                            getSongInfo().setAlbumArt(resource);
                                            for (PlayerListener listener : getListeners()) {
                                                listener.onSongChanged(getSongInfo());
                                            }
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getSongInfo().setArtist(artist);
                getSongInfo().setTitle(title);
                getSongInfo().setDuration(duration);

                // Art is replaced when the metadata carried a bitmap or the track changed; a
                // repeated update for the same track without a bitmap keeps the existing art,
                // including one delivered by an earlier URI load.
                boolean changed = albumArt != null
                        || !TextUtils.equals(artist, lastArtist2)
                        || !TextUtils.equals(title, lastTitle2);

                if (changed) {
                    getSongInfo().setAlbumArt(albumArt);
                }

                for (PlayerListener listener : getListeners()) {
                    listener.onSongChanged(getSongInfo());
                }

                // Updated only after listeners are notified, so the comparison above always sees
                // the previous track.
                lastArtist2 = artist;
                lastTitle2 = title;
            } catch(Exception e) {
                // A failure anywhere above is logged here instead of propagating into the session
                // callback.
                AppUtils.logException(e, "Exception in RemoteMediaPlayerLollipop.updateMetadata()");
            }
        }
    }

    /**
     * Picks the controller to follow: the first session in the list reporting STATE_PLAYING,
     * otherwise the one whose package matches MusicUtils.getDefaultPlayerPackage. With no match
     * the field becomes null, so commands fall back to broadcasts.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void attachController(final List<MediaController> controllers) {
        MediaController.Callback callback = new MediaController.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                updateMetadata(metadata);
            }

            @Override
            public void onPlaybackStateChanged(@NonNull PlaybackState state) {
                // Only PLAYING and BUFFERING pass through as themselves; every other state, such
                // as stopped or error, is reported to listeners as PAUSED.
                switch (state.getState()) {
                    case PlaybackState.STATE_PLAYING:
                        for (PlayerListener listener : getListeners()) {
                            listener.onStateChanged(PlayerListener.PlaybackState.PLAYING);
                        }
                        break;
                    case PlaybackState.STATE_BUFFERING:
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

            @Override
            public void onSessionEvent(String event, Bundle extras) {
                // Reads the field rather than a captured controller, so it refreshes from
                // whichever session is current.
                if (controller != null) {
                    updateMetadata(controller.getMetadata());
                }
            }
        };

        MediaController activeController = null;
        MediaController currentController = null;

        // The loop variable shadows the controller field, which stays unchanged until the
        // selection is finished.
        for (MediaController controller : controllers) {
            if (controller == null) {
                continue;
            }

            String appName = controller.getPackageName();
            // If no session is playing, the last session in the list from the default package is
            // the one kept.
            if (TextUtils.equals(appName, MusicUtils.getDefaultPlayerPackage())) {
                currentController = controller;
            }

            // If this controller is currently playing, use it and break from the loop
            int state = controller.getPlaybackState() == null ? -1 : controller.getPlaybackState()
                    .getState();
            // A session without a playback state gets -1, which never equals STATE_PLAYING, so it
            // can only be chosen through the default package match.
            if (state == PlaybackState.STATE_PLAYING) {
                activeController = controller;
                break;
            }
        }

        // If the user has a default player set, and they have another app playing, use that
        // instead
        if (activeController != null) {
            currentController = activeController;
        }

        // The old callback is removed before the field is reassigned; otherwise the previous
        // session would keep feeding updates after the switch.
        if (controller != null && registeredCallback != null) {
            controller.unregisterCallback(registeredCallback);
            registeredCallback = null;
        }

        controller = currentController;
        if (controller != null) {
            // Clears the previous app's art before onAppChanged, so the new app's first metadata
            // pass does not show stale art.
            getSongInfo().setAlbumArt((Bitmap) null);
            setAppInfo(MusicUtils.getApplicationInfo(controller.getPackageName()));

            for (PlayerListener listener : getListeners()) {
                listener.onAppChanged(appInfo);
            }

            controller.registerCallback(callback);
            registeredCallback = callback;
            // Pulls the current metadata at once, since the callback only reports later changes.
            updateMetadata(controller.getMetadata());
        }
    }

    /**
     * Maps a command to its media key code for sendMediaKey; commands absent from the map yield
     * null.
     */
    private Integer getKeyCode(MediaCommand2 mediaCommand) {
        if (keyCodes == null) {
            keyCodes = new HashMap<>();

            keyCodes.put(MediaCommand2.PLAY, KeyEvent.KEYCODE_MEDIA_PLAY);
            keyCodes.put(MediaCommand2.PAUSE, KeyEvent.KEYCODE_MEDIA_PAUSE);
            keyCodes.put(MediaCommand2.PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            keyCodes.put(MediaCommand2.NEXT, KeyEvent.KEYCODE_MEDIA_NEXT);
            keyCodes.put(MediaCommand2.PREV, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            keyCodes.put(MediaCommand2.STOP, KeyEvent.KEYCODE_MEDIA_STOP);
            keyCodes.put(MediaCommand2.PREV_30, KeyEvent.KEYCODE_MEDIA_REWIND);
            keyCodes.put(MediaCommand2.NEXT_30, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        }

        return keyCodes.get(mediaCommand);
    }

    /**
     * Seeks only when a controller is attached; otherwise the call has no effect.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void seekTo(long millis) {
        if (controller != null) {
            controller.getTransportControls().seekTo(millis);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void sendCommand(MusicPlayer.MediaCommand2 command) {
        // If a user has force legacy media controls enabled, or we don't have a controller, send
        // the media key event instead
        if (SharedPrefs.getBoolean("pref_use_legacy_media_controls", false) || controller == null) {
            sendMediaKey(getKeyCode(command));
        } else {
            MediaController.TransportControls controls = controller.getTransportControls();
            switch (command) {
                case PLAY: {
                    controls.play();
                    break;
                }
                case PAUSE: {
                    controls.pause();
                    break;
                }
                case PLAY_PAUSE: {
                    // The toggle decides from MusicUtils.isMusicActive on the AudioManager, not
                    // from this session's own playback state.
                    if (MusicUtils.isMusicActive(audioManager)) {
                        controls.pause();
                    } else {
                        controls.play();
                    }

                    break;
                }
                case NEXT: {
                    controls.skipToNext();
                    break;
                }
                case PREV: {
                    controls.skipToPrevious();
                    break;
                }
                case STOP: {
                    controls.stop();
                    break;
                }
                case PREV_30: {
                    // Steps are 30,000 ms from getPosition; for example, 45,000 becomes 15,000 or
                    // 75,000. Without a playback state the base is -1.
                    controls.seekTo(getPosition() - (1000 * 30));
                    break;
                }
                case NEXT_30: {
                    // Same 30,000 ms step as PREV_30, added instead of subtracted.
                    controls.seekTo(getPosition() + (1000 * 30));
                    break;
                }
            }
        }
    }

    /**
     * Acts only on Lollipop or later with notification listener access, because getActiveSessions
     * requires the RemoteControlService component to be an enabled listener. It attaches to the
     * current sessions at once and then registers for changes, which also go through
     * attachController.
     */
    @Override
    public void play() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                MusicUtils.isNotificationListenerEnabled(context)) {
            sessionManager = (MediaSessionManager) context.getSystemService(
                    Context.MEDIA_SESSION_SERVICE);

            if(MusicUtils.isNotificationListenerEnabled(context)) {
                attachController(sessionManager.getActiveSessions(new ComponentName(context,
                        RemoteControlService.class)));

                sessionManager.addOnActiveSessionsChangedListener(sessionsListener,
                        new ComponentName(context, RemoteControlService.class));
            }
        }
    }

    /**
     * Only stops listening for session changes; the current controller and its callback stay
     * registered, so metadata from that session still arrives.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void pause() {
        if(sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        }
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    /**
     * Reads the position from the session's playback state, and returns -1 when there is no
     * controller or no state.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public long getPosition() {
        if(controller != null && controller.getPlaybackState() != null) {
            return controller.getPlaybackState().getPosition();
        } else {
            return -1;
        }
    }
}
