/*
 * Remembers which background preference it belongs to, so a reset clears that preference's stored
 * wallpaper path through ThemeAndLayoutSettings.resetWallpaper and shows a toast.
 */
package com.allefen.automate.settings.fragments;

import android.support.v7.preference.Preference;

import com.allefen.automate.ui.ResetPreference;

final class WallpaperResetCallback implements ResetPreference.OnResetListener {

    private final Preference preference;

    WallpaperResetCallback(Preference preference) {
        this.preference = preference;
    }

    @Override
    public void onReset(String originalValue) {
        ThemeAndLayoutSettings.resetWallpaper(preference, originalValue);
    }
}
