// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.routeprogress;

public class RouteStepProgress {
    private final double stepDistance;
    private final double stepDuration;
    private final double distanceTraveled;

    RouteStepProgress(double stepDistance, double stepDuration, double distanceTraveled) {
        this.stepDistance = stepDistance;
        this.stepDuration = stepDuration;
        this.distanceTraveled = Math.max(0, Math.min(stepDistance, distanceTraveled));
    }

    public double distanceTraveled() {
        return distanceTraveled;
    }

    public double distanceRemaining() {
        return stepDistance - distanceTraveled;
    }

    public float fractionTraveled() {
        return stepDistance <= 0 ? 1f : (float) (distanceTraveled / stepDistance);
    }

    public double durationRemaining() {
        return stepDuration * (1 - fractionTraveled());
    }
}
