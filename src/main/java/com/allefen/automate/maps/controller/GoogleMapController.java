/*
 * Renders the maps screen with Google Maps. createView inflates the layout and attaches or reuses
 * a SupportMapFragment; once the map arrives asynchronously, the code stores it, records its zoom
 * limits and tells the listener. setupMap then styles the map and wires its click, gesture and
 * camera listeners, and until the map arrives the methods that check map return without effect.
 * Place markers and route polylines are kept in lists so they can be removed later. The user's
 * arrow marker glides between location fixes, and the camera position is saved to and restored
 * from SharedPrefs as a comma-separated string.
 */
package com.allefen.automate.maps.controller;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.location.Location;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.ThemeManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;

public class GoogleMapController extends BaseMapController implements GoogleMap.OnPoiClickListener {
    private GoogleMap map;
    private ValueAnimator positionAnimator;
    private Marker userMarker;
    /**
     * Each drawn route adds two entries here, the outline and the centre line; clearRoute empties
     * it.
     */
    private ArrayList<Polyline> routePolylines = new ArrayList<>();
    /**
     * Markers added through addMarker, each tagged with its Place; the user arrow is kept
     * separately in userMarker.
     */
    private ArrayList<Marker> markers = new ArrayList<>();

    public GoogleMapController(BaseRouteController routeController,
                               PlacesListener poiSelection,
                               LocationTracker locationSource,
                               ThemeManager themeManager) {
        super(routeController, poiSelection, locationSource, themeManager);
    }

    private ArrayList<LatLng> toLatLngs(ArrayList<double[]> coordinates) {
        ArrayList<LatLng> latLng = new ArrayList<>();
        for (double[] c : coordinates) {
            latLng.add(new LatLng(c[0], c[1]));
        }
        return latLng;
    }

