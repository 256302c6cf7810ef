/*
 * Loads the list of themes from the themes.json asset once, at construction. updateTheme picks a
 * theme id from the theme mode in SharedPrefs and the time of day, and an unknown id falls back to
 * the first theme. getCurrentTheme also defaults to the first theme before any update.
 * initializeThemesDialog fills a ListPreference with the names and ids of only the light or only
 * the dark themes.
 */
package com.allefen.automate.ui.themes;

import android.content.Context;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.mrapp.android.preference.ListPreference;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ThemeManager {

    private final static String FILE_NAME = "themes.json";
    private Theme currentTheme;
    private ArrayList<Theme> themes;

    public ThemeManager(Context context, Gson gson) {
        try {
            InputStream is;
            is = context.getAssets().open(FILE_NAME);
            // The TypeToken keeps the generic element type, so the JSON array is read into Theme
            // objects.
            themes = gson.fromJson(new InputStreamReader(is, "UTF-8"), new TypeToken<ArrayList<Theme>>(){}.getType());
            is.close();

        } catch(IOException e) {
            AppUtils.logException(e, "Exception in ThemeManager()");
        }
    }

    public static float getAlphaPercent(int color) {
        // The >> is applied before & 0xff, which strips the sign extension. For example,
        // 0x80FF0000 gives 0x80 = 128, and 128/255 is about 0.502.
        return (color >> 24 & 0xff) / 255.f;
    }

    private Theme getThemeById(String id) {
        for (Theme theme : themes) {
            // TextUtils.equals treats two nulls as equal and a single null as unequal.
            if (TextUtils.equals(id, theme.getId())) {
                return theme;
            }
        }
        // Fall back to the first theme
        return themes.get(0);
    }

    private void setCurrentTheme(Theme currentTheme) {
        this.currentTheme = currentTheme;
    }

    public Theme getCurrentTheme() {
        if (currentTheme == null) {
            // Until updateTheme runs, the first theme in the file is used.
            currentTheme = themes.get(0);
        }

        return currentTheme;
    }

    public void initializeThemesDialog(ListPreference preference, boolean dark) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            Theme theme = themes.get(i);
            // Only list the themes whose darkness matches the requested one
            if ((theme.isDark() && dark) || (!theme.isDark() && !dark)) {
                ids.add(themes.get(i).getId());
                titles.add(themes.get(i).getThemeName());
            }
        }

        // Titles and ids are added in the same order, so entry i selects value i.
        preference.setEntries(titles.toArray(new String[titles.size()]));
        preference.setEntryValues(ids.toArray(new String[ids.size()]));
    }

    /**
     * Unlike getCurrentTheme, this does not default to a theme, so it returns false before any
     * theme is set.
     */
    public boolean isDarkTheme() {
        if (currentTheme != null) {
            return currentTheme.isDark();
        } else {
            return false;
        }
    }

    public void updateTheme() {

        String themeId;
        // The "day" and "night" modes force their stored theme. If nothing is stored, the day
        // theme is id "1" and the night theme is id "2".
        switch (SharedPrefs.getString("pref_theme_mode", "auto")) {
            case "day":
                themeId = SharedPrefs.getString("pref_current_day_theme", "1");
                break;
            case "night":
                themeId = SharedPrefs.getString("pref_current_night_theme", "2");
                break;
            default:
                // "auto", "custom" and any other mode follow the time of day
                themeId = AppUtils.isNightTime() ?
                        SharedPrefs.getString("pref_current_night_theme", "2") :
                        SharedPrefs.getString("pref_current_day_theme", "1");
                break;
        }

        // Set the theme
        setCurrentTheme(getThemeById(themeId));
    }

}
