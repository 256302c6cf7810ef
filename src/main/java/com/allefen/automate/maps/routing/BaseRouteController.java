/*
 * Holds the shared state of a route being followed: the current step index, the active and paused
 * flags, the step list, the registered callbacks and the last spoken instruction. Subclasses
 * supply location handling, step text and route points. drawRoute uses getRoutePoints to draw the
 * current step and place a marker at its end. start and setActive turn the route on, redraw draws
 * only while it is active, and stop turns it off, clears the step data, broadcasts completion and
 * removes the direction notification. Mute state is kept in shared preferences.
 */
package com.allefen.automate.maps.routing;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.controller.BaseMapController;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for route controllers.
 */
public abstract class BaseRouteController {
    protected Context context;
    protected TtsSpeaker voice;
    protected LocationTracker navigator;
    protected BaseMapController mapController;
    /**
     * This is the index into the step list used by drawRoute; it must be below getSteps().size()
     * for anything to be drawn.
     */
    protected int currentIndex = 0;
    protected boolean active;
    protected boolean paused;
    private String lastInstruction;
    private ArrayList<Object> steps = new ArrayList<>();
    /**
     * getListeners creates this list lazily, so it stays null until first used.
     */
    private List<RouteCallback> listeners;

    public BaseRouteController(Context context, TtsSpeaker voice, LocationTracker navigator) {
        this.context = context;
        this.voice = voice;
        this.navigator = navigator;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Passes a location update to the route.
     */
    public abstract void updateLocation(PlacesListener placesListener, Location location);

    public abstract void updateState(PlacesListener placesListener, boolean destroyed);

    /**
     * Add a listener for route updates.
     * 
     * @param listener object to receive updates
     */
    public void addListener(RouteCallback listener) {
        // Duplicate registrations are ignored; because contains uses equals, an equal listener is
        // held only once.
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void announce(String message) {
        // Repeated messages are skipped, so announcing the same text twice in a row speaks it
        // once. TextUtils.equals treats two nulls as equal. A muted announcement does not update
        // lastInstruction, so the same text can still be spoken after unmuting.
        if (!TextUtils.equals(message, lastInstruction) && !isMuted()) {
            voice.speakWithFocus(message);
            lastInstruction = message;
        }
    }

    public void setMapController(BaseMapController host) {
        mapController = host;
    }

    public void setMuted(boolean muted) {
        // The value is stored under one shared preference key, so muting one controller mutes
        // every controller that reads that key.
        SharedPrefs.setBoolean("NAVIGATION_MUTED", muted);
    }

    public boolean isMuted() {
        return SharedPrefs.getBoolean("NAVIGATION_MUTED", false);
    }

    public abstract String getInstruction(int index);

    public void removeListener(RouteCallback listener) {
        getListeners().remove(listener);
    }

    /**
     * The parameter named idle becomes the active flag directly: true makes the route active and
     * lets redraw draw.
     */
    public void setActive(boolean idle) {
        active = idle;
    }

    public boolean isActive() {
        return active;
    }

    public abstract String getStepName(int index);

    /**
     * Redraws the route while it is active.
     */
    public void redraw() {
        if (isActive()) {
            drawRoute();
        }
    }

    public abstract ArrayList<double[]> getRoutePoints(int step);

    public void drawRoute() {
        // Nothing is drawn without a map controller, or when currentIndex is not a valid step; for
        // example, index 3 with 3 steps returns here.
        if (mapController == null || getSteps() == null || getSteps().size() <= currentIndex) {
            return;
        }

        // The old route and markers are cleared first, so only the current step's line and its end
        // marker remain.
        mapController.clearRoute();
        mapController.removeMarkers(null);
        ArrayList<double[]> points = getRoutePoints(currentIndex);
        mapController.drawRoute(points, true);
        // The last point is the step's end, and an empty points list throws here. Each point is
        // read as latitude at index 0 and longitude at index 1.
        double[] last = points.get(points.size() - 1);

        Place place = new Place()
                .setLatitude(last[0])
                .setLongitude(last[1])
                .setIconResource(R.drawable.ic_place_white_24dp);
        mapController.addMarker(place);
    }

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
        // Also clears the static PlacesListener.directionsSteps, so stopping any controller empties
        // that shared list.
        PlacesListener.directionsSteps.clear();
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.ROUTE_COMPLETED"));
        // The list from getSteps is emptied, so drawRoute draws nothing until steps are added
        // again.
        getSteps().clear();
        BaseActivity.removeNotification(HomeItemFactory.create(AppCard.CardType.DIRECTION, false));
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect drawRoute and stop.
     */
    public ArrayList<Object> getSteps() {
        return steps;
    }

    public void onPause() {
        // Nothing to do
    }

    /**
     * Receives route step updates.
     */
    public interface RouteCallback {
        void onRouteUpdated(ArrayList<Object> steps, boolean rerouted);
    }

    public abstract void refresh();

    public void onResume() {
        // Nothing to do
    }

    public List<RouteCallback> getListeners() {
        // Every add, remove and contains check goes through here, so the null field never reaches
        // callers.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        return listeners;
    }
}
