/*
 * Builds the theme and layout screen from R.xml.settings_theme and wires each preference by key in
 * applyPremiumLock, after the base class has handled it. Theme, background and layout changes set
 * BaseActivity.needsRecreate. Choosing the "custom" theme mode chains two time pickers, sunrise
 * then sunset, and each stores its time in SharedPrefs as 12-hour text. Background preferences
 * launch an image picker with a request code per key, and a reset callback clears the stored path.
 */
package com.allefen.automate.settings.fragments;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.preference.Preference;
import android.widget.TimePicker;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.ResetPreference;
import com.allefen.automate.ui.themes.ThemeManager;

import de.mrapp.android.preference.ListPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements the "Theme & layout" screen in the settings.
 */
public class ThemeAndLayoutSettings extends BasePrefsFragment {

    /**
     * Gives each background key its own request code (10010 day, 10011 night, 10012 splash), so
     * the three picks can be told apart. Only these keys get a ThemeClickListener, so
     * onBackgroundClick always finds an entry.
     */
    private static HashMap<String, Integer> requestCodes = new HashMap<>();
    /**
     * Maps each background preference key to the SharedPrefs key that holds its image path. A
     * non-null stored path is what makes a preference resettable.
     */
    private static HashMap<String, String> wallpaperPaths = new HashMap<>();

    static {
        requestCodes.put("pref_background_day", 10010);
        requestCodes.put("pref_background_night", 10011);
        requestCodes.put("pref_background_splash", 10012);

        wallpaperPaths.put("pref_background_day", "BACKGROUND_DAY_FILEPATH");
        wallpaperPaths.put("pref_background_night", "BACKGROUND_NIGHT_FILEPATH");
        wallpaperPaths.put("pref_background_splash", "BACKGROUND_SPLASH_FILEPATH");
    }

    @Inject
    ThemeManager themeManager;

    /**
     * Turns a 24-hour picker time into the stored 12-hour text and pads only the minutes. For
     * example, 0:05 becomes "12:05 am", 12:30 becomes "12:30 pm" and 13:07 becomes "1:07 pm".
     */
    private String formatTime(int hourOfDay, int minute)
    {
        String ap = "am";
        if (hourOfDay >= 12) {
            ap = "pm";
        }
        if (hourOfDay > 12) {
            hourOfDay = hourOfDay - 12;
        } else if (hourOfDay == 0) {
            hourOfDay = 12;
        }
        String minuteString = String.valueOf(minute);
        if (minuteString.length() == 1) {
            minuteString = "0" + minuteString;
        }

        return hourOfDay + ":" + minuteString + " " + ap;
    }

