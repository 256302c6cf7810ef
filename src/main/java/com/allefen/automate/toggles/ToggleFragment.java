/*
 * Drives a grid of quick toggles for Wi-Fi, Bluetooth, brightness, rotation, volume and media, and
 * shows the current song above it. onCreateView binds the views, builds a ToggleListAdapter,
 * subscribes to the music player and registers for Bluetooth and Wi-Fi broadcasts. Broadcasts,
 * player callbacks and taps all end in updateToggleState, which pushes an icon and alpha into the
 * adapter. Taps go through handleToggleClick, which changes the system setting and then reports an
 * action code to the ToggleSheetListener given to setBackHandler; long presses go to
 * openSettingsFor. The bluetoothEnabled, wifiEnabled and brightnessLevel fields cache the last
 * state read, and the next tap uses them.
 */
package com.allefen.automate.toggles;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.R;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.music.PlayerListener;
import com.allefen.automate.music.SongInfo;
import com.allefen.automate.ui.themes.Theme;

import javax.inject.Inject;

public class ToggleFragment extends AutoMateFragment implements PlayerListener {
    /**
     * Used to step the music stream volume and to check whether music is playing.
     */
    @Inject AudioManager audioManager;
    /**
     * May be null, and every use is guarded; this fragment adds itself as a listener in
     * onCreateView and removes itself in onDestroy.
     */
    @Inject MusicPlayer mediaManager;

    @BindView(R.id.toggle_container_close) View toggleClose;
    @BindView(R.id.toggle_list) RecyclerView toggleList;
    @BindView(R.id.toggle_current_media) TextView currentMediaInfo;

    /**
     * Receives action codes from taps: 0 from the close view, and 2 or 4 from handleToggleClick;
     * cleared in onDestroy.
     */
    private ToggleSheetListener closeListener;
    private ToggleListAdapter adapter;

    /**
     * Hold the last state read by refreshBluetoothState and refreshWifiState. handleToggleClick
     * reads them after requesting a change, so at that point they still hold the state from before
     * the tap.
     */
    private boolean bluetoothEnabled;
    private boolean wifiEnabled;

    /**
     * Set by updateToggleState from the system brightness: 0 auto, 1 low, 2 medium, 3 high.
     * handleToggleClick uses it to pick the next level.
     */
    private int brightnessLevel;

    @Override
    public void onAppChanged(ApplicationInfo app) { }

