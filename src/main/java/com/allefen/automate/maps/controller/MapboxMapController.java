/*
 * Drives a Mapbox map inside the maps fragment. createView initializes Mapbox, finds or adds a
 * SupportMapFragment and requests the map asynchronously; onMapReady then stores the MapboxMap,
 * builds the location layer and notifies the listener. Until that happens mapboxMap is null, and
 * most operations return without effect. The controller keeps its own lists of drawn markers, with
 * each marker's Place by id, and of route polylines, so they can be removed selectively later. Map
 * events come back through the small listener classes in this package, which call its
 * package-private handlers, and camera position and zoom are persisted in SharedPrefs.
 */
package com.allefen.automate.maps.controller;

import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.ThemeManager;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerOptions;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;

import java.util.ArrayList;

/**
 * Mapbox implementation of the map.
 */

public class MapboxMapController extends BaseMapController {
    /**
     * Handed to the location layer plugin in onMapReady; it is not used anywhere else in this
     * class.
     */
    private final LocationEngine locationEngine;
    private IconFactory iconFactory;
    private MapboxMap mapboxMap;
    /**
     * Created in onMapReady and null before that, which is why onStart and onStop check it.
     */
    private LocationLayerPlugin locationPlugin;

    /**
     * Holds both the dark and light line of every drawn route, so clearRoute can remove them all.
     */
    private ArrayList<Polyline> polylines = new ArrayList<>();
    /**
     * Every marker added by addMarker, in insertion order, for removal by removeMarkers.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Keyed by marker id, so taps and type-filtered removal can find the Place behind a marker.
     * Markers without an entry have no place data.
     */
    private LongSparseArray<Place> markerData = new LongSparseArray<>();

    /**
     * Last zoom written to the MAP_ZOOM preference, seeded from it with a default of 16;
     * onCameraChanged compares against it to skip redundant writes.
     */
    private float zoomLevel = SharedPrefs.getFloat("MAP_ZOOM", 16.0f);

    public MapboxMapController(BaseRouteController routeController, PlacesListener placesListener, LocationTracker locationTracker, ThemeManager themeManager, LocationEngine locationEngine) {
        super(routeController, placesListener, locationTracker, themeManager);

        this.locationEngine = locationEngine;
    }

    /**
     * Each array is read as latitude at index 0 and longitude at index 1.
     */
    private ArrayList<LatLng> toLatLngList(ArrayList<double[]> coordinates) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (double[] location : coordinates) {
            latLngs.add(new LatLng(location[0], location[1]));
        }

