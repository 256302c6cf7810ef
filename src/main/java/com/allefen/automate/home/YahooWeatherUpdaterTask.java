/*
 * Fetches current weather through the YahooWeather library and copies it into the fields inherited
 * from WeatherUpdater. startUpdate picks the query type: when BaseActivity.lastLatLng is known, it
 * reverse-geocodes that position and searches by place name; otherwise it searches by GPS. This
 * object is passed as both the result and the exception listener. Results arrive in
 * gotWeatherInfo(WeatherInfo), which fills country, temperature, area, text, icon code, high/low
 * and sun times, then calls the base gotWeatherInfo() hook. initIconMap fills iconMap under the
 * same decimal string keys that iconCode holds.
 */
package com.allefen.automate.home;

import android.app.Activity;
import android.location.Address;
import android.util.Log;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.YWeatherGetter4a.WeatherInfo;
import com.allefen.automate.lib.YWeatherGetter4a.YahooWeather;
import com.allefen.automate.lib.YWeatherGetter4a.YahooWeatherExceptionListener;
import com.allefen.automate.lib.YWeatherGetter4a.YahooWeatherInfoListener;
import com.allefen.automate.maps.GoogleMapUtils;

public class YahooWeatherUpdaterTask extends WeatherUpdater implements YahooWeatherInfoListener, YahooWeatherExceptionListener {
    private static final String LOGTAG = "YahooWeatherUpdaterTask";

    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, 5000, false);

    protected YahooWeatherUpdaterTask(Activity activity, boolean forceUpdate) {
        super(activity, forceUpdate);
    }

    @Override
    void startUpdate() {
        // The listener, icon download flag and search mode are set on this instance before every
        // query, so each query runs with these settings whatever was set earlier.
        mYahooWeather.setExceptionListener(this);
        mYahooWeather.setNeedDownloadIcons(false);

        // A known last map position takes precedence and is searched by name; only when there is
        // none does the query go by GPS.
        if (BaseActivity.lastLatLng != null) {
            mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
            Address lastPlace= GoogleMapUtils.getAddressFromLocation(activity, BaseActivity.lastLatLng.latitude,
                    BaseActivity.lastLatLng.longitude);
            // If reverse geocoding returns no address, no query is started, so neither the result
            // nor the exception callbacks fire for this run.
            if (lastPlace!=null) {
                StringBuilder placeName = new StringBuilder();
                // getMaxAddressLineIndex() is the index of the last line, so it is included
                for (int x = 0; x <= lastPlace.getMaxAddressLineIndex(); x++) {
                    // Each line is followed by one space, e.g. lines "1 Main St" and "Springfield"
                    // (max index 1) give "1 Main St Springfield ".
                    placeName.append(lastPlace.getAddressLine(x) + " ");
                }

                mYahooWeather.queryYahooWeatherByPlaceName(activity, placeName.toString(), this);
            }

        } else {
            mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
            mYahooWeather.queryYahooWeatherByGPS(activity, this);
        }
    }

    /**
     * The failure callbacks only log; no field changes and the base gotWeatherInfo() is not
     * called, so earlier values remain.
     */
    @Override
    public void onFailConnection(Exception e) {
        Log.e(LOGTAG, "Unable to access internet");
        Log.e(LOGTAG, "onFailConnection" + e.getLocalizedMessage());
    }

    @Override
    public void onFailParsing(Exception e) {
        Log.e(LOGTAG, "onFailParsing" + e.getLocalizedMessage());
    }

    @Override
    public void onFailFindLocation(Exception e) {
        Log.e(LOGTAG, "Unable to get location of device.");
        Log.e(LOGTAG, "onFailFindLocation" + e.getLocalizedMessage());
    }

    @Override
    public void gotWeatherInfo(WeatherInfo wi) {
        // A null result is ignored entirely, leaving every field as it was.
        if (wi!=null) {
            country=wi.getLocationCountry();
            currentTempC=wi.getCurrentTempC();
            // The fixed prefix is stripped from the title to leave the area name; a title without
            // that prefix is kept whole.
            area=wi.getTitle().replace("Yahoo! Weather - ", "");
            weatherText = wi.getCurrentText();

            int condition=wi.getCurrentCode();
            int forcastIndex = 0;
            // When the current code is 3200, which initIconMap maps to the not-available icon, the
            // first forecast entry supplies the code and text instead. forcastIndex moves to 1 so
            // high and low below come from that same entry. E.g. current 3200 with forecast code
            // 30 gives iconCode "30".
            if (condition==3200 && wi.getForecastInfo1()!=null) {
                condition = wi.getForecastInfo1().getForecastCode();
                weatherText = wi.getForecastInfo1().getForecastText();
                forcastIndex = 1;
            }
            // Stored as a decimal string because iconMap keys are strings.
            this.iconCode = "" + condition;


            // Forecast
            WeatherInfo.ForecastInfo fi = wi.getForecastInfoList().get(forcastIndex);
            // fi is entry 0 normally, or entry 1 after the 3200 fallback above, so the icon and
            // the high/low describe the same day.
            highTempC = fi.getForecastTempHighC();
            lowTempC = fi.getForecastTempLowC();

            // Sun times are replaced only when both are present, so a result missing either one
            // keeps the previous pair.
            if (wi.getAstronomySunrise()!=null && wi.getAstronomySunset()!=null) {
                sunsetTime = wi.getAstronomySunset();
                sunriseTime = wi.getAstronomySunrise();
            }

            // Hands off to the base class's no-argument gotWeatherInfo() only after all fields are
            // set.
            gotWeatherInfo();
        }
    }

    @Override
    public void initIconMap() {
        // Keys are the decimal codes that gotWeatherInfo stores in iconCode. Several codes share
        // one drawable, e.g. 1 and 2 both map to hurricane, and 31 and 33 both map to clear night.
        iconMap.put("0", R.drawable.weather_tornado);
        iconMap.put("1", R.drawable.weather_hurricane);
        iconMap.put("2", R.drawable.weather_hurricane);
        iconMap.put("3", R.drawable.weather_severe_thunderstorms);
        iconMap.put("4", R.drawable.weather_thunderstorms);
        iconMap.put("5", R.drawable.weather_rain_snow);
        iconMap.put("6", R.drawable.weather_rain_sleet);
        iconMap.put("7", R.drawable.weather_snow_sleet);
        iconMap.put("8", R.drawable.weather_freezing_drizzle);
        iconMap.put("9", R.drawable.weather_drizzle);
        iconMap.put("10", R.drawable.weather_freezing_rain);
        iconMap.put("11", R.drawable.weather_showers);
        iconMap.put("12", R.drawable.weather_showers);
        iconMap.put("13", R.drawable.weather_snow_flurries);
        iconMap.put("14", R.drawable.weather_light_snow_showers);
        iconMap.put("15", R.drawable.weather_blowing_snow);
        iconMap.put("16", R.drawable.weather_snow);
        iconMap.put("17", R.drawable.weather_hail);
        iconMap.put("18", R.drawable.weather_hail);
        iconMap.put("19", R.drawable.weather_dust);
        iconMap.put("20", R.drawable.weather_foggy);
        iconMap.put("21", R.drawable.weather_haze);
        iconMap.put("22", R.drawable.weather_smoky);
        iconMap.put("23", R.drawable.weather_windy);
        iconMap.put("24", R.drawable.weather_windy);
        iconMap.put("25", R.drawable.weather_cold);
        iconMap.put("26", R.drawable.weather_cloudy);
        iconMap.put("27", R.drawable.weather_mostly_cloudy_night);
        iconMap.put("28", R.drawable.weather_mostly_cloudy_day);
        iconMap.put("29", R.drawable.weather_partly_cloudy_night);
        iconMap.put("30", R.drawable.weather_partly_cloudy_day);
        iconMap.put("31", R.drawable.weather_clear_night);
        iconMap.put("32", R.drawable.weather_sunny);
        iconMap.put("33", R.drawable.weather_clear_night);
        iconMap.put("34", R.drawable.weather_sunny);
        iconMap.put("35", R.drawable.weather_rain_sleet);
        iconMap.put("36", R.drawable.weather_hot);
        iconMap.put("37", R.drawable.weather_isolated_thunderstorms);
        iconMap.put("38", R.drawable.weather_isolated_thunderstorms);
        iconMap.put("39", R.drawable.weather_isolated_thunderstorms);
        iconMap.put("40", R.drawable.weather_scattered_showers);
        iconMap.put("41", R.drawable.weather_heavy_snow);
        iconMap.put("42", R.drawable.weather_rain_snow);
        iconMap.put("43", R.drawable.weather_heavy_snow);
        iconMap.put("44", R.drawable.weather_partly_cloudy_day);
        iconMap.put("45", R.drawable.weather_thundershowers);
        iconMap.put("46", R.drawable.weather_rain_snow);
        iconMap.put("47", R.drawable.weather_thundershowers);
        iconMap.put("3200", R.drawable.weather_not_available);
    }

}
