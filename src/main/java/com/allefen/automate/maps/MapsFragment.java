/*
 * Hosts the driving map, picking a Mapbox or Google map controller in onCreateView and wrapping it
 * with a speed meter, road name label, traffic camera markers and a bottom sheet that holds one of
 * three child fragments (search, place details, directions). Local broadcasts, map callbacks and
 * route callbacks all funnel into showSheet, closeBottomSheet and openBottomSheet, which keep
 * sheetMode, the sheet peek height, the search FAB and the speed container position in step.
 * Search results and the selected place live in the static PlacesListener.favorites and
 * PlacesListener.emptyPlace, which this class both reads and clears. The map controller exists
 * only from onCreateView on, so most methods assume onCreateView has already run.
 */
package com.allefen.automate.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;
import com.allefen.automate.maps.controller.BaseMapController;
import com.allefen.automate.maps.controller.GoogleMapController;
import com.allefen.automate.maps.controller.MapboxMapController;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.maps.bottomsheet.MapsDirectionsFragment;
import com.allefen.automate.maps.bottomsheet.MapsPlaceDetailsFragment;
import com.allefen.automate.maps.bottomsheet.MapsSearchFragment;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.maps.routing.NavigationApp;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.CardItem;
import com.allefen.automate.ui.SheetExpansionCallback;
import com.allefen.automate.ui.themes.Theme;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.mapbox.android.core.location.LocationEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

public class MapsFragment extends AutoMateFragment implements AutoMateFragment.BackHandler, BaseMapController.MapCallbacks, BaseRouteController.RouteCallback {
    /**
     * Injected collaborators; onCreateView hands them to the map controller it builds, so they
     * must be injected before the view is created.
     */
    @Inject BaseRouteController routeController;
    @Inject PlacesListener placeSearch;
    @Inject LocationTracker roadInfo;
    @Inject SavedPlacesStore placeRepository;
    @Inject LocationEngine locationEngine;

    @BindView(R.id.maps_coordinator_layout) CoordinatorLayout bottomSheetCoordinator;
    /**
     * Its icon follows sheetMode and camera interaction, and it shrinks as the sheet slides open.
     */
    @BindView(R.id.maps_button_search) CustomFloatingActionButton fabSearch;
    @BindView(R.id.maps_speed_text) TextView currentSpeedTextView;
    @BindView(R.id.maps_speed_limit_text) TextView currentSpeedLimitTextView;
    @BindView(R.id.map_roadname_text) TextView roadNameTextView;
    @BindView(R.id.maps_speed_container) RelativeLayout mapsSpeedContainer;
    /**
     * Drawn as a single series whose 0–100 range holds the percentage computed in
     * updateSpeedMeter.
     */
    @BindView(R.id.maps_speed_meter) DecoView speedMeter;

    private FragmentManager fragmentManager;
    /**
     * Set in onCreateView before the first showSheet call, which writes the peek height into it.
     */
    private ViewPagerBottomSheetBehavior sheetBehavior;
    /**
     * Held weakly, so registering a listener here does not keep it from being garbage collected;
     * getSheetListener returns null once it is gone.
     */
    private WeakReference<SheetListener> sheetListener;
    /**
     * Either a MapboxMapController or a GoogleMapController, chosen by the navigation app package
     * in onCreateView.
     */
    private BaseMapController mapPresenter;

    // map modes: 0 = static, 1 = follow, 2 = dynamic
    // sheet modes: 1 = search, 2 = place details, 3 = directions
    private int mapMode = 2, speedSeriesIndex, sheetMode;

    /**
     * Read from SharedPrefs once, when the fragment is constructed; a later change made elsewhere
     * is only seen by a new instance, except SHOW_TRAFFIC, which the drawer toggle writes back
     * itself.
     */
    private boolean
            trafficCamsShown,
            speedLimitVisible = false,
            showTraffic = SharedPrefs.getBoolean("SHOW_TRAFFIC", true),
            showTrafficCams = SharedPrefs.getBoolean("pref_show_traffic_cams", false),
            speedLimitEnabled = SharedPrefs.getBoolean("pref_speed_limit_enable", false),
            kilometersPerHour = SharedPrefs.getBoolean("pref_speed_units", true);

    /**
     * Ties sheet movement to the status bar, the search FAB, the outer SheetListener and the
     * route: hiding the sheet completely also ends any active route.
     */
    private SheetExpansionCallback sheetCallback = new SheetExpansionCallback() {
        @Override
        public void onExpanded() {
            // Only the search sheet colors the status bar when fully open; the other modes leave
            // it as is.
            if (sheetMode == 1) {
                AppUtils.setStatusBarColor(getActivity(), R.color.maps_button_700);
            }
        }

        @Override
        public void onCollapsed() {
            if (sheetMode == 1) {
                AppUtils.clearTranslucentStatusBar(getActivity());

                PlacesListener.favorites.isEmpty();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // The super calls keep the base callback's own state current, which isExpanded reads
            // elsewhere in this class.
            super.onSlide(bottomSheet, slideOffset);

            // notify the activity so we can fade the corner FAB
            if (getSheetListener() != null) {
                getSheetListener().onSheetSlide(slideOffset);
            }

            // hide the search FAB as we open the sheet
            fabSearch.setScaleX(Math.min(1.0f, 1.0f - slideOffset));
            fabSearch.setScaleY(Math.min(1.0f, 1.0f - slideOffset));
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            super.onStateChanged(bottomSheet, newState);

            if (getSheetListener() != null) {
                getSheetListener().onSheetStateChanged(newState);
            }

            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED :
                    AppUtils.setImmersiveMode(getActivity());
                    break;
                // A hidden sheet counts as dismissed: the route stops and the search sheet comes
                // back reset, so the sheet never stays hidden.
                case BottomSheetBehavior.STATE_HIDDEN :
                    if (routeController.isActive()) {
                        routeController.stop();
                    }

                    showSheet(1, true);
                    break;
            }

            updateSheetMargins();
        }
    };

