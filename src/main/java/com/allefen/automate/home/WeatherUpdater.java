/*
 * Fetches current weather for the last known location, shows it on the home weather card, keeps a
 * spoken summary and caches the result in Realm. update() can first replay the cached row on the
 * main thread. Then, when a network is available, it starts a WeatherUpdaterTask; the task's
 * constructor picks the provider from a preference, and its callbacks build the URL and parse the
 * reply. Both paths end in onWeatherReceived, which fills the card, sets speechText, stores
 * sunrise and sunset times and posts the save.
 */
package com.allefen.automate.home;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.network.JsonApiCall;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;
import com.google.api.client.http.GenericUrl;

import io.realm.Realm;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import timber.log.Timber;

@Singleton
public class WeatherUpdater {
    private final TtsSpeaker voice;
    private LocationTracker locationSource;
    /**
     * This field is static, so the card found by getNotification is shared by every instance. It
     * stays null, and is looked up again, while HomeItemFactory returns no card.
     */
    private static AppCard notification;
    private Handler handler;
    /**
     * Null until the first result reaches onWeatherReceived, and while it is null speakWeather
     * uses the unable_to_get_weather message instead.
     */
    private String speechText;
    private Resources resources;
    private WeatherProvider provider;

    @Inject
    public WeatherUpdater(LocationTracker locationTracker, TtsSpeaker voice, Resources resources) {
        locationSource = locationTracker;
        this.voice = voice;
        this.resources = resources;
        // The handler is bound to the main looper, so the cached read in update() and each save
        // run on the main thread, whichever thread calls in.
        handler = new Handler(Looper.getMainLooper());
    }

    private class WeatherUpdaterTask extends JsonApiCall {
        /**
         * Any preference value other than "1" selects the Yahoo parser. The choice is written to
         * the outer provider field, which onWeatherReceived also reads for the icon lookup.
         */
        public WeatherUpdaterTask() {
            String provider = SharedPrefs.getString("pref_weather_provider", "1");
            if (provider.equals("1")) {
                WeatherUpdater.this.provider = new OpenWeatherProvider();
            } else {
                WeatherUpdater.this.provider = new YahooWeatherParser();
            }
        }

        /**
         * Required override for JsonApiCall. Creates the necessary url for getting weather.
         */
        @Override
        protected GenericUrl createUrl() {
            return provider.buildUrl(locationSource.getLastLocation().getLatitude(),
                    locationSource.getLastLocation().getLongitude());
        }

        @Override
        protected void onObjectResult(JSONObject result) {
            // A null result, or a parser that returns null, leaves the card and the cache
            // unchanged. Parse exceptions are logged and not rethrown.
            if (result != null) {
                // We got results from our web query. Start parsing them.
                try {
                    WeatherResult weatherResult = provider.parseWeather(result);
                    if (weatherResult != null) {
                        onWeatherReceived(weatherResult);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e, "Exception in WeatherUpdater.WeatherUpdaterTask.onPostExecute()");
                }
            }
        }
    }

    /**
     * Converts Celsius to Fahrenheit.
     */
    private int celsiusToFahrenheit(int celsius) {
        // celsius * 9 is integer math, then the division is done in double and the cast truncates
        // toward zero: 21 gives 69.8, which becomes 69, and -3 gives 26.6, which becomes 26.
        return (int) (celsius * 9 / 5.0 + 32);
    }

    /**
     * Save the weather result to the database.
     */
    static final void persistWeather(WeatherResult weatherResult) {
        // Opens a transaction on the application Realm, and SaveWeatherTransaction calls back into
        // the two-argument overload inside it.
        AutoMateApplication.getRealm().executeTransaction(new SaveWeatherTransaction(weatherResult));
    }

    static final void persistWeather(WeatherResult weatherResult, Realm realm) {
        // A fixed id of 1 makes insertOrUpdate overwrite the previous cached report, so findFirst
        // in update() returns the latest one.
        weatherResult.setId(1);
        realm.insertOrUpdate(weatherResult);
    }