    /**
     * Looks the map fragment up by its class-name tag first, so a rebuilt screen reuses the
     * attached map instead of placing a second one into map_container.
     */
    private SupportMapFragment ensureMapFragment() {
        SupportMapFragment mapFragment;
        FragmentManager fm = fragment.getChildFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentByTag(SupportMapFragment.class.getCanonicalName());
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction()
                    .replace(R.id.map_container, mapFragment, SupportMapFragment.class.getCanonicalName())
                    .commit();
        }
        return mapFragment;
    }

    @Override
    public View createView(MapsFragment fragment, MapCallbacks listener, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        this.fragment = fragment;
        setListener(listener);
        SupportMapFragment mapFragment = ensureMapFragment();
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // Only the limits are set here; the current zoom is filled in by getZoomLevels
                    // on each call.
                    zoomLevels = new ZoomLevels().setMaxZoom(map.getMaxZoomLevel()).setMinZoom(map.getMinZoomLevel());
                    getListener().onMapReady();
                }
            });
        }
        return view;
    }

    @Override
    public void updateLocation() {
        // Needs a last location from the tracker; both the marker and the animator read it.
        LatLng latLng = new LatLng(locationSource.getLastLocation().getLatitude(), locationSource.getLastLocation().getLongitude());

        // The arrow is created on the first call after the map is ready. It is flat and anchored
        // at its centre, so rotating it by the bearing turns it in place.
        if (userMarker == null && map != null) {
            userMarker = map.addMarker(new MarkerOptions()
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_arrow2))
                    .rotation(locationSource.getBearing())
                    .anchor(0.5f, 0.5f)
                    .position(latLng));

            // Drives the marker's position property through LatLngEvaluator over 750 ms; its start
            // and end values are replaced before each run below.
            positionAnimator = ObjectAnimator.ofObject(
                    userMarker,
                    "position",
                    new LatLngEvaluator(),
                    userMarker.getPosition(), new LatLng(locationSource.getLastLocation().getLatitude(),
                            locationSource.getLastLocation().getLongitude()));
            positionAnimator.setDuration(750);
        }

        // The arrow moves and turns only while BaseActivity.lastCode is above 0. Cancelling first
        // stops a running glide, so the new run starts from the marker's current, possibly
        // mid-way, position toward the latest fix, and the arrow never jumps back.
        if (userMarker != null && BaseActivity.lastCode > 0) {
            positionAnimator.cancel();
            positionAnimator.setObjectValues(userMarker.getPosition(), new LatLng(locationSource.getLastLocation().getLatitude(),
                    locationSource.getLastLocation().getLongitude()));
            positionAnimator.start();
            userMarker.setRotation(locationSource.getBearing());
        }
    }

    @Override
    public void addMarker(Place place) {
        if (map != null) {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude()));
            // A resource id of 0 or less keeps the map's default pin. The two camera icons are
            // used as drawn; any other icon is passed through MapUtils.getMarkerIcon to build the
            // bitmap.
            if (place.getIconResource() > 0) {
                if (place.getIconResource() == R.drawable.ic_traffic_cam_marker ||
                        place.getIconResource() == R.drawable.ic_speed_cam_marker) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(place.getIconResource()));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.getMarkerIcon(place.getIconResource())));
                }
            }

            Marker marker = map.addMarker(markerOptions);
            // The marker click listener and removeMarkers both read this Place tag back.
            marker.setTag(place);
            markers.add(marker);

            // Reset padding in case it was set
            map.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void removeMarkers(String filter) {
        // A null filter removes every marker; otherwise only places of the given type
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            Marker marker = it.next();
            // When a filter is given, markers without a Place tag are kept.
            if (filter != null && (marker.getTag() == null || !(marker.getTag() instanceof Place)
                    || !TextUtils.equals(filter, ((Place) marker.getTag()).getType()))) {
                continue;
            }
            // Removing through the iterator keeps the loop valid while the list shrinks; the
            // marker also comes off the map.
            marker.remove();
            it.remove();
        }
        // Restores the top and bottom insets that addMarker and fitBounds set to zero.
        updatePadding();
    }

    @Override
    public void fitBounds(ArrayList<double[]> coords, int padding) {
        // An empty list is skipped, since LatLngBounds.Builder cannot build bounds from no points.
        if (map != null && coords != null && coords.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (double[] l : coords) {
                builder.include(new LatLng(l[0], l[1]));
            }

            // While a route is active the camera is left alone. Otherwise the insets are cleared
            // so that only the given padding frames the points, in a 500 ms animation.
            if (!routeController.isActive()) {
                map.setPadding(0, 0, 0, 0);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), 500, null);
            }
        }
    }

    @Override
    public void drawRoute(ArrayList<double[]> coords, boolean active) {
        if (map != null) {
            ArrayList<LatLng> latLng = toLatLngs(coords);

            Resources resources = AutoMateApplication.getAppContext().getResources();
            PolylineOptions outlines = new PolylineOptions();
            outlines.width(AppUtils.dpToPixels(10));
            outlines.color(resources.getColor(active ? R.color.route_blue_dark : R.color.route_grey_dark));
            outlines.zIndex(500);
            outlines.addAll(latLng);
            routePolylines.add(map.addPolyline(outlines));

            PolylineOptions center = new PolylineOptions();
            center.width(AppUtils.dpToPixels(6));
            center.color(resources.getColor(active ? R.color.route_blue_light : R.color.route_grey_light));
            center.zIndex(501);
            center.addAll(latLng);
            routePolylines.add(map.addPolyline(center));
        }
    }

    @Override
    public void setTrafficEnabled(boolean traffic) {
        if (map != null) {
            map.setTrafficEnabled(traffic);
        }
    }

    @Override
    public void moveCamera(boolean animate, boolean snap, Location location) {
        if (map != null) {
            // Zoom comes from the fragment with snap passed through. Tilt is 50 degrees when
            // MAP_MODE is 2, which is also its default, and 0 for any other mode.
            float zoom = fragment.computeMapZoom(snap);
            float tilt = SharedPrefs.getInt("MAP_MODE", 2) == 2 ? 50 : 0;

            CameraPosition.Builder cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(zoom)
                    .bearing(locationSource.getBearing())
                    .tilt(tilt);

            // Above speedThreshold the camera uses the given fix's own bearing, otherwise the
            // tracker's bearing.
            if (BaseActivity.lastCode > speedThreshold) {
                cameraPosition.bearing(location.getBearing());
            } else {
                cameraPosition.bearing(locationSource.getBearing());
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition.build());
            // Animated moves take 500 ms; otherwise the camera jumps straight there.
            if (animate) {
                map.animateCamera(cameraUpdate, 500, null);
            } else {
                map.moveCamera(cameraUpdate);
            }
        }

    }

    @Override
    public void setupMap() {
        if (map != null) {
            // Applies the current theme first, then hides the map's own controls, buildings and
            // indoor maps.
            setDarkTheme(themeManager.isDarkTheme());
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.setBuildingsEnabled(false);
            map.setIndoorEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setOnPoiClickListener(this);

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap recentres with animation. Because it counts as manual, it ends any
                    // interaction; it snaps only if the user was not interacting.
                    updateCamera(true, !isUserInteracting(), true);
                }
            });

            map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    // Only gestures count, so camera moves made by this class do not raise
                    // interactionCount. From the third gesture on, each further gesture reports
                    // onUserInteraction again and refreshes traffic cameras until updateCamera
                    // resets the count.
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                        interactionCount++;
                        if (isUserInteracting()) {
                            // User has been interacting with the map
                            if (getListener() != null) {
                                getListener().onUserInteraction();
                            }
                            fragment.refreshTrafficCams();
                        }
                    }
                }
            });

            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                float lastZoom = SharedPrefs.getFloat("MAP_ZOOM", 16f);

                @Override
                public void onCameraIdle() {
                    // Read once the move has ended, so a pinch saves the zoom it ended at. The
                    // zoom is saved only when it differs from the last value written, which
                    // starts as the stored MAP_ZOOM or 16.
                    if (isUserInteracting() && map.getCameraPosition().zoom != lastZoom) {
                        SharedPrefs.putFloat("MAP_ZOOM", map.getCameraPosition().zoom);
                        lastZoom = map.getCameraPosition().zoom;
                    }
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false for Place markers lets the map also run its default click
                    // handling. Returning true consumes the click on any other marker, such as the
                    // untagged user arrow.
                    if (marker.getTag() != null && marker.getTag() instanceof Place) {
                        if (getListener() != null) {
                            getListener().onMarkerSelected((Place) marker.getTag());
                        }
                        return false;
                    }
                    return true;
                }
            });
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if (getListener() != null) {
                        getListener().onMapLongPress(latLng.latitude, latLng.longitude);
                    }
                }
            });
            // Ends setup by jumping without animation to the last location with a snapped zoom;
            // manual is true, so it runs whatever the gesture count.
            updateCamera(false, true, true);
        }
    }

    @Override
    public void setDarkTheme(boolean enabled) {
        if (map != null) {
            if (enabled) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        AutoMateApplication.getAppContext(), R.raw.map_style_night));
            } else {
                // A null style returns the map to its default look.
                map.setMapStyle(null);
            }
        }
    }

    @Override
    public void onResume() {}

    @Override
    public void saveCameraPosition() {
        if (map != null) {
            // Stored as latitude,longitude,tilt,zoom,bearing, for example 1.5,2.5,50.0,16.0,90.0;
            // restoreCameraPosition parses the same order.
            SharedPrefs.putString("MAP_CAMERA_POSITION",
                    map.getCameraPosition().target.latitude + "," +
                            map.getCameraPosition().target.longitude + "," +
                            map.getCameraPosition().tilt + "," +
                            map.getCameraPosition().zoom + "," +
                            map.getCameraPosition().bearing);
        }
    }

    @Override
    public void restoreCameraPosition() {
        String storedCameraPos = SharedPrefs.getString("MAP_CAMERA_POSITION", (String) null);
        if (storedCameraPos != null && map != null) {
            String[] codes = storedCameraPos.split(",");
            // Only a string with exactly five fields is applied; any other count leaves the camera
            // where it is. A field that is not a number makes Double.valueOf or Float.valueOf
            // throw.
            if (codes.length == 5) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(
                                Double.valueOf(codes[0]),
                                Double.valueOf(codes[1])
                        ))
                        .tilt(Float.valueOf(codes[2]))
                        .zoom(Float.valueOf(codes[3]))
                        .bearing(Float.valueOf(codes[4]))
                        .build();
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void updatePadding() {
        if (map != null) {
            // The top inset is half the screen height; the bottom inset is the bottom sheet's peek
            // height while the sheet is visible.
            map.setPadding(0, getTopPadding(), 0, getBottomPadding());
        }
    }

    @Override
    public ZoomLevels getZoomLevels() {
        // Returns null until the map is ready; after that, the current camera zoom is copied in on
        // each call.
        if (zoomLevels != null && map != null) {
            zoomLevels.setZoom(map.getCameraPosition().zoom);
        }
        return zoomLevels;
    }

    @Override
    public void clearRoute() {
        // Removes the lines from the map, then forgets them so the next draw starts from an empty
        // list.
        for (Polyline polyline : routePolylines) {
            polyline.remove();
        }
        routePolylines.clear();
    }

    // Linear interpolation between two coordinates for the marker animation
    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Example: from longitude 10 to 20 at fraction 0.25 this gives 12.5; fraction 0
            // returns the start and 1 the end.
            return new LatLng(
                    startValue.latitude + (endValue.latitude - startValue.latitude) * fraction,
                    startValue.longitude + (endValue.longitude - startValue.longitude) * fraction
            );
        }
    }

    @Override
    public void onPoiClick(PointOfInterest poi) {
        // Map POI taps are ignored while a route is active.
        if (routeController.isActive()) {
            return;
        }
        if (poi.placeId != null) {
            // The shared static PlacesListener.emptyPlace is overwritten with this POI's name and
            // position before the place id goes to showToast; POIs without an id are ignored.
            PlacesListener.emptyPlace.setName(poi.name);
            PlacesListener.emptyPlace.setLatitude(poi.latLng.latitude);
            PlacesListener.emptyPlace.setLongitude(poi.latLng.longitude);
            poiSelection.showToast(poi.placeId);
        }
    }
}
