/*
 * Describes one color theme as Gson reads it from JSON: a name, an id, a dark flag, an optional
 * background image and four hex color strings. Each color getter parses its hex string with
 * Color.parseColor on first use and caches the resulting int. A cached 0 counts as "not parsed
 * yet".
 */
package com.allefen.automate.ui.themes;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class Theme {

    /**
     * These annotations tie each field to its JSON key.
     */
    @SerializedName("backgroundImage")
    private String backgroundImage;
    @SerializedName("backgroundPrimaryHex")
    private String backgroundPrimaryHex;
    @SerializedName("backgroundSecondaryHex")
    private String backgroundSecondaryHex;
    @SerializedName("foregroundPrimaryHex")
    private String foregroundPrimaryHex;
    @SerializedName("foregroundSecondaryHex")
    private String foregroundSecondaryHex;
    @SerializedName("id")
    private String id;
    @SerializedName("isDark")
    private boolean isDark;
    @SerializedName("themeName")
    private String themeName;
    /**
     * Parsed colors are cached here as ARGB ints and start at 0 until their getter first runs.
     */
    private int backgroundPrimary;
    private int backgroundSecondary;
    private int foregroundPrimary;
    private int foregroundSecondary;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getBackgroundPrimary() {
        // For example, "#FF202020" parses to 0xFF202020 and is cached. "#00000000" parses to 0, so
        // it is parsed again on every call, with the same result. Color.parseColor throws
        // IllegalArgumentException on an unknown color string.
        if (backgroundPrimary == 0) {
            backgroundPrimary = Color.parseColor(backgroundPrimaryHex);
        }
        return backgroundPrimary;
    }

    public int getBackgroundSecondary() {
        if (backgroundSecondary == 0) {
            backgroundSecondary = Color.parseColor(backgroundSecondaryHex);
        }
        return backgroundSecondary;
    }

    public int getForegroundPrimary() {
        if (foregroundPrimary == 0) {
            foregroundPrimary = Color.parseColor(foregroundPrimaryHex);
        }
        return foregroundPrimary;
    }

    public int getForegroundSecondary() {
        if (foregroundSecondary == 0) {
            foregroundSecondary = Color.parseColor(foregroundSecondaryHex);
        }
        return foregroundSecondary;
    }

    public String getId() {
        return id;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isDark() {
        return isDark;
    }

    /**
     * The hex strings have no setters, so colors only come from the JSON.
     */
    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDark(boolean isDark) {
        this.isDark = isDark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

}