    /**
     * Updates the notification display with new weather info.
     */
    private void onWeatherReceived(WeatherResult weatherResult) {
        try {
            Timber.d("Received weather update");
            locationSource.countryUnlisted = MapUtils.isCountryUnlisted(weatherResult.getCountry());

            int high;
            int low;
            int current = celsiusToFahrenheit(weatherResult.getCurrentTempC());
            String currentText;
            high = celsiusToFahrenheit(weatherResult.getHighTempC());
            low = celsiusToFahrenheit(weatherResult.getLowTempC());

            boolean celcius = SharedPrefs.getBoolean("pref_degree_celcius", true);
            if (celcius) {
                currentText = "<b>" + weatherResult.getCurrentTempC() + "\u00B0</b>";
            } else {
                currentText = "<b>" + current + "\u00B0</b>";
            }

            int resId;
            // The provider is still null when cached data is replayed before any
            // WeatherUpdaterTask has been created, such as on a first update without a network, so
            // the clear icon is used then.
            if (weatherResult.getIconCode() != null && provider != null) {
                resId = provider.iconForCode(weatherResult.getIconCode());
            } else {
                resId = R.drawable.weather_clear;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);

            // Both high/low strings are built and the preference picks one. htmlText escapes the
            // description and the area because the title and subtitle are HTML with bold and
            // colour markup.
            String celcHighLowText = AppUtils.wrapInColor(weatherResult.getHighTempC() + "\u00B0", R.color.weather_hot) + " " +
                    AppUtils.wrapInColor(weatherResult.getLowTempC() + "\u00B0", R.color.weather_cold);
            String fahrHighLowText = AppUtils.wrapInColor(high + "\u00B0", R.color.weather_hot) + " " +
                    AppUtils.wrapInColor(low + "\u00B0", R.color.weather_cold);

            // The card is only updated while the weather card type is enabled.
            if (HomeItemFactory.isEnabled(AppCard.CardType.WEATHER)) {
                AppCard notification = getNotification();
                if (notification != null) {
                    notification.saveIcon(bitmap);
                    notification.setTitle(" " + currentText + " " + htmlText(weatherResult.getWeatherText()));
                    // Concatenate the string
                    notification.setSubtitle(celcius ? celcHighLowText + "  " + htmlText(weatherResult.getArea()) :
                            fahrHighLowText + "  " + htmlText(weatherResult.getArea()));
                    BaseActivity.refreshNotification(notification);
                }
            }

            // The spoken string gets the whole-degree temperature in the chosen unit and the area
            // name as its format arguments.
            speechText = celcius ? AppUtils.getFormattedString(R.string.speak_weather_celcius,
                    new String[]{weatherResult.getCurrentTempC() + "",
                            weatherResult.getArea()}) :
                    AppUtils.getFormattedString(R.string.speak_weather_fahrenheit,
                            new String[]{current + "",
                                    weatherResult.getArea()});

            // Persist the sunset and sunrise times to the preferences
            if (weatherResult.getSunsetTime() != null &&
                    weatherResult.getSunriseTime() != null) {
                // These are written only when both times are present, so a result without a sys
                // section keeps the previous pair.
                SharedPrefs.putString("pref_sunset_time", weatherResult.getSunsetTime());
                SharedPrefs.putString("pref_sunrise_time", weatherResult.getSunriseTime());
            }

            // Save the result on the main thread.
            handler.post(new PersistWeatherRunnable(weatherResult));
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in WeatherUpdater.gotWeatherInfo()");
        }
    }

    /**
     * Escapes HTML special characters and returns null unchanged.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private AppCard getNotification() {
        if (notification == null) {
            notification = HomeItemFactory.getCard(AppCard.CardType.WEATHER);
        }
        return notification;
    }

    /**
     * Speaks the text from the last received result, or the unable_to_get_weather string if no
     * result has arrived yet.
     */
    public void speakWeather() {
        if (speechText != null) {
            voice.speak(speechText, null);
        } else {
            voice.speak(AppUtils.getFormattedString(R.string.unable_to_get_weather, new String[0]), null);
        }
    }

    /**
     * Shows the cached weather result if requested, then starts a web query for weather
     * information when a network is available. The provider is chosen from the
     * "pref_weather_provider" preference.
     */
    public void update(boolean useCached) {
        try {
            if (useCached) {
                // The posted read runs later on the main thread, and the copy is passed on rather
                // than the object returned by the Realm query.
                handler.post(() -> {
                    try {
                        WeatherResult cachedResult = AutoMateApplication.getRealm().where(WeatherResult.class).findFirst();
                        if (cachedResult != null) {
                            onWeatherReceived(new WeatherResult(cachedResult));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e, "Exception caught in WeatherUpdater.update()");
                    }
                });
            }

            // Without a network only the cached replay happens, and this call does not set the
            // provider field.
            if (!AppUtils.isNetworkConnected()) {
                Timber.e("Not updating weather, no network available");
            } else {
                Timber.d("Starting weather update");
                WeatherUpdaterTask weatherUpdaterTask = new WeatherUpdaterTask();
                weatherUpdaterTask.enqueue();
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in WeatherUpdater.update()");
        }
    }

    /**
     * Contract that each weather source implements: buildUrl for the request, parseWeather for the
     * JSON reply, and iconForCode for a drawable resource id from the stored icon code.
     */
    public interface WeatherProvider {
        int iconForCode(String code);

        WeatherResult parseWeather(JSONObject jo) throws Exception;

        GenericUrl buildUrl(double lat, double lng);
    }
}
