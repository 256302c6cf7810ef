// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.utils;

import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.services.android.navigation.v5.milestone.Milestone;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;

public class RouteUtils {
    private static final String ARRIVE = "arrive";

    /**
     * True on the last leg once the current step is its arrival step.
     */
    public boolean isArrivalEvent(RouteProgress routeProgress, Milestone milestone) {
        return isLastLeg(routeProgress) && isArrivalStep(routeProgress.currentLegProgress().currentStep(),
                routeProgress.currentLegProgress().stepIndex(), routeProgress.currentLeg().steps().size());
    }

    public boolean isLastLeg(RouteProgress routeProgress) {
        return routeProgress.legIndex() == routeProgress.directionsRoute().legs().size() - 1;
    }

    private static boolean isArrivalStep(LegStep step, int index, int stepCount) {
        return index == stepCount - 1 || (step.maneuver() != null && ARRIVE.equals(step.maneuver().type()));
    }
}
