package com.allefen.automate.maps.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.maps.FakeHttp;
import com.allefen.automate.maps.Graph;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Favourites and history of the search sheet: SavedPlacesStore and the pager's star and history tabs. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTabsTest {
  private final FakeHttp http = new FakeHttp();
  private ActivityController<BaseActivity> main;

  @Before
  public void setUp() throws Exception {
    http.install();
  }

  @After
  public void tearDown() throws Exception {
    if (main != null) main.pause().stop().destroy();  // unregisters its receivers from the shared broadcast manager
    http.uninstall();
  }

  private static Place place(String name, String address) {
    return new Place().setName(name).setAddress(address);
  }

  private static List<String> names(List<Place> places) {
    List<String> names = new ArrayList<>();
    for (Place place : places) names.add(place.getName());
    return names;
  }

  private static List<String> tab(BaseActivity activity, int position) {
    MapsSearchViewpagerFragment page = (MapsSearchViewpagerFragment) new MapsPagerAdapter(activity.getSupportFragmentManager()).getItem(position);
    activity.getSupportFragmentManager().beginTransaction().add(R.id.bottom_sheet, page, "tab" + position).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    MapsSearchItemAdapter adapter = (MapsSearchItemAdapter) ((RecyclerView) page.getView().findViewById(R.id.maps_search_list)).getAdapter();
    List<String> names = new ArrayList<>();
    for (int i = 0; adapter.getItem(i) != null; i++) names.add(adapter.getItem(i).getName());
    return names;
  }

  @Test
  public void favouritesShowOnTheStarTabAndHistoryOnTheHistoryTab() {
    main = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseActivity activity = main.get();
    SavedPlacesStore store = Graph.get(SavedPlacesStore.class);
    store.addFavorite(place("Cottage", "1 Lake Rd"));
    store.addRecent(place("Airport", "6301 Silver Dart Dr"));

    List<String> star = tab(activity, 0);
    assertEquals(3, star.size());
    assertEquals("Cottage", star.get(2));
    assertEquals(activity.getString(R.string.home), star.get(0));
    assertEquals(activity.getString(R.string.work), star.get(1));
    List<String> history = tab(activity, 1);
    assertEquals(1, history.size());
    assertEquals("Airport", history.get(0));
  }

  @Test
  public void removingHistoryRowsOneAfterAnotherRemovesTheTappedPlaces() {
    main = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseActivity activity = main.get();
    SavedPlacesStore store = Graph.get(SavedPlacesStore.class);
    store.addRecent(place("Pier", "1 Quay"));
    store.addRecent(place("Mall", "2 Mall Rd"));
    store.addRecent(place("Zoo", "3 Zoo Rd"));
    tab(activity, 1);
    RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.maps_search_list);
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_result_container).performLongClick();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView.ViewHolder mall = list.findViewHolderForAdapterPosition(1);

    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_result_icon).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    mall.itemView.findViewById(R.id.search_result_icon).performClick();  // now the top row
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("Pier"), names(store.getPlaces(1)));
  }

  @Test
  public void placesAreKeptOncePerListNewestFirstAndSurviveAReload() {
    SavedPlacesStore store = Graph.get(SavedPlacesStore.class);
    store.addRecent(place("A", "1 St"));
    store.addRecent(place("B", "2 St"));
    store.addRecent(place("A", "1 St"));
    store.addRecent(place("A", "9 St"));
    store.addFavorite(place("B", "2 St"));
    assertEquals(3, store.getPlaces(1).size());
    assertEquals("A", store.getPlaces(1).get(0).getName());
    assertEquals("9 St", store.getPlaces(1).get(0).getAddress());
    assertEquals("1 St", store.getPlaces(1).get(1).getAddress());
    assertEquals("B", store.getPlaces(1).get(2).getName());
    store.removeAt(1, 7);
    store.removeAt(1, 2);

    SavedPlacesStore reloaded = new SavedPlacesStore(Graph.get(Gson.class));
    assertEquals(names(store.getPlaces(1)), names(reloaded.getPlaces(1)));
    assertEquals(2, reloaded.getPlaces(1).size());
    assertEquals(1, reloaded.getPlaces(2).size());
    assertEquals("B", reloaded.getPlaces(2).get(0).getName());
  }
}
