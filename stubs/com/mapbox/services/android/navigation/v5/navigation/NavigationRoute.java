// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
// Routes come from the Mapbox Directions API through mapbox-java's MapboxDirections, with the
// steps, full polyline6 geometry and voice instructions that navigation needs. The system property
// mapbox.directions.url sets the Directions API's base address (by default api.mapbox.com).
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;

import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.MapboxDirections;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.core.constants.Constants;
import com.mapbox.geojson.Point;

import java.util.Locale;

import retrofit2.Callback;

public final class NavigationRoute {
    private final MapboxDirections directions;

    private NavigationRoute(MapboxDirections directions) {
        this.directions = directions;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public void getRoute(Callback<DirectionsResponse> callback) {
        directions.enqueueCall(callback);
    }

    public void cancelCall() {
        directions.cancelCall();
    }

    public static final class Builder {
        private final MapboxDirections.Builder directionsBuilder = MapboxDirections.builder()
                .profile(DirectionsCriteria.PROFILE_DRIVING_TRAFFIC)
                .geometries(DirectionsCriteria.GEOMETRY_POLYLINE6)
                .overview(DirectionsCriteria.OVERVIEW_FULL)
                .steps(true)
                .continueStraight(true)
                .voiceInstructions(true)
                .bannerInstructions(true)
                .roundaboutExits(true)
                .baseUrl(System.getProperty("mapbox.directions.url", Constants.BASE_API_URL));

        Builder() {
        }

        public Builder accessToken(String accessToken) {
            directionsBuilder.accessToken(accessToken);
            return this;
        }

        public Builder profile(String profile) {
            directionsBuilder.profile(profile);
            return this;
        }

        public Builder origin(Point origin) {
            directionsBuilder.origin(origin);
            return this;
        }

        public Builder destination(Point destination) {
            directionsBuilder.destination(destination);
            return this;
        }

        public Builder addWaypoint(Point waypoint) {
            directionsBuilder.addWaypoint(waypoint);
            return this;
        }

        public Builder alternatives(Boolean alternatives) {
            directionsBuilder.alternatives(alternatives);
            return this;
        }

        public Builder language(Locale language) {
            directionsBuilder.language(language);
            return this;
        }

        public Builder voiceUnits(String voiceUnits) {
            directionsBuilder.voiceUnits(voiceUnits);
            return this;
        }

        public NavigationRoute build() {
            return new NavigationRoute(directionsBuilder.build());
        }
    }
}
