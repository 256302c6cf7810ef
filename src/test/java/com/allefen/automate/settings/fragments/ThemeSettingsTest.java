package com.allefen.automate.settings.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.allefen.automate.SettingsActivity;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.ThemeManager;

import de.mrapp.android.preference.ListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Theme and layout screen: theme lists from themes.json, day / night choice, custom hours. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
  private ThemeAndLayoutSettings screen;

  @Before
  public void openThemeScreen() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
        .putExtra("EXTRA_SHOW_FRAGMENT", ThemeAndLayoutSettings.class.getName());
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    screen = (ThemeAndLayoutSettings) activity.getPreferenceFragment();
  }

  @Test
  public void daySideListsLightThemesAndNightSideDarkOnes() {
    ListPreference day = (ListPreference) screen.findPreference("pref_current_day_theme");
    ListPreference night = (ListPreference) screen.findPreference("pref_current_night_theme");
    assertArrayEquals(new CharSequence[] {"Light", "Blue"}, day.getEntries());
    assertArrayEquals(new CharSequence[] {"1", "3"}, day.getEntryValues());
    assertArrayEquals(new CharSequence[] {"Dark", "Black"}, night.getEntries());
    assertArrayEquals(new CharSequence[] {"2", "4"}, night.getEntryValues());

    ThemeManager themes = screen.themeManager;
    SharedPrefs.putString("pref_current_day_theme", "3");
    SharedPrefs.putString("pref_current_night_theme", "4");
    SharedPrefs.putString("pref_theme_mode", "day");
    themes.updateTheme();
    assertEquals("3", themes.getCurrentTheme().getId());
    assertFalse(themes.isDarkTheme());

    SharedPrefs.putString("pref_theme_mode", "night");
    themes.updateTheme();
    assertEquals("4", themes.getCurrentTheme().getId());
    assertTrue(themes.isDarkTheme());

    // An id no longer in themes.json falls back to the first theme.
    SharedPrefs.putString("pref_current_night_theme", "99");
    themes.updateTheme();
    assertEquals("1", themes.getCurrentTheme().getId());
  }

  @Test
  public void customModeAsksSunriseThenSunset() {
    assertTrue(screen.findPreference("pref_theme_mode").callChangeListener("custom"));
    assertTrue(SharedPrefs.getBoolean("USE_MANUAL_SUNRISE_SUNSET_TIME", false));

    TimePickerDialog sunrise = (TimePickerDialog) ShadowDialog.getLatestDialog();
    sunrise.updateTime(7, 5);
    sunrise.onClick(sunrise, DialogInterface.BUTTON_POSITIVE);
    assertEquals("7:05 am", SharedPrefs.getString("pref_sunrise_time_manual", null));

    TimePickerDialog sunset = (TimePickerDialog) ShadowDialog.getLatestDialog();
    assertTrue(sunset != sunrise);
    sunset.updateTime(21, 30);
    sunset.onClick(sunset, DialogInterface.BUTTON_POSITIVE);
    assertEquals("9:30 pm", SharedPrefs.getString("pref_sunset_time_manual", null));
  }
}
