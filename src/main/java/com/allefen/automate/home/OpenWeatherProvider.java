/*
 * Turns OpenWeatherMap current-weather replies into a WeatherResult, and supplies both the request
 * URL and the drawable for each icon code, as the WeatherProvider that WeatherUpdater uses.
 * WeatherUpdater asks buildUrl for the query built from the last known location and hands the JSON
 * reply to parseWeather. It later passes the stored icon code to iconForCode to pick the card
 * image. The class holds no state, so one instance can serve any number of calls.
 */
package com.allefen.automate.home;

import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.config.ApiConstants;
import com.google.api.client.http.GenericUrl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenWeatherProvider implements WeatherUpdater.WeatherProvider {
    /**
     * Each day code maps to a day drawable and each code ending in "n" maps to its night version,
     * and several codes share one drawable: "02d", "03d" and "04d" all give weather_cloud. A null
     * code would make the string switch throw, which is why WeatherUpdater checks for null before
     * calling.
     */
    @Override
    public int iconForCode(String iconCode) {
        int resId = R.drawable.weather_clear;
        switch (iconCode) {
            case "01d":
                resId = R.drawable.weather_clear;
                break;
            case "01n":
                resId = R.drawable.weather_clear_night;
                break;
            case "02d":
                resId = R.drawable.weather_cloud;
                break;
            case "02n":
                resId = R.drawable.weather_cloud_night;
                break;
            case "03d":
                resId = R.drawable.weather_cloud;
                break;
            case "03n":
                resId = R.drawable.weather_cloud_night;
                break;
            case "04d":
                resId = R.drawable.weather_cloud;
                break;
            case "04n":
                resId = R.drawable.weather_cloud_night;
                break;
            case "09d":
                resId = R.drawable.weather_rain;
                break;
            case "09n":
                resId = R.drawable.weather_rain_night;
                break;
            case "10d":
                resId = R.drawable.weather_rain;
                break;
            case "10n":
                resId = R.drawable.weather_rain_night;
                break;
            case "11d":
                resId = R.drawable.weather_thunderstorm;
                break;
            case "11n":
                resId = R.drawable.weather_thunderstorm_night;
                break;
            case "13d":
                resId = R.drawable.weather_snow;
                break;
            case "13n":
                resId = R.drawable.weather_snow_night;
                break;
            case "50d":
                resId = R.drawable.weather_fog;
                break;
            case "50n":
                resId = R.drawable.weather_fog_night;
                break;
            // Any code not listed falls back to the clear icon, or to clear-night when
            // AppUtils.isNightTime() reports night.
            default:
                if (AppUtils.isNightTime()) {
                    resId = R.drawable.weather_clear_night;
                }
                break;
        }
        return resId;
    }

    /**
     * Each of the sys, main and weather sections is optional, and its setters are skipped when it
     * is absent. Inside a present section the keys are read with getLong, getDouble and getString,
     * which throw on a missing key, so the whole parse fails and the caller logs the exception.
     */
    @Override
    public WeatherResult parseWeather(JSONObject jo) throws Exception {
        WeatherResult weatherResult = new WeatherResult();

        JSONObject joSys = jo.optJSONObject("sys");
        JSONObject joMain = jo.optJSONObject("main");
        JSONArray jaWeather = jo.optJSONArray("weather");

        JSONObject joWeather = null;
        if (jaWeather != null) {
            // Only the first entry of the weather array is used, and an empty array makes get(0)
            // throw.
            joWeather = (JSONObject) jaWeather.get(0);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        if (joSys != null) {
            // The times arrive as seconds since the epoch and are multiplied by 1000 for Date.
            // They are then formatted in the device time zone, giving a value such as "6:42 PM".
            weatherResult.setSunsetTime(sdf.format(new Date(joSys.getLong("sunset") * 1000)));
            weatherResult.setSunriseTime(sdf.format(new Date(joSys.getLong("sunrise") * 1000)));
            weatherResult.setCountry(joSys.optString("country"));
        }

        if (joMain != null) {
            // Convert the temperatures from Kelvin to Celsius.
            weatherResult.setCurrentTempC((int) (joMain.getDouble("temp") - 273.15));
            // The cast truncates toward zero: 293.65 K gives 20.5, which becomes 20, and 272.65 K
            // gives -0.5, which becomes 0.
            weatherResult.setHighTempC((int) (joMain.getDouble("temp_max") - 273.15));
            weatherResult.setLowTempC((int) (joMain.getDouble("temp_min") - 273.15));
        }

        if (joWeather != null) {
            weatherResult.setWeatherText(joWeather.getString("description"));
            // Capitalize the first letter.
            if (!TextUtils.isEmpty(weatherResult.getWeatherText())) {
                // The first character is upper-cased with the default locale, so "light rain"
                // becomes "Light rain".
                weatherResult.setWeatherText(weatherResult.getWeatherText().substring(0, 1).toUpperCase() +
                        weatherResult.getWeatherText().substring(1));
            }
            weatherResult.setIconCode(joWeather.getString("icon"));
        }

        weatherResult.setArea(jo.optString("name"));

        return weatherResult;
    }

    @Override
    public GenericUrl buildUrl(double latitude, double longitude) {
        // GenericUrl.put adds each entry as a query parameter, and lang takes the device language
        // code, such as "en".
        GenericUrl url = new GenericUrl("https://api.openweathermap.org/data/2.5/weather?");
        url.put("lat", latitude);
        url.put("lon", longitude);
        url.put("appid", ApiConstants.OPEN_WEATHER_API_KEY);
        url.put("lang", Locale.getDefault().getLanguage());
        return url;
    }
}
