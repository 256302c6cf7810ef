// Stand-in for UnifiedRemoteMetadataProvider (org.electricwisdom.unifiedremotemetadataprovider),
// which no registry here serves. It held the remote-control client of the playing app through the
// hidden remote-control display API of Android 4.x, which an app cannot reach today: commands go
// out as media key events, and the listeners are kept for the time a client reports.
package org.electricwisdom.unifiedremotemetadataprovider.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import org.electricwisdom.unifiedremotemetadataprovider.media.enums.MediaCommand;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnArtworkChangeListener;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnMetadataChangeListener;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;
import org.electricwisdom.unifiedremotemetadataprovider.media.listeners.OnRemoteControlFeaturesChangeListener;

public final class RemoteMetadataProvider {
    private static RemoteMetadataProvider instance;

    private final Context context;
    private boolean acquired;
    private int artworkWidth = -1;
    private int artworkHeight = -1;
    private String clientPackage;
    private OnMetadataChangeListener metadataChangeListener;
    private OnArtworkChangeListener artworkChangeListener;
    private OnPlaybackStateChangeListener playbackStateChangeListener;
    private OnRemoteControlFeaturesChangeListener featuresChangeListener;

    private RemoteMetadataProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RemoteMetadataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteMetadataProvider(context);
        }
        return instance;
    }

    public void acquireRemoteControls() {
        acquired = true;
    }

    /**
     * Artwork is asked for at the given size.
     */
    public void acquireRemoteControls(int maxArtworkWidth, int maxArtworkHeight) {
        artworkWidth = maxArtworkWidth;
        artworkHeight = maxArtworkHeight;
        acquired = true;
    }

    public void dropRemoteControls(boolean destroyRemoteControls) {
        acquired = false;
        if (destroyRemoteControls) {
            clientPackage = null;
        }
    }

    /**
     * Sends the command to the playing app as a press and release of its media key.
     */
    public boolean sendMediaCommand(MediaCommand command) {
        int keyCode;
        switch (command) {
            case PLAY:
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
                break;
            case PAUSE:
                keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
                break;
            case PLAY_PAUSE:
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                break;
            case NEXT:
                keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                break;
            case PREVIOUS:
                keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                break;
            case STOP:
                keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
                break;
            case REWIND:
                keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
                break;
            case FAST_FORWARD:
                keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                break;
            default:
                return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        return true;
    }

    /**
     * The launch intent of the app whose remote-control client reported last, or null when none
     * has.
     */
    public Intent getCurrentClientIntent() throws PackageManager.NameNotFoundException {
        if (clientPackage == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(clientPackage);
        if (intent == null) {
            throw new PackageManager.NameNotFoundException(clientPackage);
        }
        intent.setPackage(clientPackage);
        return intent;
    }

    public void setOnMetadataChangeListener(OnMetadataChangeListener listener) {
        metadataChangeListener = listener;
    }

    public void setOnArtworkChangeListener(OnArtworkChangeListener listener) {
        artworkChangeListener = listener;
    }

    public void setOnPlaybackStateChangeListener(OnPlaybackStateChangeListener listener) {
        playbackStateChangeListener = listener;
    }

    public void setOnRemoteControlFeaturesChangeListener(OnRemoteControlFeaturesChangeListener listener) {
        featuresChangeListener = listener;
    }
}
