// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.routeprogress;

import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;

public class RouteLegProgress {
    private final RouteLeg leg;
    private final int stepIndex;
    private final double distanceTraveled;
    private final RouteStepProgress stepProgress;

    RouteLegProgress(RouteLeg leg, int stepIndex, double distanceTraveled, double stepDistanceTraveled) {
        this.leg = leg;
        this.stepIndex = stepIndex;
        this.distanceTraveled = distanceTraveled;
        LegStep step = leg.steps().get(stepIndex);
        this.stepProgress = new RouteStepProgress(step.distance(), step.duration(), stepDistanceTraveled);
    }

    public int stepIndex() {
        return stepIndex;
    }

    public LegStep currentStep() {
        return leg.steps().get(stepIndex);
    }

    public LegStep upComingStep() {
        return stepIndex + 1 < leg.steps().size() ? leg.steps().get(stepIndex + 1) : null;
    }

    public double distanceTraveled() {
        return distanceTraveled;
    }

    public double distanceRemaining() {
        return Math.max(0, leg.distance() - distanceTraveled);
    }

    public double durationRemaining() {
        double distance = leg.distance();
        return distance <= 0 ? 0 : leg.duration() * distanceRemaining() / distance;
    }

    public RouteStepProgress currentStepProgress() {
        return stepProgress;
    }
}
