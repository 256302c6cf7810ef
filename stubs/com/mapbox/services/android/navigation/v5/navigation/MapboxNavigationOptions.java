// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.navigation;

public class MapboxNavigationOptions {
    private final boolean snapToRoute;
    private final double maximumDistanceOffRoute;

    private MapboxNavigationOptions(Builder builder) {
        snapToRoute = builder.snapToRoute;
        maximumDistanceOffRoute = builder.maximumDistanceOffRoute;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean snapToRoute() {
        return snapToRoute;
    }

    public double maximumDistanceOffRoute() {
        return maximumDistanceOffRoute;
    }

    public static class Builder {
        private boolean snapToRoute = true;
        private double maximumDistanceOffRoute = 50;

        public Builder snapToRoute(boolean snapToRoute) {
            this.snapToRoute = snapToRoute;
            return this;
        }

        public Builder maximumDistanceOffRoute(double meters) {
            this.maximumDistanceOffRoute = meters;
            return this;
        }

        public MapboxNavigationOptions build() {
            return new MapboxNavigationOptions(this);
        }
    }
}
