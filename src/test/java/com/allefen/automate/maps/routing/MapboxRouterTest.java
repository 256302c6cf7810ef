package com.allefen.automate.maps.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/** In-app navigation (nav app AutoMate): place details, Mapbox route, guidance to arrival. */
@RunWith(RobolectricTestRunner.class)
public class MapboxRouterTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final FakeHttp http = new FakeHttp();
  private HttpServer directions;
  private String asked;

  private static String line(double... lngLat) {
    Point[] points = new Point[lngLat.length / 2];
    for (int i = 0; i < points.length; i++) points[i] = Point.fromLngLat(lngLat[2 * i], lngLat[2 * i + 1]);
    return PolylineUtils.encode(Arrays.asList(points), 6);
  }

  private static String step(String name, double distance, String type, String said, String geometry) {
    return "{\"name\":\"" + name + "\",\"distance\":" + distance + ",\"duration\":60,\"mode\":\"driving\",\"weight\":60,"
        + "\"geometry\":\"" + geometry + "\",\"maneuver\":{\"type\":\"" + type + "\",\"instruction\":\"" + said
        + "\",\"location\":[-79.38,43.64]},\"voiceInstructions\":[{\"announcement\":\"" + said + "\"}]}";
  }

  @Before
  public void setUp() throws Exception {
    http.install();
    // North up one street, right into the next, arrive: the Directions API's answer.
    String body = "{\"code\":\"Ok\",\"uuid\":\"r1\",\"routes\":[{\"distance\":960,\"duration\":180,\"weight\":180,"
        + "\"geometry\":\"" + line(-79.38, 43.64, -79.38, 43.645, -79.375, 43.645) + "\",\"legs\":[{\"summary\":\"King St\","
        + "\"distance\":960,\"duration\":180,\"steps\":["
        + step("King St", 556, "depart", "Head north on King St", line(-79.38, 43.64, -79.38, 43.645)) + ","
        + step("Queen St", 404, "turn", "Turn right onto Queen St", line(-79.38, 43.645, -79.375, 43.645)) + ","
        + step("Queen St", 0, "arrive", "You have arrived", line(-79.375, 43.645, -79.375, 43.645)) + "]}]}]}";
    directions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    directions.createContext("/", exchange -> {
      asked = exchange.getRequestURI().toString();
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    directions.start();
    System.setProperty("mapbox.directions.url", "http://127.0.0.1:" + directions.getAddress().getPort() + "/");
  }

  @After
  public void tearDown() throws Exception {
    System.clearProperty("mapbox.directions.url");
    directions.stop(0);
    http.uninstall();
  }

  private void drive(double latitude, double longitude) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(5);
    fix.setTime(System.currentTimeMillis());
    // As the fused location provider reports to the app's location engine.
    ((com.google.android.gms.location.LocationListener) Graph.get(LocationEngine.class)).onLocationChanged(fix);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void placeDetailsRouteInAppAndGuideToArrival() throws Exception {
    Graph.get(ApiConstants.class);
    ApiConstants.MAPBOX_ACCESS_TOKEN = "pk.test";  // the build ships no key; this run's server takes any
    SharedPrefs.putString("pref_nav_app", app.getPackageName());
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Robolectric.buildActivity(BaseActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    TextToSpeech tts = Graph.get(TtsSpeaker.class).getTextToSpeech();
    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

    http.bodies.put("/place/details/json", "{\"result\":{\"name\":\"CN Tower\",\"formatted_address\":\"290 Bremner Blvd\","
        + "\"geometry\":{\"location\":{\"lat\":43.645,\"lng\":-79.375}}}}");
    BaseRouteController router = ((AutoMateApplication) app).getAppComponent().mapsHelper();
    Graph.get(PlacesListener.class).showToast("t1");
    FakeHttp.await(() -> router.getSteps().size() == 1);
    assertTrue(asked, asked.contains(";-79.375,43.645?"));

    router.start();  // the maps screen's navigate button, in place-details mode
    assertEquals(2, PlacesListener.directionsSteps.size());
    assertEquals("Queen St", PlacesListener.directionsSteps.get(0).getTitle());
    assertEquals("CN Tower", PlacesListener.directionsSteps.get(1).getTitle());

    drive(43.6420, -79.3800);
    AppCard direction = HomeItemFactory.getCard(AppCard.CardType.DIRECTION, false);
    assertEquals("Queen St", direction.getTitle());  // the next maneuver, with the distance left
    assertTrue(direction.getSubtitle(), direction.getSubtitle().startsWith("<b>330 m</b>"));
    drive(43.6450, -79.3790);
    assertEquals("Turn right onto Queen St", shadowOf(tts).getLastSpokenText());
    assertEquals("CN Tower", PlacesListener.directionsSteps.get(0).getTitle());
    drive(43.6450, -79.3750);
    assertEquals("You have arrived", shadowOf(tts).getLastSpokenText());
    assertFalse(router.isActive());
  }
}
