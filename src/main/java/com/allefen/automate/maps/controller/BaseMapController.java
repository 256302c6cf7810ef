/*
 * Defines what each map provider fills in for the maps screen: markers, route lines, traffic,
 * camera and theme are abstract, while the shared camera-follow rule lives here. Subclasses count
 * gestures in interactionCount, and updateCamera follows the tracked location only while that
 * count shows no interaction or when a move is requested manually. A manual move also ends the
 * interaction. Screen callbacks go through a weakly held MapCallbacks, and the padding helpers
 * derive map insets from the screen height and the bottom sheet.
 */
package com.allefen.automate.maps.controller;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseMapController {
    /**
     * Set once when the class is loaded, from the pref_speed_units boolean: the default true gives
     * 8, false gives 5. A later change of that preference is not seen while the class stays
     * loaded.
     */
    protected static final int speedThreshold = SharedPrefs.getBoolean("pref_speed_units", true) ? 8 : 5;
    protected final BaseRouteController routeController;
    protected final PlacesListener poiSelection;
    protected final LocationTracker locationSource;
    protected final ThemeManager themeManager;
    /**
     * Held weakly so the controller does not keep the screen's callbacks alive; getListener
     * returns null once the referent is cleared.
     */
    private WeakReference<MapCallbacks> listener;
    protected ZoomLevels zoomLevels;
    protected MapsFragment fragment;
    /**
     * Raised by subclasses for gesture-driven camera moves and reset to 0 only in updateCamera.
     */
    protected int interactionCount = 0;

    public BaseMapController(BaseRouteController routeController,
                             PlacesListener poiSelection,
                             LocationTracker locationSource,
                             ThemeManager themeManager) {
        this.routeController = routeController;
        this.poiSelection = poiSelection;
        this.locationSource = locationSource;
        this.themeManager = themeManager;
    }

    public abstract View createView(MapsFragment fragment, MapCallbacks listener, LayoutInflater inflater, ViewGroup container);

    public abstract void updateLocation();

    public void setListener(MapCallbacks listener) {
        this.listener = new WeakReference<>(listener);
    }

    public abstract void addMarker(Place place);

    public abstract void removeMarkers(String type);

    public abstract void fitBounds(ArrayList<double[]> coords, int padding);

    public abstract void drawRoute(ArrayList<double[]> coords, boolean active);

    public abstract void setTrafficEnabled(boolean b);

    public abstract void moveCamera(boolean animate, boolean snap, Location location);

    /**
     * Example: with interactionCount at 3, an automatic call (manual false) does nothing. A manual
     * call reports onCameraSettled, resets the count to 0 and recentres on the tracker's last
     * location. With the count at 2 or less, both kinds of call just move the camera.
     */
    public void updateCamera(boolean animate, boolean snap, boolean manual) {
        if (manual || !isUserInteracting()) {
           if (isUserInteracting()) {
                if (getListener() != null) {
                    getListener().onCameraSettled();
                }
                interactionCount = 0;
            }

            moveCamera(animate, snap, locationSource.getLastLocation());
        }
    }

    public abstract void setupMap();

    public abstract void setDarkTheme(boolean enabled);

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Drops the callbacks, so map events that arrive after the screen is gone reach nobody.
     */
    public void onDestroy() {
        setListener(null);
    }

    public abstract void saveCameraPosition();

    public abstract void restoreCameraPosition();

    public abstract void updatePadding();

    public abstract ZoomLevels getZoomLevels();

    public abstract void clearRoute();

    public MapCallbacks getListener() {
        return listener.get() == null ? null : listener.get();
    }

    /**
     * True from the third gesture on; counts 0 to 2 still let the camera follow.
     */
    public boolean isUserInteracting() {
        return interactionCount > 2;
    }

    /**
     * A zoom above 15 counts as zoomed in; getZoomLevels must already return non-null.
     */
    public boolean isZoomedIn() {
        return (getZoomLevels().getZoom() > 15);
    }

    /**
     * Half the display height in pixels, used as the top inset so the camera target sits in the
     * lower half of the map.
     */
    protected int getTopPadding() {
        return AppUtils.getDisplayMetrics2().heightPixels / 2;
    }

    /**
     * The places sheet's peek height while the sheet shows, else 0; fragment must already be set
     * by createView.
     */
    protected int getBottomPadding() {
        return fragment.isBottomSheetVisible() ? AppUtils.getDimensionPixels(R.dimen.bottomsheet_places_peek_height) : 0;
    }

    public interface MapCallbacks {
        void onMapLongPress(double latitude, double longitude);

        void onMarkerSelected(Place place);

        void onMapReady();

        void onUserInteraction();

        void onCameraSettled();
    }

    /**
     * Setters return this so calls chain, as in new ZoomLevels().setMaxZoom(a).setMinZoom(b).
     */
    public class ZoomLevels {
        private float zoom;
        private float minZoom;
        private float maxZoom;

        public float getZoom() {
            return zoom;
        }

        public ZoomLevels setZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public float getMinZoom() {
            return minZoom;
        }

        public ZoomLevels setMinZoom(float minZoom) {
            this.minZoom = minZoom;
            return this;
        }

        public float getMaxZoom() {
            return maxZoom;
        }

        public ZoomLevels setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }
    }
}