    /**
     * Reads both stored times, with 6:00 am and 6:00 pm as defaults, and opens a 12-hour picker at
     * the sunrise time. The parsed sunset travels inside the listener so the next picker can start
     * from it. If parsing fails, the error is logged and no dialog appears.
     */
    private void showSunriseTimePicker()
    {
        String sunriseTimeString = SharedPrefs.getString("pref_sunrise_time_manual", "6:00 am");
        String sunsetTimeString = SharedPrefs.getString("pref_sunset_time_manual", "6:00 pm");
        try {
            // Stored times always use English am/pm markers
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            Date sunriseTime = simpleDateFormat.parse(sunriseTimeString);
            Date sunsetTime = simpleDateFormat.parse(sunsetTimeString);

            Calendar c = Calendar.getInstance();
            c.setTime(sunriseTime);
            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);

            TimePickerDialog dialog = new TimePickerDialog(getActivity(), new SunriseTimeSetListener(this, c, sunsetTime), h, m, false);
            dialog.setTitle(R.string.set_sunrise_time);
            dialog.show();
        }
        catch (Exception e) {
            AppUtils.logException(e, "Exception in ThemeAndLayoutSettings.setSunriseSunsetTime()");
        }
    }

    /**
     * Starts the picker through the activity, so the result comes back to the activity with this
     * request code. If no app can handle the intent, a toast is shown and the exception is logged.
     */
    private void launchImagePicker(int requestCode) {
        try {
            Intent chooseImageIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(chooseImageIntent, requestCode);
        }
        catch (ActivityNotFoundException anf) {
            AppUtils.showToastFromResource(R.string.unable_to_launch_image_picker);
            AppUtils.logException(anf, "Exception in ThemeAndLayoutSettings.launchImagePicker()");
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.settings_theme);
    }

    final void onSunsetTimeSet(TimePicker view, int hourOfDay, int minute) {
        String sunsetTime = formatTime(hourOfDay, minute);
        SharedPrefs.putString("pref_sunset_time_manual", sunsetTime);
    }

    /**
     * Saves the sunrise first, then resets the same calendar to the sunset time to seed the second
     * picker. onTimeSet fires only when a time is confirmed, so dismissing the sunrise picker
     * means the sunset picker never opens.
     */
    final void onSunriseTimeSet(Calendar c, Date sunsetTime, TimePicker view, int hourOfDay, int minute) {
        String sunriseTime = formatTime(hourOfDay, minute);
        SharedPrefs.putString("pref_sunrise_time_manual", sunriseTime);

        c.setTime(sunsetTime);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new SunsetTimeSetListener(this), h, m, false);
        dialog.setTitle(R.string.set_sunset_time);
        dialog.show();
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        // Base handling runs first, then listeners are attached by key. Any exception, such as a
        // failed cast or a null key, is logged so the rest of the screen still loads.
        super.applyPremiumLock(preference);

        try {
            switch (preference.getKey()) {
                case "pref_theme_mode":
                    preference.setOnPreferenceChangeListener(new ThemeModeChangeListener(this));
                    break;
                case "pref_current_night_theme":
                case "pref_current_day_theme":
                    // The boolean tells the theme manager whether this is the night list. The
                    // shared dirty listener is attached even when the theme manager is null.
                    if (themeManager != null)
                        themeManager.initializeThemesDialog((ListPreference) preference, "pref_current_night_theme".equals(preference.getKey()));
                    preference.setOnPreferenceChangeListener(ThemeDirtyChangeListener.INSTANCE);
                    break;
                case "pref_background_day":
                case "pref_background_night":
                case "pref_background_splash":
                    // The reset listener is attached only when a path is stored for this key. The
                    // click listener is attached in every case.
                    if (SharedPrefs.getString(wallpaperPaths.get(preference.getKey()), (String) null) != null) {
                        ((ResetPreference)preference).setOnResetListener(new WallpaperResetCallback(preference));
                    }
                    preference.setOnPreferenceClickListener(new ThemeClickListener(this));
                    break;
                case "pref_preferred_orientation_mode":
                    // On API 16 and below the option is removed from the screen. Newer versions
                    // request the overlay permission on click.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        getPreferenceScreen().removePreference(preference);
                    }
                    else {
                        preference.setOnPreferenceClickListener(preference1 -> {requestOverlayPermission(preference1); return true;});
                    }
                    break;
                case "pref_grid_view_items":
                case "pref_show_current_screen_title":
                case "pref_bottom_nav_color":
                case "pref_bottom_nav_position":
                    preference.setOnPreferenceChangeListener(LayoutDirtyChangeListener.INSTANCE);
                    break;
            }
        }
        catch (Exception e) {
            AppUtils.logException(e, "Exception caught in ThemeAndLayoutSettings.onUpdatePreference()");
        }
    }

    /**
     * Every mode change flags recreation and is accepted. Only "custom" also switches on manual
     * times and starts the picker sequence.
     */
    final boolean onThemeModeChanged(Preference preference, Object newValue) {
        if ("custom".equals(newValue.toString()))
        {
            SharedPrefs.putBoolean("USE_MANUAL_SUNRISE_SUNSET_TIME", true);
            showSunriseTimePicker();
        }

        BaseActivity.needsRecreate = true;
        return true;
    }

    final boolean onBackgroundClick(Preference preference) {
        // Flags recreation as soon as the picker launches, before any image is chosen.
        launchImagePicker(requestCodes.get(preference.getKey()));
        BaseActivity.needsRecreate = true;
        return true;
    }

    static final void resetWallpaper(Preference p, String k) {
        SharedPrefs.putString(wallpaperPaths.get(p.getKey()), (String) null);
        AppUtils.showToastFromResource(R.string.wallpapers_reset);
    }

    /**
     * Both helpers only flag recreation and accept the value. LayoutDirtyChangeListener uses this
     * one and ThemeDirtyChangeListener uses markLayoutChanged.
     */
    static final boolean markSettingsChanged(Preference preference, Object newValue) {
        BaseActivity.needsRecreate = true;
        return true;
    }

    static final boolean markLayoutChanged(Preference preference, Object newValue) {
        BaseActivity.needsRecreate = true;
        return true;
    }
}
