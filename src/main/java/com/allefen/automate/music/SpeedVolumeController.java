/*
 * Scales the music stream volume linearly with a speed value between two stored volume levels, and
 * builds a dialog for choosing those levels. Settings are cached in fields by loadPreferences. It
 * runs at construction and again each time the dialog writes the preferences, so adjustVolume uses
 * the latest saved range.
 */
package com.allefen.automate.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;

import com.appyvet.materialrangebar.RangeBar;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SpeedVolumeController {
    /**
     * Speed at which the volume reaches maxVolume: 100 when pref_speed_units is true, which is the
     * default, and 62 otherwise.
     */
    private double speedFactor;
    private boolean volumeChangesWithSpeed;

    private int minVolume;
    private int maxVolume;

    private AudioManager audioManager;

    @Inject
    public SpeedVolumeController(AudioManager audioManager) {
        this.audioManager = audioManager;
        loadPreferences();
    }

    private void loadPreferences() {
        speedFactor = (SharedPrefs.getBoolean("pref_speed_units", true)) ? 100 : 62;
        minVolume = SharedPrefs.getInt("VOLUME_CHANGES_WITH_SPEED_MIN_VOLUME", 5);
        maxVolume = SharedPrefs.getInt("VOLUME_CHANGES_WITH_SPEED_MAX_VOLUME", 10);
        volumeChangesWithSpeed = SharedPrefs.getBoolean("pref_volume_changes_with_speed", false);
    }

    public Dialog createVolumeDialog(Activity activity) {
        // This local is the stream's maximum level and serves as the last tick; it shadows the
        // configured maxVolume field.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Build minimum/maximum volume dialog
        View layout = LayoutInflater.from(AutoMateApplication
                .getInstance())
                .inflate(R.layout.dialog_range_picker, null);

        final RangeBar rangeBar = (RangeBar) layout.findViewById(R.id.dialog_range_picker);
        rangeBar.setTickStart(0);
        rangeBar.setTickEnd(maxVolume);

        final int minVolumeValue = SharedPrefs.getInt("VOLUME_CHANGES_WITH_SPEED_MIN_VOLUME",
                5);
        final int maxVolumeValue = SharedPrefs.getInt("VOLUME_CHANGES_WITH_SPEED_MAX_VOLUME",
                10);

        // Pins start at the saved range; every move writes the pin indices straight to the
        // preferences and reloads them, so a change takes effect before OK is pressed.
        rangeBar.setRangePinsByValue(minVolumeValue, maxVolumeValue);
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar,
                                              int leftPinIndex,
                                              int rightPinIndex,
                                              String leftPinValue,
                                              String rightPinValue) {
                SharedPrefs.setInt("VOLUME_CHANGES_WITH_SPEED_MIN_VOLUME", leftPinIndex);
                SharedPrefs.setInt("VOLUME_CHANGES_WITH_SPEED_MAX_VOLUME",
                        rightPinIndex);

                loadPreferences();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);

        // Cancel writes back the values read when the dialog was built, undoing every drag; OK
        // needs no listener because the range is already saved.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPrefs.setInt("VOLUME_CHANGES_WITH_SPEED_MIN_VOLUME",
                        minVolumeValue);
                SharedPrefs.setInt("VOLUME_CHANGES_WITH_SPEED_MAX_VOLUME",
                        maxVolumeValue);
                loadPreferences();
            }
        });
        builder.setPositiveButton(R.string.ok, null);
        builder.setTitle(R.string.pref_volume_changes_with_speed_range);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Negative speeds or a disabled setting leave the volume alone. With factor 100 and a range of
     * 5 to 10, speed 50 gives 0.5, and (10 - 5) * 0.5 = 2.5 truncates to 2, so the volume is 7;
     * speed 150 is capped at 1, so the volume is 10.
     */
    public void adjustVolume(int speed) {
        if(speed >= 0 && volumeChangesWithSpeed) {
            double percent = Math.min(speed / speedFactor, 1);
            int newVolume = (int) ((maxVolume - minVolume) * percent) + minVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager
                    .FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
}
