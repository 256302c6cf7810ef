package com.allefen.automate.maps.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.settings.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Places search, details, autocomplete and directions through JsonApiCall, on JSON written here. */
@RunWith(RobolectricTestRunner.class)
public class PlacesFetcherTest {
  private final FakeHttp http = new FakeHttp();
  private final List<Intent> broadcasts = new ArrayList<>();
  private PlacesListener places;
  private BaseRouteController router;

  @Before
  public void setUp() throws Exception {
    http.install();
    PlacesListener.favorites.clear();
    PlacesListener.recents.clear();
    PlacesListener.emptyPlace.clear();
    IntentFilter filter = new IntentFilter("com.allefen.automate.PLACES_UPDATED");
    filter.addAction("com.allefen.automate.PLACE_DETAILS_UPDATED");
    filter.addAction("com.allefen.automate.PLACE_AUTOCOMPLETE_UPDATED");
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        broadcasts.add(intent);
      }
    }, filter);
    places = Graph.get(PlacesListener.class);
    router = ((AutoMateApplication) RuntimeEnvironment.getApplication()).getAppComponent().routeController();
  }

  @After
  public void tearDown() throws Exception {
    http.uninstall();
  }

  private int awaitStatus() throws Exception {
    FakeHttp.await(() -> !broadcasts.isEmpty());
    return broadcasts.get(0).getIntExtra("EXTRA_STATUS", 99);
  }

  private String lastUrl() {
    return http.urls().get(http.urls().size() - 1);
  }

  @Test
  public void textSearchFillsResultsAndAnnouncesThem() throws Exception {
    http.bodies.put("/place/textsearch/json", "{\"results\":[{\"name\":\"Joe's\",\"types\":[\"cafe\",\"food\"],"
        + "\"opening_hours\":{},\"geometry\":{\"location\":{\"lat\":43.7,\"lng\":-79.4}},\"formatted_address\":\"1 King St\"},"
        + "{\"name\":\"Fuel\",\"vicinity\":\"2 Queen St\"}]}");
    places.navigateTo("coffee", "com.allefen.automate.SEARCH_QUERY");

    assertEquals(0, awaitStatus());
    assertTrue(lastUrl(), lastUrl().contains("query=coffee"));
    assertEquals(2, PlacesListener.favorites.size());
    Place cafe = PlacesListener.favorites.get(0);
    assertEquals("1 King St", cafe.getAddress());
    assertEquals(43.7, cafe.getLatitude(), 1e-9);
    assertEquals(R.drawable.ic_local_cafe_white_24dp, cafe.getIconResource());
    assertTrue(cafe.isOpenNow());
    assertEquals("2 Queen St", PlacesListener.favorites.get(1).getAddress());
  }

  @Test
  public void emptyOrBrokenAnswersReportFailureAndKeepResults() throws Exception {
    PlacesListener.favorites.add(new Place().setName("kept"));
    http.bodies.put("/place/nearbysearch/json", "{\"results\":[]}");
    places.navigateTo("cafe", "com.allefen.automate.SEARCH_CATEGORY");
    assertEquals(-1, awaitStatus());
    assertTrue(lastUrl(), lastUrl().contains("type=cafe") && lastUrl().contains("rankby=distance"));

    broadcasts.clear();
    http.bodies.put("/place/nearbysearch/json", "{\"status\":\"REQUEST_DENIED\"}");
    places.navigateTo("cafe", "com.allefen.automate.SEARCH_CATEGORY");
    assertEquals(-1, awaitStatus());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_results_found),
        broadcasts.get(0).getStringExtra("EXTRA_ERROR_MESSAGE"));
    assertEquals("kept", PlacesListener.favorites.get(0).getName());

    broadcasts.clear();
    http.bodies.put("/place/queryautocomplete/json", "{\"predictions\":[{\"description\":\"Union Station\",\"place_id\":\"u1\"}]}");
    places.openUrl("union");
    assertEquals(0, awaitStatus());
    assertEquals("u1", PlacesListener.recents.get(PlacesListener.recents.size() - 1).getPlaceId());
  }

  @Test
  public void detailsFillThePlaceAndAskGoogleForDirections() throws Exception {
    SharedPrefs.putBoolean("pref_avoid_tolls", true);
    SharedPrefs.putBoolean("pref_avoid_ferries", true);
    http.bodies.put("/place/details/json", "{\"result\":{\"name\":\"CN Tower\",\"formatted_phone_number\":\"555-0100\","
        + "\"geometry\":{\"location\":{\"lat\":43.6426,\"lng\":-79.3871}}}}");
    http.bodies.put("/maps/api/directions/json", "{\"routes\":[{\"summary\":\"Gardiner\",\"overview_polyline\":"
        + "{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"},\"legs\":[{\"duration\":{\"text\":\"12 mins\",\"value\":720},"
        + "\"distance\":{\"text\":\"5 km\",\"value\":5000},\"steps\":[]}]}]}");

    places.showToast("t1");
    assertEquals(0, awaitStatus());
    assertEquals("CN Tower", PlacesListener.emptyPlace.getName());
    assertEquals("555-0100", PlacesListener.emptyPlace.getPhone());
    assertEquals("0.0", PlacesListener.emptyPlace.getRating());

    FakeHttp.await(() -> router.getSteps().size() == 1);
    assertTrue(lastUrl(), lastUrl().contains("destination=43.6426,-79.3871") && lastUrl().contains("alternatives=true")
        && lastUrl().contains("avoid=tolls%7Cferries"));
    assertEquals(5000, ((Route) router.getSteps().get(0)).getDistance());
    assertEquals("Gardiner", router.getInstruction(0));
    assertEquals("12 mins", router.getStepName(0));
    assertEquals(-126.453, router.getRoutePoints(0).get(2)[1], 1e-9);
  }

  @Test
  public void detailsWithoutAResultOrWeekdayTextStillReportAStatus() throws Exception {
    http.bodies.put("/place/details/json", "{\"status\":\"INVALID_REQUEST\"}");
    places.showToast("bad");
    assertEquals(-1, awaitStatus());

    broadcasts.clear();
    http.bodies.put("/place/details/json", "{\"result\":{\"name\":\"Deli\",\"opening_hours\":{\"open_now\":false}}}");
    places.showToast("d1");
    assertEquals(0, awaitStatus());
    assertEquals("Deli", PlacesListener.emptyPlace.getName());
  }

  @Test
  public void otherNavAppsTakeDirectionsFromMapbox() throws Exception {
    SharedPrefs.putString("pref_nav_app", "com.waze");
    SharedPrefs.putBoolean("pref_avoid_tolls", true);
    SharedPrefs.putBoolean("pref_avoid_highways", true);
    http.bodies.put("api.mapbox.com/directions/", "{\"routes\":[{\"geometry\":\"_p~iF~ps|U\",\"legs\":[{"
        + "\"summary\":\"King St\",\"duration\":725.4,\"distance\":1234.6,\"steps\":[]}]}]}");
    PlacesListener.emptyPlace.setLatitude(43.65).setLongitude(-79.38);

    places.setMuted(true);
    FakeHttp.await(() -> router.getSteps().size() == 1);
    assertTrue(lastUrl(), lastUrl().contains(";-79.38,43.65?")
        && lastUrl().contains("alternatives=false") && lastUrl().endsWith("exclude=toll"));
    assertEquals(1235, ((Route) router.getSteps().get(0)).getDistance());
    assertEquals("King St", router.getInstruction(0));
    assertEquals("12 min", router.getStepName(0));
  }
}
