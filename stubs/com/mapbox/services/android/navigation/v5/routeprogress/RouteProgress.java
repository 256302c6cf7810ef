// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.routeprogress;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.RouteLeg;

/**
 * Where the user is on the route: leg, step and distances, with durations in proportion.
 */
public class RouteProgress {
    private final DirectionsRoute route;
    private final int legIndex;
    private final double distanceTraveled;
    private final RouteLegProgress legProgress;

    public RouteProgress(DirectionsRoute route, int legIndex, int stepIndex, double distanceTraveled,
                         double legDistanceTraveled, double stepDistanceTraveled) {
        this.route = route;
        this.legIndex = legIndex;
        this.distanceTraveled = distanceTraveled;
        this.legProgress = new RouteLegProgress(route.legs().get(legIndex), stepIndex, legDistanceTraveled, stepDistanceTraveled);
    }

    public DirectionsRoute directionsRoute() {
        return route;
    }

    public int legIndex() {
        return legIndex;
    }

    public RouteLeg currentLeg() {
        return route.legs().get(legIndex);
    }

    public RouteLegProgress currentLegProgress() {
        return legProgress;
    }

    public double distanceTraveled() {
        return distanceTraveled;
    }

    public double distanceRemaining() {
        return Math.max(0, route.distance() - distanceTraveled);
    }

    public float fractionTraveled() {
        return route.distance() <= 0 ? 1f : (float) (distanceTraveled / route.distance());
    }

    public double durationRemaining() {
        return route.duration() * (1 - fractionTraveled());
    }
}
