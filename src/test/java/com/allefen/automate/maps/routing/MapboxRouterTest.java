package com.allefen.automate.maps.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/** In-app navigation (nav app AutoMate) from the Maps tab: search, place details, Mapbox route, guidance to arrival. */
@RunWith(RobolectricTestRunner.class)
public class MapboxRouterTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final FakeHttp http = new FakeHttp();
  private HttpServer directions;
  private String asked;
  private long time = System.currentTimeMillis();
  private ActivityController<BaseActivity> main;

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
    if (main != null) main.pause().stop().destroy();  // unregisters its receivers from the shared broadcast manager
    System.clearProperty("mapbox.directions.url");
    directions.stop(0);
    http.uninstall();
  }

  private Location fix(double latitude, double longitude) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(5);
    fix.setTime(time += 2000);
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    return fix;
  }

  private void drive(double latitude, double longitude) {
    Location fix = fix(latitude, longitude);
    // As the fused location provider reports to the app's location engine.
    ((com.google.android.gms.location.LocationListener) Graph.get(LocationEngine.class)).onLocationChanged(fix);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void stoppingWithoutAnAccessTokenDoesNotCrash() {
    Graph.get(ApiConstants.class);
    ApiConstants.MAPBOX_ACCESS_TOKEN = "";  // no navigation object is built
    SharedPrefs.putString("pref_nav_app", app.getPackageName());
    BaseRouteController router = ((AutoMateApplication) app).getAppComponent().routeController();
    assertTrue(router instanceof MapboxRouter);
    router.stop();
    assertFalse(router.isActive());
  }

  @Test
  public void mapsTabSearchRouteInAppAndGuideToArrival() throws Exception {
    Graph.get(ApiConstants.class);
    ApiConstants.MAPBOX_ACCESS_TOKEN = "pk.test";  // the build ships no key; this run's server takes any
    SharedPrefs.putString("pref_nav_app", app.getPackageName());
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    main = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseActivity activity = main.get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    TextToSpeech tts = Graph.get(TtsSpeaker.class).getTextToSpeech();
    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

    ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    MapsFragment maps = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof MapsFragment) maps = (MapsFragment) f;
    MapboxMap[] map = new MapboxMap[1];
    ((SupportMapFragment) maps.getChildFragmentManager().findFragmentByTag(SupportMapFragment.class.getCanonicalName()))
        .getMapAsync(ready -> map[0] = ready);
    shadowOf(Looper.getMainLooper()).idle();
    LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(gps).simulateLocation(fix(43.6399, -79.3800));  // the first fix only seeds the tracker
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    shadowOf(gps).simulateLocation(fix(43.6400, -79.3800));

    http.bodies.put("/place/textsearch/json", "{\"results\":[{\"name\":\"CN Tower\",\"place_id\":\"t1\","
        + "\"geometry\":{\"location\":{\"lat\":43.645,\"lng\":-79.375}}}]}");
    http.bodies.put("/place/details/json", "{\"result\":{\"name\":\"CN Tower\",\"formatted_address\":\"290 Bremner Blvd\","
        + "\"geometry\":{\"location\":{\"lat\":43.645,\"lng\":-79.375}}}}");
    EditText search = activity.findViewById(R.id.maps_search_eidttext);
    search.setText("CN Tower");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    BaseRouteController router = ((AutoMateApplication) app).getAppComponent().routeController();
    FakeHttp.await(() -> map[0].getPolylines().size() == 2);
    assertTrue(asked, asked.contains("/-79.38,43.64;-79.375,43.645?"));  // from the GPS fix to the place
    assertEquals(3, map[0].getPolylines().get(1).getPoints().size());

    activity.findViewById(R.id.maps_button_search).performClick();  // navigate, in place-details mode
    assertTrue(router.isActive());
    assertEquals(2, PlacesListener.directionsSteps.size());
    assertEquals("Queen St", PlacesListener.directionsSteps.get(0).getTitle());
    assertEquals("CN Tower", PlacesListener.directionsSteps.get(1).getTitle());

    drive(43.6420, -79.3800);
    assertTrue(map[0].getMarkers().stream().anyMatch(m -> m.getPosition().getLatitude() == 43.642));  // the location layer
    AppCard direction = HomeItemFactory.getCard(AppCard.CardType.DIRECTION, false);
    assertEquals("Queen St", direction.getTitle());  // the next maneuver, with the distance left
    assertTrue(direction.getSubtitle(), direction.getSubtitle().startsWith("<b>330 m</b>"));
    int[] rebuilt = {0};  // the answer comes on OkHttp's thread; the list's rebuild ends with this broadcast
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) { rebuilt[0]++; }
    }, new IntentFilter("com.allefen.automate.ROUTE_DIRECTIONS_UPDATED"));
    drive(43.7000, -79.5000);  // far off the route: a new route from there
    FakeHttp.await(() -> asked.contains("/-79.5,43.7;") && rebuilt[0] > 0);
    drive(43.6420, -79.3800);  // back on the new route
    drive(43.6450, -79.3790);
    assertEquals("Turn right onto Queen St", shadowOf(tts).getLastSpokenText());
    assertEquals("CN Tower", PlacesListener.directionsSteps.get(0).getTitle());
    drive(43.6450, -79.3750);
    assertEquals("You have arrived", shadowOf(tts).getLastSpokenText());
    assertFalse(router.isActive());
  }
}