        return latLngs;
    }

    /**
     * Attempts to find a pre-existing map fragment, or creates one if it is null
     *
     * @return A SupportMapFragment
     */
    private SupportMapFragment findOrCreateMapFragment() {
        // Uses the child fragment manager, so createView must assign the fragment field before
        // calling this.
        FragmentManager fm = fragment.getChildFragmentManager();
        // Looking the map up by its tag lets a SupportMapFragment already attached, for example
        // after the fragment is recreated, be reused instead of a second one being added.
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentByTag(SupportMapFragment.class.getCanonicalName());
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map_container, mapFragment, SupportMapFragment.class.getCanonicalName()).commit();
        }

        return mapFragment;
    }

    @Override
    public View createView(MapsFragment fragment, MapCallbacks callbacks, LayoutInflater inflater, ViewGroup container) {
        // Initialize Mapbox
        Mapbox.getInstance(AutoMateApplication.getContext(), ApiConstants.mapboxAccessToken);

        // Inflate our map fragment view
        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        this.fragment = fragment;
        setListener(callbacks);

        // Retrieve our map fragment
        SupportMapFragment mapFragment = findOrCreateMapFragment();

        // Set the icon factory
        iconFactory = IconFactory.getInstance(AutoMateApplication.getContext());

        if (mapFragment != null) {
            // The map arrives later through MapReadyCallback, so none of the map operations take
            // effect until onMapReady has run.
            mapFragment.getMapAsync(new MapReadyCallback(this, mapFragment));
        }

        return view;
    }

    @Override
    public void updateLocation() {
    }

    @Override
    public void addMarker(Place place) {
        // Places added before the map is ready are dropped, not queued.
        if (mapboxMap == null) {
            return;
        }

        MarkerOptions options =
                new MarkerOptions()
                        .position(new LatLng(place.getLatitude(), place.getLongitude()));

        // An icon resource of zero or less leaves the marker with the default Mapbox icon.
        if (place.getIconResource() > 0) {
            // Traffic and speed camera markers use their resource icon directly
            if (place.getIconResource() == R.drawable.ic_traffic_cam_marker || place.getIconResource() == R.drawable.ic_speed_cam_marker) {
                options.icon(iconFactory.fromResource(place.getIconResource()));
            } else {
                Bitmap b = MapUtils.getMarkerIcon(place.getIconResource());
                options.icon(iconFactory.fromBitmap(b));
            }
        }

        Marker marker = mapboxMap.addMarker(options);

        markers.add(marker);
        // Stores the Place under the marker id so onMarkerTapped and type-filtered removeMarkers
        // can look it up.
        markerData.put(marker.getId(), place);

        // Clears the map padding after each add, whereas removeMarkers restores it through
        // updatePadding.
        mapboxMap.setPadding(0, 0, 0, 0);
    }

    final void onMapReady(SupportMapFragment mapFragment, MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // Bounds the zoom range to what this map reports, and the base class uses these values
        // afterwards.
        zoomLevels = new ZoomLevels().setMaxZoom((float) this.mapboxMap.getMaxZoomLevel()).setMinZoom((float) this.mapboxMap.getMinZoomLevel());

        // Create the location layer plugin
        LocationLayerOptions options = LocationLayerOptions.builder(AutoMateApplication.getContext())
                .gpsDrawable(R.drawable.ic_map_arrow2)
                .build();
        // The SupportMapFragment's view is cast to MapView because the location layer plugin has
        // to be given the view.
        MapView mapView = (MapView) mapFragment.getView();
        locationPlugin = new LocationLayerPlugin(mapView, this.mapboxMap, locationEngine, options);
        locationPlugin.setRenderMode(8);
        // Called without a null check, so setListener in createView must already have run.
        getListener().onMapReady();
    }

    @Override
    public void removeMarkers(String type) {
        // Walking backwards keeps the remaining indices valid while entries are removed by index.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            // A null type removes every marker; otherwise only markers whose Place has that type
            // go, so markers without place data survive any non-null type.
            if (type == null || (markerData.get(m.getId()) != null && TextUtils.equals(type, markerData.get(m.getId()).getType()))) {
                m.remove();
                markers.remove(i);
                markerData.remove(m.getId());
            }
        }

        updatePadding();
    }

    @Override
    public void fitBounds(ArrayList<double[]> coordinates, int padding) {
        if (mapboxMap == null || coordinates == null || coordinates.size() <= 0) {
            return;
        }

        // Create the bounds from every tenth point
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // With 25 points, indices 0, 10 and 20 are included, giving includeCount 3; a final point
        // that is not a multiple of ten is never included.
        int i = 0;
        int includeCount = 0;
        for (double[] location : coordinates) {
            if (i % 10 == 0) {
                builder.include(new LatLng(location[0], location[1]));
                includeCount++;
            }
            i++;
        }

        // The bounds are built before this check, but nothing moves while a route is active, or
        // when there are 1 to 10 points, which include only index 0 and so form a single point.
        if (routeController.isActive() || includeCount <= 1) {
            return;
        }

        // Zero padding leaves the padding argument as the only inset around the bounds.
        mapboxMap.setPadding(0, 0, 0, 0);
        mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    @Override
    public void drawRoute(ArrayList<double[]> coordinates, boolean highlight) {
        // Value Check
        if (mapboxMap == null) return;

        ArrayList<LatLng> latLngs = toLatLngList(coordinates);

        // Setup and add our dark polyline
        PolylineOptions pbgOptions = new PolylineOptions();
        // The wider dark line is added first and the narrower light line over it, giving the route
        // an edged look; both are tracked in polylines.
        pbgOptions.width(AppUtils.dpToPixels(4));
        pbgOptions.color(AppUtils.getColorSafe(highlight ? R.color.route_blue_dark : R.color.route_grey_dark));
        pbgOptions.addAll(latLngs);

        Polyline pBg = mapboxMap.addPolyline(pbgOptions);

        polylines.add(pBg);

        // Setup and add our light polyline
        PolylineOptions pfgOptions = new PolylineOptions();
        pfgOptions.width(AppUtils.dpToPixels(2));
        pfgOptions.color(AppUtils.getColorSafe(highlight ? R.color.route_blue_light : R.color.route_grey_light));
        pfgOptions.addAll(latLngs);

        Polyline pFg = mapboxMap.addPolyline(pfgOptions);

        polylines.add(pFg);
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        // Traffic is part of the map style, so just re-apply the theme
        setDarkTheme(themeManager.isDarkTheme());
    }

    @Override
    public void moveCamera(boolean animate, boolean forceMove, Location location) {
        if (mapboxMap != null) {
            float zoom = fragment.computeMapZoom(forceMove);
            // A MAP_MODE of 2, which is also the default, tilts the camera 50 degrees; any other
            // mode keeps it flat.
            float tilt = SharedPrefs.getInt("MAP_MODE", 2) == 2 ? 50f : 0f;

            CameraPosition.Builder pos = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(zoom)
                    .bearing(locationSource.getBearing())
                    .tilt(tilt);

            // Overrides the bearing set in the builder: above speedThreshold the GPS fix's own
            // bearing is used, otherwise the location source's bearing.
            if (BaseActivity.lastCode > speedThreshold) {
                pos.bearing(location.getBearing());
            } else {
                pos.bearing(locationSource.getBearing());
            }

            CameraUpdate update = CameraUpdateFactory.newCameraPosition(pos.build());
            if (!animate) {
                mapboxMap.moveCamera(update);
            } else {
                // Animated moves take 1500 milliseconds, with no completion callback.
                mapboxMap.animateCamera(update, 1500, null);
            }
        }
    }

    final boolean onMarkerTapped(Marker marker) {
        // Markers without place data are left to the default handling
        if (markerData.get(marker.getId()) == null) {
            return true;
        }

        // For markers that do have place data, the listener receives the Place and false is
        // returned.
        if (getListener() != null) {
            getListener().onMarkerSelected(markerData.get(marker.getId()));
        }

        return false;
    }

    @Override
    public void setupMap() {
        try {
            // Returns before registering anything if the map is not ready, so setupMap should be
            // called after the listener's onMapReady.
            if (mapboxMap == null) return;

            setDarkTheme(themeManager.isDarkTheme());
            mapboxMap.getUiSettings().setZoomControlsEnabled(false);
            mapboxMap.getUiSettings().setCompassEnabled(false);
            // Each call registers a fresh set of listeners on the map.
            mapboxMap.addOnMapClickListener(new MapClickListener(this));
            mapboxMap.addOnScrollListener(new ScrollListener(this));
            mapboxMap.addOnCameraMoveListener(new CameraMoveListener(this));
            mapboxMap.setOnMarkerClickListener(new MarkerClickListener(this));
            mapboxMap.addOnMapLongClickListener(point -> {
                if (getListener() != null) {
                    getListener().onMapLongPress(point.getLatitude(), point.getLongitude());
                }
            });

            // Set default camera position
            updateCamera(false, true, true);
        } catch (Throwable t) {
            // Any failure during setup is logged and swallowed, so the map may be left partly
            // configured.
            AppUtils.logException(t, "Exception caught in MapboxMapsImpl.setupMap()");
        }
    }

    final void onMapClicked(LatLng point) {
        // Forces the move only while the user is not interacting.
        updateCamera(true, !isUserInteracting(), true);
    }

    @Override
    public void setDarkTheme(boolean isDarkTheme) {
        if (mapboxMap == null) {
            return;
        }

        // Combines theme and traffic into one of four styles; traffic defaults to on.
        boolean trafficEnabled = SharedPrefs.getBoolean("SHOW_TRAFFIC", true);

        if (isDarkTheme) {
            mapboxMap.setStyle(trafficEnabled ? "mapbox://styles/mapbox/traffic-night-v2" : "mapbox://styles/mapbox/navigation-guidance-night-v2");
        } else {
            mapboxMap.setStyle(trafficEnabled ? "mapbox://styles/mapbox/traffic-day-v2" : "mapbox://styles/mapbox/streets-v10");
        }
    }

    @Override
    public void saveCameraPosition() {
        if (mapboxMap == null) return;

        // Stored as latitude, longitude, tilt, zoom and bearing separated by commas, for example
        // 51.5,-0.12,50.0,16.0,90.0, which is the order restoreCameraPosition parses.
        SharedPrefs.putString("MAP_CAMERA_POSITION",
                mapboxMap.getCameraPosition().target.getLatitude() + "," +
                        mapboxMap.getCameraPosition().target.getLongitude() + "," +
                        mapboxMap.getCameraPosition().tilt + "," +
                        mapboxMap.getCameraPosition().zoom + "," +
                        mapboxMap.getCameraPosition().bearing);
    }

    @Override
    public void restoreCameraPosition() {
        String pos = SharedPrefs.getString("MAP_CAMERA_POSITION", null);
        if (pos == null) {
            return;
        }

        String[] attrs = pos.split(",");
        // Anything other than exactly five fields, or a map that is not ready yet, leaves the
        // camera untouched.
        if (attrs.length != 5 || mapboxMap == null) {
            return;
        }

        CameraPosition cp = new CameraPosition.Builder()
                .target(new LatLng(Double.valueOf(attrs[0]), Double.valueOf(attrs[1])))
                .tilt(Float.valueOf(attrs[2]))
                .zoom(Float.valueOf(attrs[3]))
                .bearing(Float.valueOf(attrs[4]))
                .build();

        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

    @Override
    public void updatePadding() {
        if (mapboxMap == null) return;
        // Top and bottom insets come from the base class, so the camera keeps the content clear of
        // overlaid UI.
        mapboxMap.setPadding(0, getTopPadding(), 0, getBottomPadding());
    }

    @Override
    public ZoomLevels getZoomLevels() {
        // Returns null before onMapReady; after that, the current camera zoom is copied in on
        // every call.
        if (zoomLevels == null || mapboxMap == null) {
            return zoomLevels;
        }

        zoomLevels.setZoom((float) mapboxMap.getCameraPosition().zoom);

        return zoomLevels;
    }

    @Override
    public void clearRoute() {
        for (Polyline p : polylines) {
            p.remove();
        }
        polylines.clear();
    }

    @Override
    public void onStart() {
        // Forwards lifecycle events only once the plugin exists, so calls before onMapReady do
        // nothing.
        if (locationPlugin != null) {
            locationPlugin.onStart();
        }
    }

    @Override
    public void onStop() {
        if (locationPlugin != null) {
            locationPlugin.onStop();
        }
    }

    final void onCameraChanged() {
        // Camera moves caused by the app itself are ignored; only moves while the user is
        // interacting notify the listener, refresh traffic cameras and save the zoom.
        if (isUserInteracting()) {
            if (getListener() != null) {
                getListener().onUserInteraction();
            }

            fragment.refreshTrafficCams();

            // Save the current zoom
            if (mapboxMap.getCameraPosition().zoom != zoomLevel) {
                SharedPrefs.putFloat("MAP_ZOOM", (float) mapboxMap.getCameraPosition().zoom);
                zoomLevel = (float) mapboxMap.getCameraPosition().zoom;
            }
        }
    }

    final void onScrolled() {
        // Counts scroll gestures in the inherited interactionCount.
        interactionCount++;
    }
}
