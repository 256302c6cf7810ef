package com.allefen.automate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.ui.AppCard.CardType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  private ActivityController<BaseActivity> controller;

  @Before
  public void offline() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    BaseActivity.homeItems.clear();
  }

  @After
  public void close() {
    if (controller != null) {
      controller.pause().stop().destroy();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static AppCard card(CardType type) {
    for (AppCard card : BaseActivity.homeItems) {
      if (card.getType() == type) return card;
    }
    return null;
  }

  /** The home screen shows the last weather kept in the cache while a fresh one is fetched. */
  @Test
  public void weatherCardShowsTheCachedWeather() {
    WeatherResult cached = new WeatherResult();
    cached.setCurrentTempC(20);
    cached.setHighTempC(22);
    cached.setLowTempC(11);
    cached.setWeatherText("Light rain");
    cached.setIconCode("10d");
    cached.setArea("Testville");
    WeatherUpdater.persistWeather(cached);
    SharedPrefs.putBoolean("pref_degree_celcius", true);

    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    AppCard weather = card(CardType.WEATHER);
    assertTrue(weather.getTitle(), weather.getTitle().contains("20\u00B0") && weather.getTitle().contains("Light rain"));
    assertTrue(weather.getSubtitle(), weather.getSubtitle().contains("22\u00B0") && weather.getSubtitle().endsWith("Testville"));
  }

  @Test
  public void cardsArePinnedFirstThenByPriorityAndDisabledTypesGetNone() {
    SharedPrefs.putInt("CARD_PRIORITY_MUSIC", 5);
    SharedPrefs.putInt("CARD_PRIORITY_PHONE", 9);
    SharedPrefs.putInt("CARD_PRIORITY_SMS", 1);
    SharedPrefs.putString("pref_pinned_notification", "SMS");
    SharedPrefs.putStringSet("pref_enabled_home_cards", new HashSet<>(Arrays.asList("MUSIC", "PHONE", "SMS")));

    for (CardType type : new CardType[]{CardType.MUSIC, CardType.PHONE, CardType.SMS}) {
      HomeItemFactory.getCard(type, true);
    }
    assertNull(HomeItemFactory.getCard(CardType.WEATHER, true));
    assertEquals(CardType.SMS, BaseActivity.homeItems.get(0).getType());
    assertEquals(CardType.PHONE, BaseActivity.homeItems.get(1).getType());
    assertEquals(CardType.MUSIC, BaseActivity.homeItems.get(2).getType());
    assertEquals(3, BaseActivity.homeItems.size());
  }

  @Test
  public void openWeatherReplyIsReadInCelsius() throws Exception {
    OpenWeatherProvider provider = new OpenWeatherProvider();
    WeatherResult result = provider.parseWeather(new JSONObject(
        "{\"sys\":{\"sunset\":1000,\"sunrise\":500,\"country\":\"GB\"},"
            + "\"main\":{\"temp\":293.65,\"temp_max\":295.15,\"temp_min\":272.65},"
            + "\"weather\":[{\"description\":\"light rain\",\"icon\":\"10n\"}],\"name\":\"Testville\"}"));
    assertEquals(20, result.getCurrentTempC());
    assertEquals(22, result.getHighTempC());
    assertEquals(0, result.getLowTempC());
    assertEquals("Light rain", result.getWeatherText());
    assertEquals("Testville", result.getArea());
    assertEquals(R.drawable.weather_rain_night, provider.iconForCode(result.getIconCode()));
  }

  @Test
  public void yahooReplyIsReadAndAnEmptyQueryGivesNothing() throws Exception {
    YahooWeatherParser parser = new YahooWeatherParser();
    WeatherResult result = parser.parseWeather(new JSONObject(
        "{\"query\":{\"results\":{\"channel\":{\"astronomy\":{\"sunset\":\"7:01 pm\",\"sunrise\":\"6:02 am\"},"
            + "\"location\":{\"country\":\"UK\",\"city\":\"Testville\"},"
            + "\"item\":{\"condition\":{\"code\":\"11\",\"text\":\"Showers\",\"temp\":\"14\"},"
            + "\"forecast\":[{\"high\":\"16\",\"low\":\"9\"},{\"high\":\"30\",\"low\":\"20\"}]}}}}}"));
    assertEquals(14, result.getCurrentTempC());
    assertEquals(16, result.getHighTempC());
    assertEquals(9, result.getLowTempC());
    assertEquals("Testville", result.getArea());
    assertEquals("7:01 pm", result.getSunsetTime());
    assertNull(parser.parseWeather(new JSONObject("{\"query\":{\"count\":0}}")));
  }
}
