package com.allefen.automate.config;

import android.content.Context;
import android.content.res.Resources;

/**
 * Keys of the web services the app calls (Google Places and Directions, OpenWeather, Mapbox).
 * They are read from string resources of the package the SettingsSource names when the instance
 * is built, and stay empty until then or when no value is configured.
 */
public class ApiConstants {
    public static String GOOGLE_API_KEY = "";
    public static String OPEN_WEATHER_API_KEY = "";
    public static String MAPBOX_ACCESS_TOKEN = "";
    public static String mapboxAccessToken = "";

    private final Context context;
    private final SettingsSource source;

    public ApiConstants(Context context, SettingsSource source) {
        this.context = context;
        this.source = source;

        GOOGLE_API_KEY = readValue("config_google_api_key");
        OPEN_WEATHER_API_KEY = readValue("config_open_weather_api_key");
        MAPBOX_ACCESS_TOKEN = readValue("config_mapbox_access_token");
        mapboxAccessToken = MAPBOX_ACCESS_TOKEN;
    }

    /**
     * The string resource of that name, or an empty string when the package defines none.
     */
    private String readValue(String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "string", source.getPackageName());
        return resId == 0 ? "" : resources.getString(resId);
    }
}
