// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
// Each fix is matched to the nearest point of the route's step geometry. That gives the leg, the
// step and the distances of the RouteProgress sent to the progress listeners; a fix farther from
// the route than the options allow, after one on it, is reported once as off-route, and
// milestones are tested on each progress, beside the engine's own voice milestone, which fires on
// entering each step (the last one is the arrival). A fix on the point where two steps meet is
// counted in the later step.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.VoiceInstructions;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.services.android.navigation.v5.milestone.Milestone;
import com.mapbox.services.android.navigation.v5.milestone.MilestoneEventListener;
import com.mapbox.services.android.navigation.v5.milestone.StepMilestone;
import com.mapbox.services.android.navigation.v5.milestone.Trigger;
import com.mapbox.services.android.navigation.v5.milestone.TriggerProperty;
import com.mapbox.services.android.navigation.v5.offroute.OffRouteListener;
import com.mapbox.services.android.navigation.v5.routeprogress.ProgressChangeListener;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapboxNavigation {
    private static final int PRECISION_6 = 6;
    private static final int VOICE_MILESTONE = 1;
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private final Context context;
    private final String accessToken;
    private final MapboxNavigationOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Milestone> milestones = new CopyOnWriteArrayList<>();
    private final List<MilestoneEventListener> milestoneListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressChangeListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<OffRouteListener> offRouteListeners = new CopyOnWriteArrayList<>();
    private final List<NavigationEventListener> navigationListeners = new CopyOnWriteArrayList<>();

    private LocationEngine locationEngine;
    private DirectionsRoute route;
    private boolean running;
    private boolean offRoute;
    private RouteProgress lastProgress;
    private Milestone voiceMilestone;

    /** One entry per step of the route, in order. */
    private final List<StepShape> shapes = new ArrayList<>();

    private static final class StepShape {
        final int legIndex;
        final int stepIndex;
        final double routeStart;
        final double legStart;
        final List<Point> points;
        final double[] cumulative;

        StepShape(int legIndex, int stepIndex, double routeStart, double legStart, List<Point> points) {
            this.legIndex = legIndex;
            this.stepIndex = stepIndex;
            this.routeStart = routeStart;
            this.legStart = legStart;
            this.points = points;
            this.cumulative = new double[points.size()];
            for (int i = 1; i < points.size(); i++) {
                cumulative[i] = cumulative[i - 1] + distance(points.get(i - 1), points.get(i));
            }
        }
    }

    private final LocationEngineListener engineListener = new LocationEngineListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }
    };

    public MapboxNavigation(Context context, String accessToken) {
        this(context, accessToken, MapboxNavigationOptions.builder().build());
    }

    public MapboxNavigation(Context context, String accessToken, MapboxNavigationOptions options) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new IllegalArgumentException("A valid access token is required");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.accessToken = accessToken;
        this.options = options;
    }

    public void addMilestone(Milestone milestone) {
        milestones.add(milestone);
    }

    public void addMilestoneEventListener(MilestoneEventListener listener) {
        milestoneListeners.add(listener);
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        progressListeners.add(listener);
    }

    public void addOffRouteListener(OffRouteListener listener) {
        offRouteListeners.add(listener);
    }

    public void addNavigationEventListener(NavigationEventListener listener) {
        navigationListeners.add(listener);
    }

    /**
     * The engine whose fixes drive navigation; it is listened to, not started or stopped.
     */
    public void setLocationEngine(LocationEngine locationEngine) {
        if (this.locationEngine == locationEngine) {
            return;
        }
        if (this.locationEngine != null) {
            this.locationEngine.removeLocationEngineListener(engineListener);
        }
        this.locationEngine = locationEngine;
        if (running && locationEngine != null) {
            locationEngine.addLocationEngineListener(engineListener);
        }
    }

    public void startNavigation(DirectionsRoute directionsRoute) {
        if (directionsRoute == null || directionsRoute.legs() == null || directionsRoute.legs().isEmpty()) {
            throw new IllegalArgumentException("A route with at least one leg is required");
        }
        route = directionsRoute;
        buildShapes();
        lastProgress = null;
        offRoute = false;
        voiceMilestone = new StepMilestone.Builder().setIdentifier(VOICE_MILESTONE)
                .setTrigger(Trigger.eq(TriggerProperty.NEW_STEP, TriggerProperty.TRUE)).build();
        if (locationEngine != null) {
            locationEngine.removeLocationEngineListener(engineListener);
            locationEngine.addLocationEngineListener(engineListener);
        }
        if (!running) {
            running = true;
            for (NavigationEventListener listener : navigationListeners) {
                listener.onRunning(true);
            }
        }
        if (locationEngine != null && locationEngine.getLastLocation() != null) {
            onLocation(locationEngine.getLastLocation());
        }
    }

    public void stopNavigation() {
        if (locationEngine != null) {
            locationEngine.removeLocationEngineListener(engineListener);
        }
        if (running) {
            running = false;
            for (NavigationEventListener listener : navigationListeners) {
                listener.onRunning(false);
            }
        }
    }

    public void onDestroy() {
        stopNavigation();
        milestones.clear();
        milestoneListeners.clear();
        progressListeners.clear();
        offRouteListeners.clear();
        navigationListeners.clear();
    }

    private void buildShapes() {
        shapes.clear();
        double routeStart = 0;
        List<RouteLeg> legs = route.legs();
        for (int legIndex = 0; legIndex < legs.size(); legIndex++) {
            double legStart = 0;
            List<LegStep> steps = legs.get(legIndex).steps();
            for (int stepIndex = 0; steps != null && stepIndex < steps.size(); stepIndex++) {
                LegStep step = steps.get(stepIndex);
                List<Point> points = step.geometry() != null
                        ? LineString.fromPolyline(step.geometry(), PRECISION_6).coordinates()
                        : new ArrayList<Point>();
                shapes.add(new StepShape(legIndex, stepIndex, routeStart, legStart, points));
                routeStart += step.distance();
                legStart += step.distance();
            }
        }
    }

    private void onLocation(final Location location) {
        if (!running || location == null || shapes.isEmpty()) {
            return;
        }
        // Fixes may come from any thread; listeners hear of them on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocation(location);
                }
            });
            return;
        }
        Point fix = Point.fromLngLat(location.getLongitude(), location.getLatitude());
        StepShape bestShape = null;
        double bestDistance = Double.MAX_VALUE;
        double bestAlong = 0;
        Point bestPoint = null;
        double bestBearing = location.getBearing();
        for (StepShape shape : shapes) {
            if (lastProgress != null && shape.legIndex < lastProgress.legIndex()) {
                continue;
            }
            for (int i = 0; i + 1 < shape.points.size(); i++) {
                Point a = shape.points.get(i);
                Point b = shape.points.get(i + 1);
                double[] projected = project(fix, a, b);
                Point onRoute = Point.fromLngLat(projected[0], projected[1]);
                double d = distance(fix, onRoute);
                if (d <= bestDistance) {
                    bestDistance = d;
                    bestShape = shape;
                    bestAlong = shape.cumulative[i] + distance(a, onRoute);
                    bestPoint = onRoute;
                    bestBearing = bearing(a, b);
                }
            }
            if (shape.points.size() == 1) {
                double d = distance(fix, shape.points.get(0));
                if (d < bestDistance) {
                    bestDistance = d;
                    bestShape = shape;
                    bestAlong = 0;
                    bestPoint = shape.points.get(0);
                }
            }
        }
        if (bestShape == null) {
            return;
        }

        if (bestDistance > options.maximumDistanceOffRoute()) {
            // Leaving the route counts only once a fix has been on it, so a start a little away
            // from the road does not ask for new routes over and over.
            if (!offRoute && lastProgress != null) {
                offRoute = true;
                for (OffRouteListener listener : offRouteListeners) {
                    listener.userOffRoute(location);
                }
            }
            return;
        }
        offRoute = false;

        RouteProgress progress = new RouteProgress(route, bestShape.legIndex, bestShape.stepIndex,
                bestShape.routeStart + bestAlong, bestShape.legStart + bestAlong, bestAlong);

        Location reported = location;
        if (options.snapToRoute()) {
            reported = new Location(location);
            reported.setLatitude(bestPoint.latitude());
            reported.setLongitude(bestPoint.longitude());
            reported.setBearing((float) bestBearing);
        }
        for (ProgressChangeListener listener : progressListeners) {
            listener.onProgressChange(reported, progress);
        }
        List<Milestone> tested = new ArrayList<>(milestones);
        tested.add(0, voiceMilestone);
        for (Milestone milestone : tested) {
            if (milestone.isOccurring(lastProgress, progress)) {
                String instruction = instructionFor(progress);
                for (MilestoneEventListener listener : milestoneListeners) {
                    listener.onMilestoneEvent(progress, instruction, milestone);
                }
            }
        }
        lastProgress = progress;
    }

    /**
     * What to say for the current step: its first voice announcement, else the next maneuver.
     */
    private static String instructionFor(RouteProgress progress) {
        LegStep step = progress.currentLegProgress().currentStep();
        List<VoiceInstructions> voice = step.voiceInstructions();
        if (voice != null && !voice.isEmpty() && voice.get(0).announcement() != null) {
            return voice.get(0).announcement();
        }
        LegStep next = progress.currentLegProgress().upComingStep();
        LegStep source = next != null ? next : step;
        return source.maneuver() != null ? source.maneuver().instruction() : "";
    }

    /** Closest point to p on segment a-b, as {lng, lat}, on a local flat projection. */
    private static double[] project(Point p, Point a, Point b) {
        double cos = Math.cos(Math.toRadians(p.latitude()));
        double ax = a.longitude() * cos;
        double ay = a.latitude();
        double bx = b.longitude() * cos;
        double by = b.latitude();
        double px = p.longitude() * cos;
        double py = p.latitude();
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return new double[]{a.longitude() + t * (b.longitude() - a.longitude()), a.latitude() + t * (b.latitude() - a.latitude())};
    }

    /** Great-circle distance in meters. */
    static double distance(Point a, Point b) {
        double lat1 = Math.toRadians(a.latitude());
        double lat2 = Math.toRadians(b.latitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude() - a.longitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b in degrees, 0 to 360. */
    private static double bearing(Point a, Point b) {
        double lat1 = Math.toRadians(a.latitude());
        double lat2 = Math.toRadians(b.latitude());
        double dLng = Math.toRadians(b.longitude() - a.longitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
