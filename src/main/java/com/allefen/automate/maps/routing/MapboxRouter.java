/*
 * Runs turn-by-turn navigation on the Mapbox Navigation SDK for BaseRouteController. updateState
 * requests routes from the navigator's last location to PlacesListener.emptyPlace and stores them
 * in getSteps(); start then navigates the first route and rebuilds the static
 * PlacesListener.directionsSteps list shown in the directions sheet. SDK callbacks drive the rest:
 * milestones speak instructions and drop the head step, progress updates refresh the summary
 * broadcast and the direction card, and leaving the route requests and starts a new one. Without a
 * Mapbox access token the navigation object is never created.
 */
package com.allefen.automate.maps.routing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.bottomsheet.SheetItem;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.voice.TtsSpeaker;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.services.android.navigation.v5.milestone.Milestone;
import com.mapbox.services.android.navigation.v5.milestone.MilestoneEventListener;
import com.mapbox.services.android.navigation.v5.milestone.StepMilestone;
import com.mapbox.services.android.navigation.v5.milestone.Trigger;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigation;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigationOptions;
import com.mapbox.services.android.navigation.v5.navigation.NavigationEventListener;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.mapbox.services.android.navigation.v5.offroute.OffRouteListener;
import com.mapbox.services.android.navigation.v5.routeprogress.ProgressChangeListener;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;
import com.mapbox.services.android.navigation.v5.utils.RouteUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MapboxRouter extends BaseRouteController implements
        MilestoneEventListener,
        NavigationEventListener,
        OffRouteListener,
        ProgressChangeListener {

    private MapboxNavigation navigation;
    private LocationEngine locationEngine;
    private RouteUtils routeUtils;
    /**
     * TTS language from preferences, also used as the language of requested directions.
     */
    private Locale locale;
    /**
     * Last icon saved to the direction card; it is compared by reference so the bitmap is rebuilt
     * only when the head step changes.
     */
    private Drawable currentIcon;

    public MapboxRouter(Context context,
                        TtsSpeaker voice,
                        LocationTracker locationTracker,
                        LocationEngine locationEngine) {
        super(context, voice, locationTracker);
        this.locationEngine = locationEngine;
        locale = voice.parseLocale(SharedPrefs.getString("pref_tts_language", Locale.getDefault().getLanguage()));
        routeUtils = new RouteUtils();

        try {
            this.context = context;
            MapboxNavigationOptions options = MapboxNavigationOptions.builder()
                    .snapToRoute(true)
                    .build();

            // Create a MapboxNavigation object, add listeners
            if (!TextUtils.isEmpty(ApiConstants.MAPBOX_ACCESS_TOKEN)) {
                // navigation stays null when the token is empty; stop, refresh and onResume check
                // for that.
                this.navigation = new MapboxNavigation(context, ApiConstants.MAPBOX_ACCESS_TOKEN, options);
                navigation.addMilestoneEventListener(this);
                navigation.addOffRouteListener(this);
                navigation.addNavigationEventListener(this);
                navigation.addProgressChangeListener(this);

                // Milestone 1001 advances the directions list to the next step
                Milestone milestone = new StepMilestone.Builder()
                        .setIdentifier(1001)
                        .setTrigger(Trigger.all(
                                Trigger.gt(4, 0),
                                Trigger.eq(5, 292)
                        ))
                        .build();

                // Both triggers must hold at once; onMilestoneEvent matches identifier 1001 to
                // remove the head of directionsSteps.
                navigation.addMilestone(milestone);
            }
        } catch (Exception e) {
            // Any setup failure is logged and leaves the router constructed, possibly with
            // navigation still null.
            AppUtils.logException(e, "Exception caught in MapboxRouter()");
        }
    }

    /**
     * Maps a maneuver to a drawable named direction_<type>_<modifier> with spaces turned into
     * underscores, e.g. "turn" and "slight left" give direction_turn_slight_left; maneuver_07 is
     * passed as the fallback id, and empty parts are left out, so two empty parts give
     * "direction_".
     */
    private int getManeuverIconRes(String maneuverType, String maneuverModifier) {
        StringBuilder builder = new StringBuilder();
        builder.append("direction_");

        if (!TextUtils.isEmpty(maneuverType)) {
            String manType = maneuverType.replace(" ", "_");
            builder.append(manType);
        }

        if (!TextUtils.isEmpty(maneuverModifier)) {
            String manModifier = maneuverModifier.replace(" ", "_");
            builder.append("_").append(manModifier);
        }

        return AppUtils.getDrawableId(
                builder.toString(), R.drawable.class, R.drawable.maneuver_07);
    }

    @Override public void updateLocation(final PlacesListener callback, final Location location) {}

    /**
     * skipDuplicateCheck becomes the new paused value and, when the routes arrive, decides whether
     * navigation starts at once; the destination reuses the origin's altitude.
     */
    @Override public void updateState(final PlacesListener callback, final boolean skipDuplicateCheck) {
        this.paused = skipDuplicateCheck;
        Point origin = Point.fromLngLat(
                navigator.getLastLocation().getLongitude(),
                navigator.getLastLocation().getLatitude(),
                navigator.getLastLocation().getAltitude()
        );

        Point destination = Point.fromLngLat(
                PlacesListener.emptyPlace.getLongitude(),
                PlacesListener.emptyPlace.getLatitude(),
                navigator.getLastLocation().getAltitude()
        );

        NavigationRoute.Builder builder = NavigationRoute.builder(context)
                .accessToken(ApiConstants.MAPBOX_ACCESS_TOKEN)
                .origin(origin)
                .language(locale)
                .alternatives(true)
                .destination(destination)
                .voiceUnits(MapUtils.usesMetricSpeed() ? "metric" : "imperial");

        builder.build().getRoute(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<DirectionsResponse> call, @NonNull Response<DirectionsResponse> response) {
                try {
                    // Replaces all stored routes with the response's routes, which can be several
                    // because alternatives are requested; a missing body throws and is logged by
                    // the catch.
                    getSteps().clear();
                    getSteps().addAll(response.body().routes());
                    if (skipDuplicateCheck) {
                        start();
                    }

                    // Listeners receive the whole route list and the same skipDuplicateCheck flag.
                    for (RouteCallback routeCallback : getListeners()) {
                        routeCallback.onRouteUpdated(getSteps(), skipDuplicateCheck);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e, "Exception in MapboxRouter.onResponse()");
                }
            }

            @Override
            public void onFailure(@NonNull Call<DirectionsResponse> call, Throwable throwable) {
                try {
                    AppUtils.showToast("2131755335: " + throwable.getMessage());
                    // A failed request stops any running navigation after showing the message.
                    stop();
                    Timber.e("Getting route failed: Error %s", throwable.getMessage());
                } catch (Exception e) {
                    AppUtils.logException(e, "Exception in MapboxRouter.onResponse()");
                }
            }
        });
    }

    /**
     * Returns the summary of the longest leg of the route at currentPos, e.g. legs of 1200 m "A"
     * and 3400 m "B" give "B"; returns null when the index is out of range, the route has no legs,
     * or an exception is logged.
     */
    @Override public String getInstruction(final int currentPos) {
        try {
            if (getSteps().size() > currentPos) {
                String instruction = null;
                int routeDistance = 0;
                List<RouteLeg> legs = ((DirectionsRoute) getSteps().get(currentPos)).legs();
                for (RouteLeg leg : legs) {
                    if (leg.distance() > routeDistance) {
                        routeDistance = leg.distance().intValue();
                        instruction = leg.summary();
                    }
                }

                return instruction;
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in MapboxRouter.getRouteSummary()");
        }

        return null;
    }

    /**
     * Returns the formatted total distance of the route at currentPos rather than a name; null
     * when the index is out of range.
     */
    @Override public String getStepName(final int currentPos) {
        if (getSteps().size() > currentPos) {
            return DistanceFormatter.formatDistance(((DirectionsRoute) getSteps().get(currentPos)).distance().intValue(), false, MapUtils.usesMetricSpeed());
        }

        return null;
    }

    @Override public ArrayList<double[]> getRoutePoints(final int currentPos) {
        // Decodes the route geometry as a precision-6 polyline and returns points as [latitude,
        // longitude], the reverse of the GeoJSON order.
        LineString route = LineString.fromPolyline(((DirectionsRoute) getSteps().get(currentPos)).geometry(), 6);
        ArrayList<double[]> routePoints = new ArrayList<>();

        for (Point point : route.coordinates()) {
            routePoints.add(new double[]{point.latitude(), point.longitude()});
        }

        return routePoints;
    }

    @Override
    public void start() {
        super.start();

        try {
            // Navigation follows the first stored route; with no routes the router stops instead.
            if (getSteps().size() > 0) {
                DirectionsRoute route = (DirectionsRoute) getSteps().get(0);
                navigation.startNavigation(route);
                navigation.setLocationEngine(locationEngine);

                PlacesListener.directionsSteps.clear();
                if (route.legs() != null) {
                    for (RouteLeg leg : route.legs()) {
                        for (LegStep step : leg.steps()) {
                            int drawableId = getManeuverIconRes(step.maneuver().type(), step.maneuver().modifier());
                            String title = !TextUtils.isEmpty(step.name()) ? step.name() : step.destinations();
                            String subtitle = DistanceFormatter.formatDistance((int) step.distance(), false, MapUtils.usesMetricSpeed());
                            // Position of this step within its leg; indexOf returns the first
                            // equal step.
                            int legIndex = leg.steps().indexOf(step);

                            // Step 0 of each leg is left out of the list, and the last step shows
                            // the destination's name and address instead of its own.
                            if (legIndex == 0) { continue; } // skip first step
                            if (legIndex == leg.steps().size() - 1) {
                                title = PlacesListener.emptyPlace.getName();
                                subtitle = PlacesListener.emptyPlace.getAddress();
                            }

                            // When neither a name nor destinations were available, the maneuver
                            // instruction text becomes the title.
                            if (TextUtils.isEmpty(title)) {
                                title = step.maneuver().instruction();
                            }

                            PlacesListener.directionsSteps.add(new SheetItem()
                                    .setRouterType(SheetItem.RouterType.INTERNAL_ROUTER)
                                    .setTitle(title)
                                    .setSubtitle(subtitle)
                                    .setIcon(AppUtils.getDrawableCompat(drawableId)));
                        }
                    }
                }

                // Sent after the list is rebuilt so receivers read the complete set of steps.
                AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.ROUTE_DIRECTIONS_UPDATED"));
            } else {
                stop();
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in MapboxRouter.startNavigation");
        }
    }

    @Override public void stop() {
        super.stop();
        if (navigation != null) {
            navigation.stopNavigation();
        }
        // Resets paused, which updateState had set from skipDuplicateCheck.
        this.paused = false;
    }

    @Override public void refresh() {
        if (navigation != null) {
            navigation.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (navigation != null) {
                // Reinstalls the same location engine that start sets.
                navigation.setLocationEngine(locationEngine);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in MapboxRouter.onResume()");
        }
    }

    @Override public void onMilestoneEvent(RouteProgress routeProgress, String instruction, Milestone milestone) {
        try {
            // Every milestone is spoken and refreshes progress before its identifier is checked.
            announce(instruction);
            updateRouteProgress(routeProgress);

            if (milestone.getIdentifier() == 1001) {
                // Removing the head moves index 0 on to the next maneuver; the SDK's current step
                // index goes out with the broadcast.
                PlacesListener.directionsSteps.remove(0);

                Intent intent = new Intent("com.allefen.automate.ROUTE_NEXT_STEP");
                intent.putExtra("EXTRA_NEXT_STEP_INDEX", routeProgress.currentLegProgress().stepIndex());
                AppUtils.sendLocalBroadcast(intent);
            } else if (routeUtils.isArrivalEvent(routeProgress, milestone)) {
                stop();
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in MapboxRouter.onMilestoneEvent()");
        }
    }

    @Override public void onRunning(boolean enabled) {}

    @Override public void onProgressChange(Location location, RouteProgress routeProgress) {
        updateRouteProgress(routeProgress);
    }

    @Override public void userOffRoute(Location location) {
        // Reroutes from the current fix with skipDuplicateCheck true, so the new route starts
        // immediately; no callback is passed.
        updateState(null, true);
    }

    /**
     * Only while active, builds a summary such as "<b>300 m</b> • 12 km • 14:15" when the
     * formatter yields "300 m" and "12 km" and 900 s remain at 14:00. It broadcasts that summary
     * and copies the head step and summary onto the direction card and notification.
     */
    private void updateRouteProgress(RouteProgress routeProgress) {
        try {
            if (isActive()) {
                String distance = DistanceFormatter.formatDistance((int) routeProgress.currentLegProgress().currentStepProgress().distanceRemaining(), false, MapUtils.usesMetricSpeed());
                // Empty formatted distances are dropped along with their bullet separator.
                distance = (TextUtils.isEmpty(distance)) ? "" : "<b>" + distance + "</b> • ";

                distance = distance + ((TextUtils.isEmpty(DistanceFormatter.formatDistance((int) routeProgress.distanceRemaining(), false, MapUtils.usesMetricSpeed())))
                        ? ""
                        : DistanceFormatter.formatDistance((int) routeProgress.distanceRemaining(), false, MapUtils.usesMetricSpeed()) + " • ");

                // durationRemaining is in seconds, so it is scaled to milliseconds and added to
                // now to show the arrival clock time.
                distance += DateFormat.getTimeInstance(DateFormat.SHORT).format(System.currentTimeMillis() + (routeProgress.durationRemaining() * 1000));

                Intent intent = new Intent("com.allefen.automate.ROUTE_DISTANCE_UPDATED");
                intent.putExtra("EXTRA_ROUTE_SUMMARY", distance);
                AppUtils.sendLocalBroadcast(intent);

                AppCard directionsCard = HomeItemFactory.getCard(AppCard.CardType.DIRECTION);
                if (directionsCard != null && PlacesListener.directionsSteps.size() > 0 && PlacesListener.directionsSteps.get(0) != null) {
                    directionsCard.setTitle(PlacesListener.directionsSteps.get(0).getTitle());
                    directionsCard.setSubtitle(distance);

                    // Reference comparison: the bitmap conversion and saveIcon run only when the
                    // head step's drawable object changes.
                    if (currentIcon != PlacesListener.directionsSteps.get(0).getIcon()) {
                        currentIcon = PlacesListener.directionsSteps.get(0).getIcon();
                        directionsCard.saveIcon(AppUtils.drawableToBitmap(currentIcon));
                    }

                    BaseActivity.refreshNotification(directionsCard, true);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception caught in MapboxRouter.routeProgressChanged()");
        }
    }
}
