/*
 * Drives a media player through Android's RemoteController, reached by binding to
 * RemoteControlService. play() creates the service connection and binds. When the service
 * connects, the callback builds the RemoteController on that service, registers it with
 * AudioManager, configures artwork and position sync, attaches the client update listener and
 * marks the player connected. Commands become media key down/up pairs, and client callbacks become
 * PlayerListener events for playback state, song metadata and the source app. pause() unregisters
 * the controller while connected and unbinds, and the connected flag together with the service
 * field gates command sending.
 */
package com.allefen.automate.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.notifications.providers.RemoteControlService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * Controller for the remote client.
 */

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class RemoteControllerKitKat extends MusicPlayer {

    /**
     * Created in onServiceConnected and kept after a disconnect or pause; null until the first
     * connection, which is why seekTo and getPosition check it.
     */
    private RemoteController remoteController;
    private RemoteControlService service;
    private ServiceConnection serviceConnection;
    /**
     * Assigned at the end of play(), after bindService, and handed to the service inside
     * onServiceConnected.
     */
    private RemoteController.OnClientUpdateListener clientUpdateListener;
    /**
     * Set true only after onServiceConnected has finished setup, and false in
     * onServiceDisconnected; together with service it gates sendCommand through isBound().
     */
    private boolean connected;

    public RemoteControllerKitKat(Context context, AudioManager audioManager) {
        super(context, audioManager);
    }

    @Override
    public void seekTo(long pos) {
        if (remoteController != null) {
            remoteController.seekTo(pos);
        }
    }

    /** Used to receive callbacks from the service for music events, like metadata changes. */
    public void setUpdateListener(RemoteController.OnClientUpdateListener listener) {
        // Dereferences service directly, so it needs a connected service; onServiceConnected calls
        // it right after assigning service.
        service.setClientUpdateListener(listener);
    }

    /** Sends a media command (play, pause, prev, next, stop) as media key events. **/
    @Override
    public void sendCommand(MediaCommand2 command) {
        // Each case checks isBound() before sending a key, because sendMediaKey dereferences
        // remoteController without a null check.
        switch (command) {
            case PLAY:
                // Tries the dedicated PLAY key first; if either the down or the up event is
                // rejected, it falls back to the toggle key. For example, a player that rejects
                // KEYCODE_MEDIA_PLAY still gets KEYCODE_MEDIA_PLAY_PAUSE.
                if (isBound() && !sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY)) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                }
                break;
            case PAUSE:
                if (isBound() && !sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE)) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                }
                break;
            case PLAY_PAUSE:
                // Picks a direction from the audio state instead of sending the toggle key: active
                // music becomes PAUSE, anything else PLAY, and the recursive call reapplies the
                // key fallback above.
                if (MusicUtils.isMusicActive(audioManager)) {
                    if (isBound()) {
                        sendCommand(MediaCommand2.PAUSE);
                    }
                } else {
                    if (isBound()) {
                        sendCommand(MediaCommand2.PLAY);
                    }
                }
                break;
            case NEXT:
                if (isBound()) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                }
                break;
            case PREV:
                if (isBound()) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                }
                break;
            case STOP:
                if (isBound()) {
                    sendMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void updateMetadata(RemoteController.MetadataEditor metadataEditor) {
        if (metadataEditor != null) {
            // Artist falls back from artist to album artist to album, then to the localized
            // unknown string. For example, with no artist or album artist but album "A", the
            // artist shown is "A".
            String artistName = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                    metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
                            metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, AppUtils.getFormattedString(R.string.unknown)))
            );
            String songName = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, AppUtils.getFormattedString(R.string.unknown));
            // A missing duration becomes 1, not 0.
            long duration = metadataEditor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 1);

            // Listeners get the duration through onPositionChanged before the song info is updated
            // and onSongChanged fires.
            for (PlayerListener listener : getListeners()) {
                listener.onPositionChanged(duration);
            }

            // Get the album art
            Bitmap artwork = metadataEditor.getBitmap(android.media.RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);

            // Set the information about the current song
            getSongInfo().setArtist(artistName);
            getSongInfo().setTitle(songName);
            getSongInfo().setDuration(duration);
            getSongInfo().setAlbumArt(artwork);

            // onSongChanged receives the shared song info object only after all four fields are
            // set.
            for (PlayerListener listener : getListeners()) {
                listener.onSongChanged(getSongInfo());
            }
        }
    }

    /**
     * Reaches a hidden AudioManager method through reflection to turn on playback position sync
     * for the controller's display. The mode is only checked and logged; the invocation always
     * passes true. Each lookup failure is logged and later steps go on with null, and runtime
     * exceptions not caught here reach the catch in configureController.
     */
    private void enablePositionSync(RemoteController remoteController, int mode) {
        if ((mode != RemoteController.POSITION_SYNCHRONIZATION_NONE) && (mode != RemoteController.POSITION_SYNCHRONIZATION_CHECK)) {
            Timber.e("Unknown synchronization mode %s", mode);
        }

        // IRemoteControlDisplay
        Class<?> IRemoteControlDisplayClass = null;
        try {
            IRemoteControlDisplayClass = Class
                    .forName("android.media.IRemoteControlDisplay");
        } catch (ClassNotFoundException e) {
            Timber.e("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }

        Method remoteControlDisplayWantsPlaybackPositionSyncMethod = null;
        try {
            remoteControlDisplayWantsPlaybackPositionSyncMethod = AudioManager.class.getDeclaredMethod(
                    "remoteControlDisplayWantsPlaybackPositionSync", IRemoteControlDisplayClass, boolean.class);
            remoteControlDisplayWantsPlaybackPositionSyncMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Timber.e("Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't access it with reflection");
        }

        // RemoteControlDisplay referenced by the remote controller
        Object remoteControlDisplayWeakRef = null;
        try {
            // mRcd is read from the controller held in the field, not from the parameter; both are
            // the same object when called from configureController.
            Field mRcdFld = RemoteController.class.getDeclaredField("mRcd");
            mRcdFld.setAccessible(true);
            remoteControlDisplayWeakRef = mRcdFld.get(this.remoteController);
        } catch (NoSuchFieldException e) {
            Timber.e("Field mRcd doesn't exist, can't access it with reflection");
        } catch (IllegalAccessException e) {
            Timber.e("Field mRcd can't be accessed - access denied");
        } catch (IllegalArgumentException e) {
            Timber.e("Field mRcd can't be accessed - invalid argument");
        }

        // Invoke the previously looked up
        // remoteControlDisplayWantsPlaybackPositionSync method on the audio
        // manager with the remote control display reference.
        if (remoteControlDisplayWantsPlaybackPositionSyncMethod != null) {
            try {
                // cast checks that the mRcd value is an IRemoteControlDisplay; a mismatch throws
                // ClassCastException, which is not caught here.
                remoteControlDisplayWantsPlaybackPositionSyncMethod.invoke(
                        audioManager, IRemoteControlDisplayClass.cast(remoteControlDisplayWeakRef), true);
            } catch (IllegalAccessException e) {
                Timber.e("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
            } catch (IllegalArgumentException e) {
                Timber.e("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
            } catch (InvocationTargetException e) {
                Timber.e("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
            }
        }
    }

    /**
     * Sends a key down and a key up event for the given key code through the remote controller.
     *
     * @param keyCode Code representing the command to be sent
     * @return true if both events were sent, false otherwise
     */
    private boolean sendMediaKey(int keyCode) {
        boolean result = false;
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // The up event is sent even when the down event is rejected.
        boolean sentDown = remoteController.sendMediaKeyEvent(keyEventDown);

        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        boolean sentUp = remoteController.sendMediaKeyEvent(keyEventUp);

        // True only when both the down and the up event were accepted.
        if (sentDown && sentUp) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true if the remote control service is bound.
     */
    private boolean isBound() {
        return connected && service != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void registerController() {
        try {
            // A false return is only logged; setup in onServiceConnected continues either way.
            if (!audioManager.registerRemoteController(remoteController)) {
                Timber.e("Notification access not enabled.");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Calls a hidden RemoteController method through reflection to get the current client's
     * package name; any exception prints its stack trace and returns null.
     */
    private String getClientPackageName() {
        try {
            // Any reflection failure yields a null package name, which is still passed to
            // getApplicationInfo.
            Method getRemoteControlClientPackageNameMethod = RemoteController.class.getDeclaredMethod("getRemoteControlClientPackageName");
            if (getRemoteControlClientPackageNameMethod != null) {
                getRemoteControlClientPackageNameMethod.setAccessible(true);
                return (String) getRemoteControlClientPackageNameMethod.invoke(remoteController);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds to the remote control service.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void play() {
        // The callbacks run after bindService returns, so they use whatever the fields hold at
        // that time, including clientUpdateListener assigned below.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                RemoteControlService.RCBinder b = (RemoteControlService.RCBinder)binder;
                service = b.getService();

                // The controller is built on the connected service, so it can exist only from here
                // on; registration, configuration and listener attachment follow because each uses
                // remoteController or service.
                remoteController = new RemoteController(AutoMateApplication.getAppContext(), service);
                registerController();
                configureController();
                setUpdateListener(clientUpdateListener);
                // Set only after setup, so sendCommand does nothing until the controller is
                // registered and configured.
                connected = true;
                String packageName = getClientPackageName();
                setAppInfo(MusicUtils.getApplicationInfo(packageName));
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Only the flag is cleared. The controller and service are kept, so getPosition()
                // and seekTo() still use them.
                connected = false;
            }
        };
        Intent intent = new Intent(context, RemoteControlService.class);
        intent.setAction("com.allefen.automate.BIND_RC_CONTROL_SERVICE");

        // Enforce explicit intent
        intent.setPackage("com.allefen.automate");

        // BIND_AUTO_CREATE creates the service if needed; serviceConnection is kept so pause() can
        // unbind it.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Turns the controller's client callbacks into PlayerListener events.
        clientUpdateListener = new RemoteController.OnClientUpdateListener() {
            @Override
            public void onClientChange(boolean clearing) {
                // Each client change, including clearing, re-resolves the app info and notifies
                // listeners, even when the package is unchanged.
                String packageName = getClientPackageName();
                setAppInfo(MusicUtils.getApplicationInfo(packageName));

                for (PlayerListener listener : getListeners()) {
                    listener.onAppChanged(getAppInfo());
                }
            }

            @Override
            public void onClientPlaybackStateUpdate(int state) {
                // Only PLAYING and BUFFERING map directly; every other state, such as stopped or
                // error, is reported as PAUSED.
                switch (state) {
                    case RemoteControlClient.PLAYSTATE_PLAYING:
                        for (PlayerListener listener : getListeners()) {
                            listener.onStateChanged(PlayerListener.PlaybackState.PLAYING);
                        }
                        break;
                    case RemoteControlClient.PLAYSTATE_BUFFERING:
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
            public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
                // Same mapping as the one-argument overload; the timestamp, position and speed are
                // ignored.
                switch (state) {
                    case RemoteControlClient.PLAYSTATE_PLAYING:
                        for (PlayerListener listener : getListeners()) {
                            listener.onStateChanged(PlayerListener.PlaybackState.PLAYING);
                        }
                        break;
                    case RemoteControlClient.PLAYSTATE_BUFFERING:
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
            public void onClientTransportControlUpdate(int transportControlFlags) {

            }

            @Override
            public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
                // updateMetadata ignores a null editor.
                updateMetadata(metadataEditor);
            }
        };
    }

    @Override
    public void pause() {
        try {
            // The controller is released only while connected, but the binding is always dropped.
            if (connected && service != null) {
                releaseController();
            }
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns a constant true regardless of controller state.
        return true;
    }

    @Override
    public long getPosition() {
        if (remoteController != null) {
            return remoteController.getEstimatedMediaPosition();
        }
        // -1 means no controller has been created yet.
        return -1;
    }

    /** Sets the artwork size and enables playback position synchronization. */
    public void configureController() {
        // Requests artwork up to 1024 by 1024 pixels; remoteController must be non-null, so this
        // runs only after onServiceConnected has built it.
        remoteController.setArtworkConfiguration(1024, 1024);

        try {
            // Failures from the reflection in enablePositionSync are logged here instead of
            // aborting onServiceConnected.
            enablePositionSync(remoteController, RemoteController.POSITION_SYNCHRONIZATION_CHECK);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void releaseController() {
        try {
            // The controller is unregistered on API 19 and newer. Errors are swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Fetches an AudioManager from the application context instead of using the
                // inherited field.
                AudioManager audioManager = (AudioManager) AutoMateApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterRemoteController(remoteController);
            }
        } catch (Exception e) {
        }
    }
}
