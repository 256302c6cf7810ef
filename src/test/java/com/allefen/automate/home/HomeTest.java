package com.allefen.automate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.notifications.providers.RemoteControlService;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.ui.AppCard.CardType;
import com.allefen.automate.ui.HomeItemRecyclerAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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

  private static StatusBarNotification posted(String pkg, int id, Notification.Builder builder) {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionCode = 934000000;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    shadowOf(app.getPackageManager()).installPackage(info);
    shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, builder.build(), Process.myUserHandle(), null, 0);
  }

  /** A card swiped away, then the route card leaving and coming back: the list shows every card. */
  @Test
  @Config(qualifiers = "w400dp-h1600dp")
  public void routeCardComesBackAfterAMessageCardWasSwipedAway() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    SharedPrefs.putInt("CARD_PRIORITY_DIRECTION", 100);  // the route card goes first
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    RemoteControlService service = Robolectric.buildService(RemoteControlService.class).create().get();
    StatusBarNotification route = posted("com.google.android.apps.maps", 7, new Notification.Builder(app, "nav")
        .setSmallIcon(android.R.drawable.ic_menu_mylocation).setContentTitle("Maps").setOngoing(true)
        .setContentText("Exit navigation\nTurn left\nonto Main Street\n200 m"));
    PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("test.REPLY"), PendingIntent.FLAG_MUTABLE);
    StatusBarNotification message = posted("com.whatsapp", 3, new Notification.Builder(app, "msg")
        .setSmallIcon(android.R.drawable.ic_menu_send).setContentTitle("Anna").setContentText("Are you coming?")
        .addAction(new Notification.Action.Builder(Icon.createWithResource(app, android.R.drawable.ic_menu_send), "Reply", reply)
            .addRemoteInput(new RemoteInput.Builder("answer").setLabel("Reply").build()).build()));
    service.onNotificationPosted(route);
    service.onNotificationPosted(message);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    RecyclerView list = controller.get().findViewById(R.id.home_cards_recyclerview);
    ((HomeItemRecyclerAdapter) list.getAdapter()).onItemDismiss(BaseActivity.homeItems.indexOf(card(CardType.WHATSAPP)));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    service.onNotificationRemoved(route);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Thread.sleep(1100); // GoogleMapsHandler drops a route notice within a second (real clock) of the last
    service.onNotificationPosted(route);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    assertEquals(CardType.DIRECTION, BaseActivity.homeItems.get(0).getType());
    assertEquals(BaseActivity.homeItems.size(), list.getChildCount());
    for (int i = 0; i < list.getChildCount(); i++) {
      String shown = ((TextView) list.getChildAt(i).findViewById(R.id.home_primary_text)).getText().toString();
      assertEquals(Html.fromHtml(BaseActivity.homeItems.get(i).getTitle()).toString(), shown);
    }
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