    /**
     * Shorthand for switching the sheet without extra arguments.
     */
    private void showSheet(int mode, boolean reset) {
        showSheetWithArgs(mode, reset, null);
    }

    /**
     * Swaps the bottom sheet content for a mode (1 search, 2 place details, 3 directions), reusing
     * an existing child fragment found by its class-name tag. The reset flag goes to the fragment
     * as EXTRA_RESET and merges into any arguments it already has, so earlier keys survive. Peek
     * height, sheet margins and the speed container are then recomputed for the new sheetMode. Any
     * exception is logged and the rest of the switch is skipped.
     */
    private void showSheetWithArgs(int mode, boolean reset, Bundle bundle) {
        try {
            Fragment fragment = null;

            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putBoolean("EXTRA_RESET", reset);
            // Set before any layout work, because updateSheetMargins and
            // updateSpeedContainerPosition further down both branch on it.
            sheetMode = mode;

            int peekHeight = 0;

            // show and change the FAB depending on sheet mode
            fabSearch.setVisibility(View.VISIBLE);

            switch (mode) {
                case 1 :

                    // A reset search empties both the search results and the selected place and
                    // clears the route steps along with the map markers and route.
                    if (reset) {
                        PlacesListener.favorites.clear();
                        PlacesListener.emptyPlace.clear();
                        routeController.getSteps().clear();
                        clearMapResults();
                    }

                    fragment = fragmentManager.findFragmentByTag(MapsSearchFragment.class.getCanonicalName());

                    if (fragment == null) {
                        fragment = new MapsSearchFragment();
                    }

                    fabSearch.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_search_white_24dp));
                    // With no results the peek height is 0, so the collapsed search sheet is
                    // invisible (see isBottomSheetVisible); with results it peeks at one edit text
                    // height.
                    peekHeight = (!PlacesListener.favorites.isEmpty()) ? AppUtils.getDimensionPixels(R.dimen.edittext_height) - 0 : 0;
                    // The FAB only stands in for the search sheet while there is nothing to peek
                    // and the sheet is not open.
                    fabSearch.setVisibility((PlacesListener.favorites.isEmpty()) && !sheetCallback.isExpanded() ? View.VISIBLE : View.GONE);
                    break;
                case 2 :
                    fragment = fragmentManager.findFragmentByTag(MapsPlaceDetailsFragment.class.getCanonicalName());

                    if (fragment == null) {
                        fragment = new MapsPlaceDetailsFragment();
                    }

                    fabSearch.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_navigation_white_24dp));
                    peekHeight = AppUtils.getDimensionPixels(R.dimen.bottomsheet_places_peek_height);
                    break;
                case 3 :
                    fragment = fragmentManager.findFragmentByTag(MapsDirectionsFragment.class.getCanonicalName());

                    if (fragment == null) {
                        fragment = new MapsDirectionsFragment();
                    }

                    peekHeight = AppUtils.getDimensionPixels(R.dimen.bottomsheet_places_peek_height);
                    // Directions have no FAB action, so it stays hidden in this mode.
                    fabSearch.setVisibility(View.GONE);
                    break;
                default :
                    Timber.e("Invalid bottom sheet fragment type: %s", mode);
                    break;
            }

            if (fragment.getArguments() != null) {
                fragment.getArguments().putAll(bundle);
            } else {
                fragment.setArguments(bundle);
            }

            // Removing the fragment first makes the replace below attach it again, so a reset
            // rebuilds its view instead of keeping the old one. Pending transactions are run first
            // so the removal sees the current state.
            if (reset) {
                try {
                    fragmentManager.executePendingTransactions();

                    fragmentManager.beginTransaction().remove(fragment).commitNow();
                } catch (Exception ignored) {

                }
            }

            try {
                // commitNow followed by executePendingTransactions means the new fragment is
                // attached before this method goes on to size the sheet.
                fragmentManager.beginTransaction().
                        replace(R.id.maps_bottom_sheet_frame, fragment, fragment.getClass().getCanonicalName()).
                        commitNow();

                fragmentManager.executePendingTransactions();
            } catch (Exception ignored) {

            }

            sheetBehavior.setPeekHeight(peekHeight);

            updateSheetMargins();
            updateSpeedContainerPosition();
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in MapsFragment.setBottomSheetMode()");
        }
    }

    /**
     * Turns entries of the form "lat,lng" into map markers of the given type, using the speed
     * camera name and icon for SPEED_CAM and the red light ones otherwise. Entries without a dot
     * are skipped, which drops the single empty entry left when an empty preference string is
     * split. For example "47.61,-122.33" becomes a marker at 47.61, -122.33.
     */
    private void addTrafficCams(String[] stringList, String type) {
        String name = AppUtils.getFormattedString(("SPEED_CAM".equals(type)) ? R.string.traffic_cam_speed : R.string.traffic_cam_redlight);
        String[] camData;
        int markerDrawable = ("SPEED_CAM".equals(type)) ? R.drawable.ic_speed_cam_marker: R.drawable.ic_traffic_cam_marker;

        double lat, lng;

        for (String s : stringList) {
            if (s.contains(".")) {
                camData = s.split(",");

                lat = Double.parseDouble(camData[0]);
                lng = Double.parseDouble(camData[1]);

                Place place = new Place().setType(type).
                        setLatitude(lat).
                        setLongitude(lng).
                        setIconResource(markerDrawable).setName(name);

                mapPresenter.addMarker(place);
            }
        }
    }

    /**
     * Collapses the sheet, hides the keyboard through a local broadcast and scrolls the directions
     * list back to the top. With resetSheet it returns to a reset search sheet, recenters the
     * camera and shows traffic cameras again. Without it, an open search with results fits the
     * camera around every result and shows the search sheet again unreset, which recomputes its
     * peek height. Every collaborator is null-checked, so this also works before the view exists;
     * exceptions are logged.
     */
    private void closeBottomSheet(boolean resetSheet) {
        try {
            if (sheetBehavior != null) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.HIDE_KEYBOARD"));

            if (mapPresenter != null) {
                mapPresenter.updatePadding();
            }

            if (fragmentManager != null) {
                MapsDirectionsFragment fragment = (MapsDirectionsFragment) fragmentManager.findFragmentByTag(
                        MapsDirectionsFragment.class.getCanonicalName()
                );

                if (fragment != null) {
                    fragment.scrollToTop();
                }
            }

            if (resetSheet) {
                showSheet(1, true);
                clearMapResults();

                if (mapPresenter != null) {
                    mapPresenter.updateCamera(true, true, true);
                }

                showTrafficCams();
            } else {
                if (sheetMode == 1 && PlacesListener.favorites.size() > 0) {
                    ArrayList<double[]> points = new ArrayList<>();

                    for (Place place : PlacesListener.favorites) {
                        points.add(new double[] { place.getLatitude(), place.getLongitude() });
                    }

                    if (mapPresenter != null) {
                        mapPresenter.fitBounds(points, AppUtils.dpToPixels(10));
                    }

                    showSheet(1, false);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in MapsFragment.closeBottomSheet()");
        }
    }

    /**
     * A reset here switches to the search sheet without clearing its results and takes the traffic
     * camera markers off the map before expanding.
     */
    private void openBottomSheet(boolean resetSheet) {
        if (resetSheet) {
            showSheet(1, false);
            hideTrafficCams();
        }

        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Guarded by speedLimitVisible so repeated calls with the same value do not restart the
     * animation. Showing pops the limit up to full size over 500 ms, then after a 3 s delay
     * shrinks it to 0.4 and moves it a quarter of the speed text's width right and a quarter of
     * its height up. Hiding scales it to 0, then makes it GONE and puts it back at 15 dp from the
     * origin, ready for the next show.
     */
    private void animateSpeedLimit(boolean show) {
        if (show && !speedLimitVisible) {
            speedLimitVisible = true;

            // The label shows the limit from roadInfo.getSpeed(), which is the same value
            // updateSpeedMeter compares against.
            currentSpeedLimitTextView.setText(String.valueOf(roadInfo.getSpeed()));
            currentSpeedLimitTextView.setVisibility(View.VISIBLE);

            currentSpeedLimitTextView.animate().scaleX(1.0f).scaleY(1.0f).
                    setDuration(500).setInterpolator(new OvershootInterpolator(1.0f)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (currentSpeedLimitTextView != null) {
                        currentSpeedLimitTextView.animate().
                                translationX(currentSpeedTextView.getWidth() / 4).
                                translationY(currentSpeedTextView.getHeight() / -4).
                                scaleX(0.4f).scaleY(0.4f).
                                setDuration(500).setStartDelay(3000).setListener(null);
                    }
                }
            });

        } else if (!show && speedLimitVisible) {
            speedLimitVisible = false;
            final int offset = AppUtils.dpToPixels(15);

            currentSpeedLimitTextView.animate().scaleX(0f).scaleY(0f).
                    setInterpolator(new OvershootInterpolator(1.0f)).setStartDelay(0).
                    setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (currentSpeedLimitTextView != null) {
                        currentSpeedLimitTextView.setVisibility(View.GONE);
                        currentSpeedLimitTextView.setX(offset);
                        currentSpeedLimitTextView.setY(offset);
                    }
                }
            });
        }
    }

    /**
     * Sets the top margin of the sheet for the current sheet mode.
     */
    private void updateSheetMargins() {
        // The cast assumes the coordinator's parent hands out MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomSheetCoordinator.getLayoutParams();
        boolean landscape = AppUtils.isLandscape();
        int actionBarHeight = AppUtils.getDimensionPixels(R.dimen.actionbar_height);

        switch (sheetMode) {
            case 1:
                layoutParams.setMargins(0, actionBarHeight, 0, 0);
                break;
            case 2:
                // In portrait the place details sheet may open up to the very top of the screen;
                // everywhere else it stops below the action bar.
                layoutParams.setMargins(0, (landscape) ? actionBarHeight : 0, 0, 0);
                break;
            case 3:
                layoutParams.setMargins(0, actionBarHeight, 0, 0);
                break;
        }

        bottomSheetCoordinator.setLayoutParams(layoutParams);
    }

    /**
     * Moves the speed container and road name together so the sheet does not cover them: 120 dp
     * down for search with results and for place details, and up by the peek height for
     * directions, where positive values move them down.
     */
    private void updateSpeedContainerPosition() {
        int translation = 0;

        switch (sheetMode) {
            case 1 :
                translation = (!PlacesListener.favorites.isEmpty()) ? AppUtils.dpToPixels(120) : translation;
                break;
            case 2 :
                translation = AppUtils.dpToPixels(120);
                break;
            case 3 :
                translation = AppUtils.getDimensionPixels(R.dimen.bottomsheet_places_peek_height) * -1;
                break;
        }

        AppUtils.animateTranslationY(mapsSpeedContainer, translation, 0);
        AppUtils.animateTranslationY(roadNameTextView, translation, 0);
    }

    private void updateRoadName() {
        if (!TextUtils.isEmpty(roadInfo.getRoadName())) {
            roadNameTextView.setVisibility(View.VISIBLE);

            // pref_show_heading picks the display name from the tracker over the raw road name;
            // the label is hidden when there is no road name.
            if (SharedPrefs.getBoolean("pref_show_heading", true)) {
                roadNameTextView.setText(roadInfo.getDisplayRoadName());
            } else {
                roadNameTextView.setText(roadInfo.getRoadName());
            }
        } else {
            roadNameTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows BaseActivity.lastCode as the current speed and fills the meter with it as a
     * percentage. The divisor is the road's limit when known, otherwise 100 in km/h or 65 in mph;
     * e.g. 60 under an 80 limit gives 75, and 50 km/h with no limit gives 50. The division is
     * integer division. The limit badge is only animated when the feature is on and a limit is
     * known, and it shows only while the speed is above that limit.
     */
    private void updateSpeedMeter() {
        if (currentSpeedTextView != null) {
            currentSpeedTextView.setText("" + BaseActivity.lastCode);

            // calculate speed to put into speed meter
            final int maxSpeed = (kilometersPerHour) ? 100 : 65;
            int deco = (roadInfo.getSpeed() == 0) ?
                    ((BaseActivity.lastCode * 100) / (maxSpeed)) :
                    ((BaseActivity.lastCode * 100) / roadInfo.getSpeed());

            speedMeter.addEvent(new DecoEvent.Builder(deco).
                    setIndex(speedSeriesIndex).setDuration(10).build());

            if (speedLimitEnabled && roadInfo.getSpeed() > 0) {
                animateSpeedLimit(BaseActivity.lastCode > roadInfo.getSpeed());
            } else {
                currentSpeedLimitTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void clearMapResults() {
        // The cast selects the String overload of removeMarkers for the null argument.
        mapPresenter.removeMarkers((String) null);
        mapPresenter.clearRoute();
    }

    /**
     * Hides first so a second call does not stack duplicate markers, then reads both
     * semicolon-separated lists from SharedPrefs.
     */
    private void showTrafficCams() {
        hideTrafficCams();

        String[] redLightCams = SharedPrefs.getString("SAVED_TRAFFIC_CAMS_REDLIGHT", "").split(";");
        String[] speedCams = SharedPrefs.getString("SAVED_TRAFFIC_CAMS_SPEED", "").split(";");

        addTrafficCams(redLightCams, "RED_LIGHT");
        addTrafficCams(speedCams, "SPEED_CAM");

        trafficCamsShown = true;
    }

    private void hideTrafficCams() {
        mapPresenter.removeMarkers("RED_LIGHT");
        mapPresenter.removeMarkers("SPEED_CAM");

        trafficCamsShown = false;
    }

    /**
     * Rebuilds the drawer items; their order matters, because onDrawerItemClicked maps position 0
     * to the traffic toggle, 1 to the map mode dialog and 2 to launching the navigation app. The
     * traffic item's checkbox icon mirrors showTraffic. The navigation item is added only when
     * that app is installed and this app's own package is not the chosen navigation package.
     */
    @Override
    public void clearItems() {
        super.clearItems();

        if (!sheetCallback.isExpanded()) {
            BaseActivity.showActionBar();
        } else {
            AppUtils.setStatusBarColor(getActivity(), R.color.maps_button_700);
        }

        if (showTraffic) {
            items.add(new CardItem(
                    AppUtils.getFormattedString(R.string.maps_drawer_item_traffic),
                    AppUtils.getDrawableCompat(R.drawable.ic_traffic_white_24dp),
                    AppUtils.getDrawableCompat(R.drawable.ic_check_box_white_24dp))
            );
        } else {
            items.add(new CardItem(
                    AppUtils.getFormattedString(R.string.maps_drawer_item_traffic),
                    AppUtils.getDrawableCompat(R.drawable.ic_traffic_white_24dp),
                    AppUtils.getDrawableCompat(R.drawable.ic_check_box_outline_blank_white_24dp))
            );
        }

        items.add(new CardItem(
                AppUtils.getFormattedString(R.string.maps_drawer_item_map_mode),
                AppUtils.getDrawableCompat(R.drawable.ic_videocam_white_24dp),
                null
        ));

        if (AppUtils.isPackageInstalled(NavigationApp.getCurrentAppPackage()) &&
                !AutoMateApplication.getInstance().getPackageName().equals(MapUtils.getNavAppPackage())) {

            items.add(new CardItem(
                    NavigationApp.getCurrentAppName(), AppUtils.getDrawableCompat(R.drawable.ic_directions_white_24dp), null)
            );
        }

        callback = new MapsViewHolderBinder(this);
        fragmentTag = AppUtils.getFormattedString(R.string.ab_title_maps);

        refresh(this.getClass().getSimpleName());
    }

    @Override
    public void onMapLongPress(double latitude, double longitude) {
        // The location needs no provider name; it only carries coordinates for the camera move.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        mapPresenter.moveCamera(true, true, location);

        // The pressed point goes to the places search as a "lat,lng" query with the SEARCH_COORDS
        // action.
        placeSearch.navigateTo(latitude + "," + longitude, "com.allefen.automate.SEARCH_COORDS");
    }

    /**
     * For a valid route index, draws every other route first and the chosen one last and
     * highlighted, fits the camera to it and makes it the current route. Any out-of-range position
     * instead fits the camera around the last known location and the selected place, which needs
     * getLastLocation to be non-null.
     */
    public void selectPlace(int position) {
        if (routeController.getSteps().size() > position) {
            mapPresenter.clearRoute();
            hideTrafficCams();

            for (int i = 0; i < routeController.getSteps().size(); i++) {
                if (i != position) {
                    mapPresenter.drawRoute(routeController.getRoutePoints(i), false);
                }
            }

            mapPresenter.drawRoute(routeController.getRoutePoints(position), true);
            mapPresenter.fitBounds(routeController.getRoutePoints(position), AppUtils.dpToPixels(10));

            routeController.setCurrentIndex(position);
        } else {
            ArrayList<double[]> points = new ArrayList<>();

            points.add(new double[] {
                    roadInfo.getLastLocation().getLatitude(),
                    roadInfo.getLastLocation().getLongitude()
            });

            points.add(new double[] {
                    PlacesListener.emptyPlace.getLatitude(),
                    PlacesListener.emptyPlace.getLongitude()
            });

            mapPresenter.fitBounds(points, AppUtils.dpToPixels(10));
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String action) {
        super.onBroadcastReceived(context, intent, action);

        try {
            // Defaults to 0 when absent, which PLACE_DETAILS_UPDATED treats as the
            // add-to-history case. PLACES_UPDATED ignores negative values.
            int status = intent.getIntExtra("EXTRA_STATUS", 0);

            // Each action handled here is one of those registered in onCreateView; a new action
            // needs adding in both places.
            if ("com.allefen.automate.CLOSE_MAPS_BOTTOM_SHEET".equals(action)) {
                closeBottomSheet(intent.getBooleanExtra("EXTRA_RESET_BOTTOM_SHEET", false));
            } else if ("com.allefen.automate.OPEN_BOTTOM_SHEET".equals(action)) {
                openBottomSheet(intent.getBooleanExtra("EXTRA_RESET_BOTTOM_SHEET", false));
            } else if ("com.allefen.automate.ROAD_UPDATED".equals(action)) {
                updateRoadName();
            } else if ("com.allefen.automate.UPDATE_TRAFFIC_CAMS".equals(action)) {
                showTrafficCams();
            } else if ("CLEAR_RESULTS".equals(action)) {
                mapPresenter.removeMarkers((String) null);

                refreshMapMode();

                showSheet(1, true);
            } else if ("com.allefen.automate.PLACES_UPDATED".equals(action)) {
                if (status >= 0) {
                    for (Place place : PlacesListener.favorites) {
                        mapPresenter.addMarker(place);
                    }

                    hideTrafficCams();
                }
            } else if ("com.allefen.automate.PLACE_DETAILS_UPDATED".equals(action)) {
                // The details sheet is shown with reset before it is looked up, so the lookup
                // below finds the instance that was just attached.
                showSheet(2, true);
                Fragment f = fragmentManager.findFragmentByTag(MapsPlaceDetailsFragment.class.getCanonicalName());

                // Status 0 records the place as recent, marks it on the map and refreshes its
                // details; status 1 only refreshes the title; any other status just shows and
                // collapses the sheet.
                if (status == 0) {
                    placeRepository.addRecent(PlacesListener.emptyPlace);
                    mapPresenter.addMarker(PlacesListener.emptyPlace);

                    if (f != null && f.isAdded()) {
                        ((MapsPlaceDetailsFragment) f).refreshPlaceDetails();
                    }
                } else if (status == 1) {
                    if (f != null && f.isAdded()) {
                        ((MapsPlaceDetailsFragment) f).updateTitle();
                    }
                }

                closeBottomSheet(false);
            } else if ("com.allefen.automate.ROUTE_COMPLETED".equals(action)) {
                closeBottomSheet(true);
                clearMapResults();
            } else if ("com.allefen.automate.CENTER_MAP".equals(action)) {
                Location location = new Location("");
                // Missing coordinates default to 0, which centers the map at 0, 0.
                location.setLatitude(intent.getDoubleExtra("EXTRA_LAT", 0));
                location.setLongitude(intent.getDoubleExtra("EXTRA_LNG", 0));

                mapPresenter.moveCamera(true, true, location);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in MapsFragment.onAction()");
        }
    }

    /**
     * Maps the chosen index to mapMode (0 static, 1 follow, 2 dynamic) and stores it under
     * MAP_MODE, which also seeds the dialog's checked item. An index outside 0–2 keeps the current
     * mode and passes -1 as the toast resource. The camera is only updated when no route is
     * running, so an active route keeps its framing.
     */
    final void onMapModeChosen(DialogInterface dialogInterface, int i) {
        int toastString = -1;

        switch(i) {
            case 0 :
                toastString = R.string.map_mode_static_explain;
                mapMode = 0;
                break;
            case 1 :
                toastString = R.string.map_mode_follow_explain;
                mapMode = 1;
                break;
            case 2 :
                toastString = R.string.map_mode_dynamic_explain;
                mapMode = 2;
                break;
        }

        if (!routeController.isActive()) {
            mapPresenter.updateCamera(true, false, true);
        }

        SharedPrefs.putInt("MAP_MODE", mapMode);
        AppUtils.showToastFromResource(toastString);
    }

    /**
     * The map gets the new location before refreshMapMode moves the camera, and the speed meter is
     * redrawn last.
     */
    @Override
    public void onLocationUpdate(Location location) {
        super.onLocationUpdate(location);

        mapPresenter.updateLocation();

        refreshMapMode();

        updateSpeedMeter();
    }

    /**
     * Drawer click handler, indexed in the order clearItems adds items. The traffic toggle updates
     * both the row's icon and the CardItem, so the state survives the row being rebound, and then
     * applies it to the map. The map mode dialog opens at the stored MAP_MODE. The drawer is
     * closed whatever the position.
     */
    final void onDrawerItemClicked(RecyclerView.ViewHolder viewHolder, int position) {
        ImageView icon;

        switch (position) {
            case 0 :
                showTraffic = !showTraffic;
                SharedPrefs.putBoolean("SHOW_TRAFFIC", showTraffic);

                icon = (ImageView) viewHolder.itemView.findViewById(R.id.drawer_item_right_icon);

                if (showTraffic) {
                    icon.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_check_box_white_24dp));
                    items.get(position).setTrailingIcon(AppUtils.getDrawableCompat(R.drawable.ic_check_box_white_24dp));
                } else {
                    icon.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_check_box_outline_blank_white_24dp));
                    items.get(position).setTrailingIcon(AppUtils.getDrawableCompat(R.drawable.ic_check_box_outline_blank_white_24dp));
                }

                mapPresenter.setTrafficEnabled(showTraffic);
                break;
            case 1 :
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(AppUtils.getFormattedString(R.string.maps_drawer_item_map_mode));
                builder.setSingleChoiceItems(
                        new CharSequence[] {
                                AppUtils.getFormattedString(R.string.map_mode_static),
                                AppUtils.getFormattedString(R.string.map_mode_follow),
                                AppUtils.getFormattedString(R.string.map_mode_dynamic)
                        },
                        SharedPrefs.getInt("MAP_MODE", 2), new MapsDialogClickListener(this)
                );

                builder.setPositiveButton(AppUtils.getFormattedString(R.string.ok), null);

                AppUtils.showImmersiveDialog(builder.create(), getActivity());
                break;
            case 2 :
                AppUtils.launchApp(NavigationApp.getCurrentAppPackage());
                break;
        }

        BaseActivity.closeDrawer();
    }

    /**
     * While the user is moving the map this only recenters the camera. Otherwise search mode opens
     * the search sheet with reset, and place details switches to directions, collapses the sheet,
     * keeps only the selected place's marker, clears the results and starts the route. Directions
     * mode does nothing.
     */
    final void detachViews(View drawerContentView) {
        if (mapPresenter.isUserInteracting()) {
            mapPresenter.updateCamera(true, !mapPresenter.isUserInteracting(), true);
            return;
        }

        switch (sheetMode) {
            case 1 :
                openBottomSheet(true);
                break;
            case 2 :
                showSheet(3, true);
                closeBottomSheet(false);

                mapPresenter.removeMarkers((String) null);
                mapPresenter.addMarker(PlacesListener.emptyPlace);

                PlacesListener.favorites.clear();
                routeController.start();
                break;
        }
    }

    /**
     * Lets the hosting screen follow the sheet, for example to fade its own controls as the sheet
     * slides.
     */
    public interface SheetListener {
        void onSheetSlide(float slideOffset);
        void onSheetStateChanged(int newState);
    }

    public void setSheetListener(SheetListener backHandler) {
        this.sheetListener = new WeakReference<>(backHandler);
    }

    /**
     * Copies the marker's id and coordinates into the shared selected place, dropping any drawn
     * route, and passes the id to the places search.
     */
    @Override
    public void onMarkerSelected(Place marker) {
        mapPresenter.clearRoute();

        PlacesListener.emptyPlace.setPlaceId(marker.getPlaceId());
        PlacesListener.emptyPlace.setLatitude(marker.getLatitude());
        PlacesListener.emptyPlace.setLongitude(marker.getLongitude());

        placeSearch.showToast(marker.getPlaceId());
    }

    @Override
    public void applyTheme(Theme theme) {
        mapPresenter.setDarkTheme(themeManager.isDarkTheme());

        // MULTIPLY tints the existing background drawables with the theme color instead of
        // replacing them.
        currentSpeedLimitTextView.getBackground().setColorFilter(theme.getBackgroundPrimary(), PorterDuff.Mode.MULTIPLY);
        mapsSpeedContainer.getBackground().setColorFilter(theme.getBackgroundPrimary(), PorterDuff.Mode.MULTIPLY);

        currentSpeedLimitTextView.setTextColor(theme.getForegroundPrimary());
        currentSpeedTextView.setTextColor(theme.getForegroundPrimary());
    }

    /**
     * The first route is always highlighted. A completed route leaves the directions sheet
     * collapsed; otherwise an attached details sheet is refreshed with the new route.
     */
    @Override
    public void onRouteUpdated(ArrayList<Object> routePoints, boolean routeCompleted) {
        selectPlace(0);

        if (routeCompleted) {
            showSheet(3, true);
            closeBottomSheet(false);
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(MapsPlaceDetailsFragment.class.getCanonicalName());

            if (fragment != null && fragment.isAdded()) {
                ((MapsPlaceDetailsFragment) fragment).refreshPlaceDetails();
            }
        }
    }

    @Override
    public void onActiveChanged(boolean stopped) {
        mapPresenter.updatePadding();
    }

    /**
     * Returns the stored zoom, or 16 after a reset, which is also stored. Only at the default zoom
     * and while moving is the zoom scaled by speed: speed is capped at 150 km/h (93 mph) and
     * mapped linearly from maxZoom at 0 down to minZoom at the cap. For a map with zoom levels 0
     * to 22, minZoom is 13 and maxZoom is 18, so 75 km/h gives 75 / (150 / -5) + 18 = 15.5 and 150
     * km/h gives 13.
     */
    public float computeMapZoom(boolean resetCamera) {
        float defaultZoom = 16f;
        float zoomLevel;

        if (resetCamera) {
            SharedPrefs.putFloat("MAP_ZOOM", defaultZoom);

            zoomLevel = defaultZoom;
        } else {
            zoomLevel = SharedPrefs.getFloat("MAP_ZOOM", defaultZoom);
        }

        int speed = BaseActivity.lastCode;

        // scale the zoom with the speed, only while at the default zoom
        if (zoomLevel > 13f && speed > 0 && zoomLevel == defaultZoom) {
            // 150 * 0.621371 is about 93.2, and the int cast makes the mph cap 93.
            final int minSpeed = (int) ((kilometersPerHour) ? (150 * 1.0) : (150 * 0.621371));
            int maxSpeed = 0;

            final float minZoom = Math.max((int) mapPresenter.getZoomLevels().getMinZoom(), defaultZoom -3);
            final float maxZoom = Math.min((int) mapPresenter.getZoomLevels().getMaxZoom() - 2, defaultZoom + 2);

            if (speed >= minSpeed) {
                speed = minSpeed;
            }

            // The int numerator divided by a float step is float division, so this does not
            // truncate.
            return (speed / ((minSpeed - maxSpeed) / (minZoom - maxZoom))) + maxZoom;
        }

        return zoomLevel;
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        // Asks for fine location on each show until it is granted; 13 is the request code.
        if (!AppUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 13);
        }

        // The search passed in the arguments waits a second before it runs;
        // showSearchFromArguments clears the key afterwards, so it runs once.
        if (getArguments() != null && getArguments().getString("BUNDLEKEY_SEARCH_MAP") != null) {
            // show the search passed in the arguments after a short delay
            new Handler().postDelayed(new MapsRefreshRunnable(this), 1000);
        } else {
            closeBottomSheet(false);
        }

        if (mapPresenter != null) {
            mapPresenter.updatePadding();
        }
    }

    // Traffic cams are only shown while the map is zoomed in.
    public void refreshTrafficCams() {
        // trafficCamsShown stops markers from being added again on every call; the preference only
        // controls showing, while hiding on zoom-out happens regardless of it.
        if (showTrafficCams && !trafficCamsShown && mapPresenter.isZoomedIn()) {
            showTrafficCams();
        } else if (trafficCamsShown && !mapPresenter.isZoomedIn()) {
            hideTrafficCams();
        }
    }

    @Override
    public void onMapReady() {
        mapPresenter.setupMap();
        mapPresenter.restoreCameraPosition();
        mapPresenter.setTrafficEnabled(showTraffic);
        mapPresenter.updateLocation();

        showTrafficCams();

        routeController.setMapController(mapPresenter);

        if (routeController.isActive()) {
            routeController.redraw();

            showSheet(3, true);
        }
    }

    @Override
    public void onUserInteraction() {
        // While the user moves the map, the FAB offers a return to the current location.
        fabSearch.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_my_location_white_24dp));
    }

    @Override
    public void onCameraSettled() {
        // Directions mode keeps the FAB hidden, so its icon is left alone.
        if (sheetMode == 1) {
            fabSearch.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_search_white_24dp));
        } else if (sheetMode == 2) {
            fabSearch.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_navigation_white_24dp));
        }
    }

    public boolean isBottomSheetVisible() {
        // A collapsed sheet still shows its peek, unless the peek height is 0.
        return sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && !(sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED && sheetBehavior.getPeekHeight() == 0);
    }

    @Override
    public boolean consumeBack() {
        if (sheetMode == 1 && sheetCallback.isExpanded()) {
            closeBottomSheet(false);

            return true;
        } else if (sheetMode == 2 ||
                sheetMode == 3) {
            boolean stopRoute = sheetMode == 3 && !sheetCallback.isExpanded();

            if (!sheetCallback.isExpanded()) {
                showSheet(1, true);
            }

            closeBottomSheet(!sheetCallback.isExpanded());

            if (stopRoute) {
                routeController.stop();
            }

            return true;
        }

        return false;
    }

    public void refreshMapMode() {
        // Place details keep the camera where it is. Follow (1) falls through to dynamic (2), so
        // both recenter when there are no results, while static (0) never moves the camera.
        if (sheetMode != 2) {
            switch(mapMode) {
                case 1 :

                case 2 :
                    if (PlacesListener.favorites.isEmpty()) {
                        mapPresenter.updateCamera(true, false, false);
                    }
                    break;
            }
        }
    }

    public SheetListener getSheetListener() {
        if (sheetListener == null) {
            return null;
        }

        return sheetListener.get();
    }

    /**
     * Uses the fragment's own arguments as the sheet's arguments, then clears the search key so
     * onBecameVisible will not run it again.
     */
    final void showSearchFromArguments() {
        showSheetWithArgs(1, true, getArguments());
        getArguments().putString("BUNDLEKEY_SEARCH_MAP", null);
    }

    final void invalidateSheet() {
        try {
            // Schedules a redraw of the sheet's coordinator on the next animation frame; failures
            // are ignored.
            ViewCompat.postInvalidateOnAnimation(bottomSheetCoordinator);
        } catch (Exception ignored) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The back handler and serviceBound are set before super.onCreateView runs.
        setBackHandler(this);
        serviceBound = true;
        super.onCreateView(inflater, parent, savedInstanceState);

        // Google Maps as the navigation app selects the Google controller; any other package,
        // including none, selects Mapbox with the injected location engine.
        if (!"com.google.android.apps.maps".equals(MapUtils.getNavAppPackage())) {
            mapPresenter = new MapboxMapController(
                    routeController, placeSearch, roadInfo, themeManager, locationEngine
            );
        } else {
            mapPresenter = new GoogleMapController(
                    routeController, placeSearch, roadInfo, themeManager
            );
        }

        View view = mapPresenter.createView(this, this, inflater, parent);

        // The views bound here come from the controller's view, so the @BindView fields are only
        // usable from this line on.
        unbinder = ButterKnife.bind(this, view);
        // Nested fragments need API 17 (JELLY_BEAN_MR1), so older devices put the sheet fragments
        // in the activity's fragment manager.
        fragmentManager = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) ? getFragmentManager() : getChildFragmentManager();

        mapMode = SharedPrefs.getInt("MAP_MODE", 2);

        updateRoadName();

        routeController.addListener(this);

        speedMeter.configureAngles(360, 180);

        int cFore = AppUtils.getColorSafe(R.color.shortcut_button_700);

        SeriesItem series = new SeriesItem.Builder(cFore).
                setRange(0.0f, 100f, 0.0f).setInitialVisibility(true).
                setShowPointWhenEmpty(false).setLineWidth(AppUtils.dpToPixels(3)).build();

        // The returned index is kept so updateSpeedMeter can address this series.
        speedSeriesIndex = speedMeter.addSeries(series);

        currentSpeedTextView.setText(String.valueOf(BaseActivity.lastCode));

        sheetBehavior = ViewPagerBottomSheetBehavior.from((FrameLayout) view.findViewById(R.id.maps_bottom_sheet_frame));
        sheetBehavior.setBottomSheetCallback(sheetCallback);

        // An active route restores the directions sheet; otherwise the search sheet opens without
        // clearing earlier results.
        if (routeController.isActive()) {
            showSheet(3, true);
        } else {
            showSheet(1, false);
        }

        fabSearch.setOnClickListener(new MapsClickListener(this));

        registerActions(new String[] {
                "com.allefen.automate.UPDATE_TRAFFIC_CAMS",
                "com.allefen.automate.CLOSE_MAPS_BOTTOM_SHEET",
                "com.allefen.automate.OPEN_BOTTOM_SHEET",
                "CLEAR_RESULTS",
                "com.allefen.automate.CENTER_MAP",
                "com.allefen.automate.PLACE_DETAILS_UPDATED",
                "com.allefen.automate.PLACES_UPDATED",
                "com.allefen.automate.ROAD_UPDATED",
                "com.allefen.automate.ROUTE_COMPLETED"
        });

        ViewCompat.postOnAnimation(bottomSheetCoordinator, new MapsLayerRunnable(this));

        return view;
    }

    @Override
    public void onDestroy() {
        AppUtils.clearTranslucentStatusBar(getActivity());

        routeController.setMapController(null);
        routeController.removeListener(this);
        setSheetListener((SheetListener) null);

        mapPresenter.onDestroy();

        PlacesListener.favorites.clear();
        sheetBehavior.setBottomSheetCallback(null);

        fabSearch.setOnClickListener(null);

        setBackHandler((AutoMateFragment.BackHandler) null);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The camera is saved on pause and restored on resume, so it returns where it was left.
        mapPresenter.saveCameraPosition();
        routeController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mapPresenter.restoreCameraPosition();
        routeController.onResume();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // After the state is saved, the fragment is marked as visible to the user again.
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start and stop are forwarded to the map controller so its map view follows the fragment
        // lifecycle.
        mapPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        mapPresenter.onStop();
    }
}
