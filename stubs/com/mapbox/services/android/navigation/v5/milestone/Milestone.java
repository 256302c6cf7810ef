// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.milestone;

import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;

public abstract class Milestone {
    private final int identifier;

    protected Milestone(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }

    /**
     * Whether the milestone is reached by the move from previous to current; previous is null for
     * the first progress of a route.
     */
    public abstract boolean isOccurring(RouteProgress previous, RouteProgress current);
}
