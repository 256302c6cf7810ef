/*
 * Builds a YQL weather request for a latitude and longitude, turns the JSON reply into a
 * WeatherResult, and maps the reply's condition codes to day or night drawable resources. buildUrl
 * makes the request, and parseWeather reads the response down the query, results and channel
 * objects. The condition code that parseWeather stores with setIconCode is the same kind of string
 * that iconForCode accepts. The class keeps no state, so the three methods can be called in any
 * order.
 */
package com.allefen.automate.home;

import com.allefen.automate.R;
import com.allefen.automate.AppUtils;
import com.google.api.client.http.GenericUrl;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class YahooWeatherParser implements WeatherUpdater.WeatherProvider
{
    @Override
    public com.allefen.automate.home.WeatherResult parseWeather(JSONObject response) throws Exception
    {
        WeatherResult weatherResult = new WeatherResult();

        JSONObject query = response.getJSONObject("query");

        if(query != null)
        {
            // optJSONObject gives null for a missing key instead of throwing, so a reply with no
            // results (for example, a place lookup that matched nothing) ends at the final return
            // null.
            JSONObject results = query.optJSONObject("results");

            if(results != null)
            {
                JSONObject channel =  results.getJSONObject("channel");

                if(channel != null)
                {
                    // Get astronomy times
                    JSONObject astronomy = channel.getJSONObject("astronomy");
                    if(astronomy != null)
                    {
                        weatherResult.setSunsetTime(astronomy.getString("sunset"));
                        weatherResult.setSunriseTime(astronomy.getString("sunrise"));
                    }

                    // Get location
                    JSONObject location = channel.getJSONObject("location");
                    if(location != null)
                    {
                        weatherResult.setCountry(location.getString("country"));
                        weatherResult.setArea(location.getString("city"));
                    }

                    JSONObject item = channel.getJSONObject("item");
                    if(item != null)
                    {
                        JSONObject condition = item.getJSONObject("condition");
                        if(condition != null)
                        {
                            weatherResult.setIconCode(condition.getString("code"));
                            weatherResult.setWeatherText(condition.getString("text"));
                            // Temperatures come as strings and must be whole numbers: "21" becomes
                            // 21, but "21.5" throws NumberFormatException out of this method.
                            weatherResult.setCurrentTempC(Integer.parseInt(condition.getString("temp")));
                        }

                        JSONArray forecast = item.getJSONArray("forecast");

                        // Only the first forecast entry is read, and it fills today's high and
                        // low. An empty forecast array makes get(0) throw JSONException.
                        JSONObject f = (JSONObject)forecast.get(0);
                        if(f != null)
                        {
                            weatherResult.setHighTempC(Integer.parseInt(f.getString("high")));
                            weatherResult.setLowTempC(Integer.parseInt(f.getString("low")));
                        }
                    }

                    // Returned once a channel exists, even if later sections only partly filled
                    // the result.
                    return weatherResult;
                }
            }
        }

        return null;
    }

    @Override
    public int iconForCode(String code)
    {
        // Read once per call, so every branch below picks its night drawable on the same answer.
        boolean nightTime = AppUtils.isNightTime();
        int iconResId;

        // Each case picks a day drawable and swaps in its night variant when nightTime is true. A
        // null code throws NullPointerException here, because a String switch calls hashCode.
        // Codes are compared as exact strings, so "037" would not match "37".
        switch(code)
        {
            case "0":
            case "2":
                iconResId = R.drawable.weather_wind;
                if(nightTime) {
                    iconResId = R.drawable.weather_wind_night;
                }
                break;
            case "4":
            case "37":
            case "38":
            case "39":
            case "45":
            case "47":
                iconResId = R.drawable.weather_thunderstorm;
                if(nightTime) {
                    iconResId = R.drawable.weather_thunderstorm_night;
                }
                break;
            case "5":
            case "6":
            case "7":
            case "14":
            case "42":
            case "46":
                iconResId = R.drawable.weather_rain_snow;
                if(nightTime) {
                    iconResId = R.drawable.weather_rain_snow_night;
                }
                break;
            case "1":
            case "9":
            case "11":
            case "12":
            case "10":
            case "17":
            case "18":
            case "35":
            case "40":
                iconResId = R.drawable.weather_rain;
                if(nightTime) {
                    iconResId = R.drawable.weather_rain_night;
                }
                break;
            case "3":
                iconResId = R.drawable.weather_thunderstorm;
                if(nightTime) {
                    iconResId = R.drawable.weather_thunderstorm_night;
                }
                break;
            case "8":
                iconResId = R.drawable.weather_rain;
                if(nightTime) {
                    iconResId = R.drawable.weather_rain_night;
                }
                break;
            case "13":
            case "43":
            case "41":
                iconResId = R.drawable.weather_snow;
                if(nightTime) {
                    iconResId = R.drawable.weather_snow_night;
                }
                break;
            case "15":
                iconResId = R.drawable.weather_snow;
                if(nightTime) {
                    iconResId = R.drawable.weather_snow_night;
                }
                break;
            case "16":
                iconResId = R.drawable.weather_snow;
                if(nightTime) {
                    iconResId = R.drawable.weather_snow_night;
                }
                break;
            case "20":
            case "21":
            case "22":
                iconResId = R.drawable.weather_fog;
                if(nightTime) {
                    iconResId = R.drawable.weather_fog_night;
                }
                break;
            case "23":
            case "24":
                iconResId = R.drawable.weather_wind;
                if(nightTime) {
                    iconResId = R.drawable.weather_wind_night;
                }
                break;
            case "25":
                iconResId = R.drawable.weather_snow;
                if(nightTime) {
                    iconResId = R.drawable.weather_snow_night;
                }
                break;
            case "26":
            case "27":
            case "28":
            case "29":
            case "30":
            case "44":
                iconResId = R.drawable.weather_cloud;
                if(nightTime) {
                    iconResId = R.drawable.weather_cloud_night;
                }
                break;
            case "31":
            case "33":
            case "32":
            case "34":
            case "36":
                iconResId = R.drawable.weather_clear;
                if(nightTime) {
                    iconResId = R.drawable.weather_clear_night;
                }
                break;
            case "19":
                iconResId = R.drawable.weather_fog;
                if(nightTime) {
                    iconResId = R.drawable.weather_fog_night;
                }
                break;
            // Any code not listed above, for example "99", gets the clear-sky icon (clear_night at
            // night) rather than an error.
            default:
                iconResId = R.drawable.weather_clear;
                if(nightTime) {
                    iconResId = R.drawable.weather_clear_night;
                }
                break;
        }

        return iconResId;
    }

    @Override
    public GenericUrl buildUrl(double lat, double lon)
    {
        // %s formats each double with Double.toString, so the decimal point stays a dot in every
        // locale. For example, lat 51.5 and lon -0.12 give text='(51.5,-0.12)'. The nested select
        // turns that coordinate text into a woeid, and u='c' asks for Celsius to match the *TempC
        // setters used in parseWeather.
        String q = String.format("select * from weather.forecast where woeid in " +
                "(SELECT woeid FROM geo.places WHERE text='(%s,%s)') and u='c'", lat, lon);

        GenericUrl url = new GenericUrl("https://query.yahooapis.com/v1/public/yql");
        // GenericUrl stores these as query parameters and URL-encodes them when the URL is built,
        // so the quotes and spaces in q need no manual escaping.
        url.put("format", "json");
        url.put("q", q);
        // Sends only the language part of the device locale, for example "de" for de_DE.
        url.put("language", Locale.getDefault().getLanguage());

        return url;
    }
}
