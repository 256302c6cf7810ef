/*
 * Hands turn-by-turn guidance to the selected external navigation app while still watching the
 * device position against the route. start takes the current step's decoded polyline and launches
 * the external app toward PlacesListener.emptyPlace. When that app is installed, it also replaces
 * the directions sheet with one item carrying the app's icon. updateLocation asks for a new route
 * when the device leaves the route and stops once it is within 50 metres of the route's last
 * point. Route changes reported by the base class reset the index and points.
 */
package com.allefen.automate.maps.routing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.maps.GeoProximity;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.bottomsheet.SheetItem;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.Route;
import com.allefen.automate.voice.TtsSpeaker;

import java.util.ArrayList;

public class NavigationTracker extends BaseRouteController implements BaseRouteController.RouteCallback {
    /**
     * Latitude at [0], longitude at [1]. Empty until start or a changed route replaces the list.
     */
    private ArrayList<double[]> routePoints = new ArrayList<>();

    public NavigationTracker(Context context, TtsSpeaker speaker, LocationTracker tracker) {
        super(context, speaker, tracker);
        addListener(this);
    }

    @Override
    public void updateLocation(PlacesListener listener, Location location) {
        if (isActive() && getSteps().size() > 0) {
            // Leaving the 50-unit corridor around the route asks the listener for a new single
            // route (setMuted requests directions). On the route nothing is requested.
            if (!GeoProximity.isNearPolyline(new double[] {location.getLatitude(), location.getLongitude()}, routePoints,false, false, 50)) {
                updateState(listener, true);
            }

            if (routePoints.size() > 0) {
                float[] dist = new float[2];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        routePoints.get(routePoints.size() - 1)[0], routePoints.get(routePoints.size() - 1)[1], dist);
                // distanceBetween yields metres in dist[0]: a fix 30 m from the last point stops
                // tracking, while a distance of exactly 0 does not.
                if (0 < dist[0] && dist[0] < 50) {
                    stop();
                }
            }
        }
    }

    @Override
    public void updateState(PlacesListener listener, boolean muted) {
        listener.setMuted(muted);
    }

    @Override
    public void onRouteUpdated(ArrayList<Object> instructions, boolean changed) {
        if (changed) {
            active = true;
            // Resets when the index is not smaller than the step count.
            if (getSteps().size() <= currentIndex) {
                currentIndex = 0;
            }
            routePoints = getRoutePoints(currentIndex);
        }
    }

    @Override
    public String getInstruction(int index) {
        return ((Route) getSteps().get(index)).getDestination();
    }

    @Override
    public String getStepName(int index) {
        return ((Route) getSteps().get(index)).getDurationText();
    }

    @Override
    public ArrayList<double[]> getRoutePoints(int index) {
        // An index past the last step yields an empty list rather than an exception.
        if (getSteps().size() > index) {
            return MapUtils.decodePolyline(((Route) getSteps().get(index)).getOrigin());
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void start() {
        super.start();

        if (getSteps().size() <= currentIndex) {
            currentIndex = 0;
        }
        routePoints = getRoutePoints(currentIndex);
        // A null address makes launch use the coordinates, turned into strings by concatenation.
        NavigationApp.launch(null, PlacesListener.emptyPlace.getLatitude() + "", PlacesListener.emptyPlace.getLongitude() + "");

        ApplicationInfo appInfo = AppUtils.getApplicationInfoOrNull(NavigationApp.getCurrentAppPackage());
        if (appInfo != null) {
            PlacesListener.directionsSteps.clear();
            PlacesListener.directionsSteps.add(new SheetItem().setRouterType(SheetItem.RouterType.EXTERNAL_ROUTER_NOT_SUPPORTED)
                    .setTitle(PlacesListener.emptyPlace.getName()).setSubtitle(PlacesListener.emptyPlace.getAddress())
                    .setIcon(appInfo.loadIcon(AutoMateApplication.getAppContext().getPackageManager())));
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void refresh() {
        // After this, onRouteUpdated calls no longer reach the tracker.
        removeListener(this);
    }
}