    @Override
    public void onSongChanged(SongInfo song) {
        // If either the title or the artist is empty, the line is hidden. Its text is also
        // cleared, so old text is not shown when the view becomes visible again.
        if((TextUtils.isEmpty(song.getTitle()) || TextUtils.isEmpty(song.getArtist()))) {
            currentMediaInfo.setVisibility(View.GONE);
            currentMediaInfo.setText(null);
        } else {
            SpannableStringBuilder titleArtist = new SpannableStringBuilder(String.format("%s - %s",
                    song.getTitle(), song.getArtist()));
            // Only the title is bolded. For title "Hey" and artist "Bo" the text is "Hey - Bo",
            // and the span covers indices 0 to 3.
            titleArtist.setSpan(new StyleSpan(Typeface.BOLD), 0, song.getTitle().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            currentMediaInfo.setText(titleArtist);
            currentMediaInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(PlayerListener.PlaybackState state) {
        // The toggle's enabled flag means "show the play icon", so it is true whenever the player
        // is not playing.
        boolean isPlaying = (state == PlayerListener.PlaybackState.PLAYING);
        updateToggleState(ToggleListAdapter.ToggleType.MEDIA_PLAY_PAUSE, !isPlaying);
    }

    @Override
    public void onPositionChanged(long progress) {}

    @Override
    public void onInfoChanged() {}

    @Override
    public void onActiveChanged(boolean active) {
        // Replaces the layout manager so the column count follows the current orientation: 4
        // columns in landscape, 3 in portrait.
        int columns = AppUtils.isLandscape() ? 4 : 3;

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
        toggleList.setLayoutManager(mLayoutManager);
    }

    @Override
    public void applyTheme(Theme theme) {
    }

    /**
     * Taps close the sheet only once a listener is set here; without one, action codes are
     * dropped.
     */
    public void setBackHandler(ToggleSheetListener listener) {
        this.closeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_toggle, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Everything after binding is in one try. A failure is logged and the inflated view is
        // still returned, possibly without an adapter or listeners.
        try {
            int columns = AppUtils.isLandscape() ? 4 : 3;

            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
            toggleList.setLayoutManager(mLayoutManager);

            // The adapter must exist before refreshAllToggles below, because updateToggleState
            // writes straight into it.
            adapter = new ToggleListAdapter(this);
            toggleList.setAdapter(adapter);

            toggleClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 0 is at most 2, so TopSheetController closes the sheet.
                    if(closeListener != null)
                        closeListener.onAction(0);
                }
            });

            if(mediaManager != null)
                mediaManager.addListener(this);

            // Reads the current Bluetooth, Wi-Fi, brightness, rotation and media state so the grid
            // is correct from the start.
            refreshAllToggles();

            // BroadcastReceivers/Actions
            registerActions(new String[]{BluetoothAdapter.ACTION_STATE_CHANGED,
                                         WifiManager.WIFI_STATE_CHANGED_ACTION,
                                         WifiManager.NETWORK_STATE_CHANGED_ACTION});

        } catch (Exception e) {
            AppUtils.logException(e, "Exception in ToggleFragment.onCreate()");
        }

        return view;
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String action) {
        super.onBroadcastReceived(context, intent, action);

        // For the Wi-Fi actions the intent extras are not read; refreshWifiState queries
        // WifiManager directly.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Bluetooth state changed
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only STATE_ON and STATE_OFF change the icon. Transitional states and the ERROR
            // default are ignored until a final state arrives.
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    updateToggleState(ToggleListAdapter.ToggleType.BLUETOOTH, true);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    updateToggleState(ToggleListAdapter.ToggleType.BLUETOOTH, false);
                    break;
            }

        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ||
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // Wifi state changed
            updateToggleState(ToggleListAdapter.ToggleType.WIFI, refreshWifiState());
        }
    }

    /**
     * Called on a long press. Only Wi-Fi, Bluetooth, brightness and rotation open a settings
     * screen, with the last two sharing the display screen; other types do nothing. A failure to
     * start the activity is logged.
     */
    public void openSettingsFor(ToggleListAdapter.ToggleType type){

        try{
            switch(type) {
                case WIFI:
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    break;
                case BLUETOOTH:
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    break;
                case BRIGHTNESS:
                    startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                    break;
                case ROTATION:
                    startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                    break;
            }

        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in ToggleFragment.toggleLongClicked()");
        }
    }

    public void handleToggleClick(ToggleListAdapter.ToggleType toggleType){
        // This action code is sent to the sheet listener. It stays 2 for Wi-Fi, Bluetooth and
        // rotation, becomes 4 for brightness, and becomes -1 for the rest, which is never sent.
        // TopSheetController closes on codes up to 2, so the sheet closes after a Wi-Fi tap but
        // stays open while brightness is cycled.
        int closeAction = 2;

        try{
            switch(toggleType) {
                case WIFI:
                    // refreshWifiState stores the current state in wifiEnabled, so !wifiEnabled on
                    // the next line is the requested state. If Wi-Fi was off before the tap,
                    // enable is true and the icon goes to full alpha.
                    setWifiEnabled(!refreshWifiState());
                    updateToggleState(ToggleListAdapter.ToggleType.WIFI, !wifiEnabled);
                    break;
                case BLUETOOTH:
                    // Same pattern as Wi-Fi. A false return (no adapter, or the adapter refused)
                    // shows a toast, but the icon still shows the requested state.
                    if(!setBluetoothEnabled(!refreshBluetoothState())) {
                        AppUtils.showToast(getString(R.string.bluetooth_unavailable));
                    }
                    updateToggleState(ToggleListAdapter.ToggleType.BLUETOOTH, !bluetoothEnabled);
                    break;
                case BRIGHTNESS:
                    // Steps through the levels: auto (0) goes to 85, low goes to 170, medium goes
                    // to 255, and high (3) passes -1f. updateToggleState then rereads the system
                    // setting rather than using the value set here.
                    switch(brightnessLevel) {
                        case 0:
                            AppUtils.setScreenBrightness(getActivity(), 85f);
                            break;
                        case 1:
                            AppUtils.setScreenBrightness(getActivity(), 170f);
                            break;
                        case 2:
                            AppUtils.setScreenBrightness(getActivity(), 255f);
                            break;
                        case 3:
                            AppUtils.setScreenBrightness(getActivity(), -1f);
                            break;
                    }
                    updateToggleState(ToggleListAdapter.ToggleType.BRIGHTNESS, false);
                    closeAction = 4;
                    break;
                case ROTATION:
                    // From Android M, writing system settings needs the user's grant. Without it,
                    // the write-settings screen for this package opens with request code 16. The
                    // break then leaves the switch, so rotation is unchanged and closeAction stays
                    // 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getActivity())) {
                            Intent rotIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            getActivity().startActivityForResult(rotIntent, 16);
                            break;
                        }
                    }

                    boolean wasAuto = AppUtils.isAutoRotationEnabled();
                    if(wasAuto) {
                        // Before auto-rotation is turned off, the current display rotation is
                        // written to USER_ROTATION so the screen stays in its present orientation.
                        final Display defaultDisplay = ((WindowManager) getActivity()
                                .getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay();

                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.USER_ROTATION, defaultDisplay.getRotation());
                    }
                    AppUtils.setAutoRotation(getActivity(), !wasAuto);
                    updateToggleState(ToggleListAdapter.ToggleType.ROTATION, false);
                    break;
                case VOLUME_DOWN:
                    // Adjusts the music stream and shows the system volume UI; closeAction -1
                    // leaves the sheet open.
                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
                    closeAction = -1;
                    break;
                case VOLUME_UP:
                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
                    closeAction = -1;
                    break;
                case MEDIA_PREV:
                    MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PREV);
                    closeAction = -1;
                    break;
                case MEDIA_PLAY_PAUSE:
                    MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PLAY_PAUSE);
                    // An enabled value of true selects the play icon in updateToggleState.
                    updateToggleState(ToggleListAdapter.ToggleType.MEDIA_PLAY_PAUSE, MusicUtils.isMusicActive(audioManager));
                    closeAction = -1;
                    break;
                case MEDIA_NEXT:
                    MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.NEXT);
                    closeAction = -1;
                    break;
                default:
                    closeAction = -1;
                    break;
            }

            // Negative codes are never delivered; 2 and 4 reach the listener. If an exception is
            // thrown earlier, no code is sent.
            if(closeListener != null && closeAction > 0) {
                closeListener.onAction(closeAction);
            }
        }catch(Exception ex){
            AppUtils.logException(ex, "Exception in ToggleFragment.toggleClicked()");
        }
    }

    /**
     * Returns false only when the device has no Bluetooth adapter or when enable()/disable()
     * returns false. Asking for the state the adapter is already in returns true without a call.
     */
    public  boolean setBluetoothEnabled(boolean enable) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter == null) {
            return false;

        } else {
            boolean isEnabled = mBluetoothAdapter.isEnabled();
            if (enable && !isEnabled) {
                return mBluetoothAdapter.enable();
            } else if(!enable && isEnabled) {
                return mBluetoothAdapter.disable();
            } else {
                // No actual state change was made
                return true;
            }
        }
    }

    private boolean refreshBluetoothState(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter counts as disabled.
        bluetoothEnabled = (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
        return bluetoothEnabled;
    }

    private boolean refreshWifiState(){
        WifiManager wifi = (WifiManager) AutoMateApplication.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiEnabled = wifi.isWifiEnabled();
        return wifiEnabled;
    }

    /**
     * Does nothing when no WifiManager is available.
     */
    public void setWifiEnabled(boolean enable) {
        WifiManager wifi = (WifiManager) AutoMateApplication.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(wifi == null) {
            wifi = (WifiManager) AutoMateApplication.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        if(wifi != null) {
            wifi.setWifiEnabled(enable);
        }
    }

    @SuppressWarnings("deprecation")
    public void refreshAllToggles() {
        // BRIGHTNESS and ROTATION ignore the flag passed here, because updateToggleState reads
        // their state from system settings.
        updateToggleState(ToggleListAdapter.ToggleType.BLUETOOTH, refreshBluetoothState());
        updateToggleState(ToggleListAdapter.ToggleType.BRIGHTNESS, false);
        updateToggleState(ToggleListAdapter.ToggleType.ROTATION, false);
        updateToggleState(ToggleListAdapter.ToggleType.WIFI, refreshWifiState());

        // The play/pause icon changes only when a song with both a title and an artist is known;
        // otherwise it keeps its last icon.
        if(getActivity() != null && mediaManager != null) {
            SongInfo song = mediaManager.getSongInfo();
            if(song != null && !(TextUtils.isEmpty(song.getTitle()) || TextUtils.isEmpty(song.getArtist()))) {
                boolean isPlaying = MusicUtils.isMusicActive(audioManager);
                updateToggleState(ToggleListAdapter.ToggleType.MEDIA_PLAY_PAUSE, !isPlaying);
            }
        }
    }

    /**
     * Needs adapter to be set, which onCreateView does. Wi-Fi and Bluetooth use the flag for icon
     * and alpha (1 on, 0.3 off). Rotation and brightness query system settings and change only the
     * icon, keeping the alpha. Media uses the flag to choose play (true) or pause.
     */
    public void updateToggleState(ToggleListAdapter.ToggleType type, boolean enabled) {
        switch(type) {
            case WIFI:
                if(enabled) {
                    adapter.updateToggle(type, R.drawable.ic_signal_wifi_4_bar_white_24dp, 1f);
                } else {
                    adapter.updateToggle(type, R.drawable.ic_signal_wifi_4_bar_white_24dp, 0.3f);
                }
                break;
            case BLUETOOTH:
                if(enabled) {
                    adapter.updateToggle(type, R.drawable.ic_bluetooth_white_24dp, 1f);
                } else {
                    adapter.updateToggle(type, R.drawable.ic_bluetooth_disabled_white_24dp, 0.3f);
                }
                break;
            case ROTATION:
                adapter.setIconResource(type,
                        (AppUtils.isAutoRotationEnabled() ?
                        R.drawable.ic_screen_rotation_white_24dp :
                        R.drawable.ic_screen_lock_rotation_white_24dp));
                break;
            case BRIGHTNESS:
                // A missing brightness mode is treated as automatic.
                boolean isAuto = Settings.System.getInt(AutoMateApplication.getAppContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                            == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

                // Stays 0 if the brightness value is missing, which falls into the low band.
                float brightness = 0;
                try {
                    brightness = Settings.System.getInt(AutoMateApplication.getAppContext().getContentResolver(),
                                                        Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                }

                // Manual values fall into bands of the 0-255 range. For example, 100 is above 85
                // and at most 170, so it shows the medium icon and sets level 2, and the next tap
                // moves to 255.
                if(isAuto) {
                    adapter.setIconResource(type, R.drawable.ic_brightness_auto_white_24dp);
                    brightnessLevel = 0;

                } else if (brightness <= 85) {
                    adapter.setIconResource(type, R.drawable.ic_brightness_low_white_24dp);
                    brightnessLevel = 1;

                } else if(brightness <= 170) {
                    adapter.setIconResource(type, R.drawable.ic_brightness_medium_white_24dp);
                    brightnessLevel = 2;

                } else {
                    adapter.setIconResource(type, R.drawable.ic_brightness_high_white_24dp);
                    brightnessLevel = 3;
                }
                break;
            case MEDIA_PLAY_PAUSE:
                adapter.setIconResource(type,
                        (enabled ? R.drawable.ic_play_arrow_white_24dp
                                : R.drawable.ic_pause_white_24dp));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the sheet listener and unsubscribes from the player so neither keeps a reference
        // to this fragment after it is destroyed.
        closeListener = null;
        if(mediaManager != null)
            mediaManager.removeListener(this);

        super.onDestroy();
    }

    /**
     * Receives action codes from this fragment: 0 from the close view, 2 after a Wi-Fi, Bluetooth
     * or rotation tap, and 4 after a brightness tap.
     */
    public interface ToggleSheetListener {
        void onAction(int action);
    }
}
