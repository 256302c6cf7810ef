/*
 * Each PlacesListener callback builds one JsonApiCall subclass and enqueues it, and that task's
 * onObjectResult parses the JSON reply. Search results replace favorites, autocomplete results
 * replace recents, details overwrite the single emptyPlace, and directions refill routeHolder's
 * step list. Directions read their destination from emptyPlace, so setMuted only targets a real
 * place after a details request has filled it. Broadcast outcomes carry EXTRA_STATUS 0 for success
 * or -1 for failure, with EXTRA_ERROR_MESSAGE added when parsing threw.
 */
package com.allefen.automate.maps.places;

import android.content.Intent;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.network.JsonApiCall;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.GasPriceManager;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.maps.routing.DistanceFormatter;
import com.allefen.automate.maps.routing.NavigationTracker;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.google.api.client.http.GenericUrl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Places and directions responses into Place objects and routes, then tells listeners
 * through local broadcasts or route callbacks. Each request runs as its own JsonApiCall, and
 * results are written into shared fields such as emptyPlace, favorites and recents.
 */
public class PlacesFetcher implements PlacesListener {
    /**
     * Receives parsed routes through getSteps() and supplies the RouteCallback listeners. It is
     * also asked to updateState after a details request made with updateRoute set.
     */
    private BaseRouteController routeHolder;
    /**
     * Each task reads the last location when it is constructed, not when its URL is built.
     */
    private LocationTracker locationProvider;
    /**
     * Used only to seed autocomplete with matching contact addresses.
     */
    private ContactManager contactManager;
    private GasPriceManager gasListener;
    /**
     * The latest autocomplete request; openUrl checks it so only one runs at a time.
     */
    private AutocompleteTask autocompleteTask;

    public PlacesFetcher(BaseRouteController route, LocationTracker locationTracker, ContactManager contactManager, GasPriceManager listener) {
        this.routeHolder = route;
        this.locationProvider = locationTracker;
        this.contactManager = contactManager;
        this.gasListener = listener;
    }

    @Override
    public void showToast(String placeId) {
        // Null or empty ids are ignored. Clearing emptyPlace first makes its identity and
        // coordinates read as empty until the details reply arrives. Passing true makes that reply
        // also refresh the route.
        if (!TextUtils.isEmpty(placeId)) {
            emptyPlace.clear();
            new PlaceDetailsTask(placeId, true).enqueue();
        }
    }

    @Override
    public void navigateTo(String query, String intentAction) {
        // The action must be one of the three SEARCH_ actions handled by PlaceSearchTask. A null
        // action throws NullPointerException in that constructor's switch.
        new PlaceSearchTask(query, intentAction).enqueue();
    }

    @Override
    public void setMuted(boolean muteRoutes) {
        // When the configured navigation app is the Google Maps package, the Google endpoint is
        // used; any other package uses Mapbox. The destination is emptyPlace's current
        // coordinates. muteRoutes becomes singleRoute, which switches off alternative routes.
        if ("com.google.android.apps.maps".equals(MapUtils.getNavAppPackage())) {
            new GoogleDirectionsTask(emptyPlace.getLatitude(), emptyPlace.getLongitude(), muteRoutes).enqueue();
        } else {
            new MapboxDirectionsTask(emptyPlace.getLatitude(), emptyPlace.getLongitude(), muteRoutes).enqueue();
        }
    }

    @Override
    public void openUrl(String query) {
        // While the previous task is not FINISHED, the new query is dropped, not queued for later.
        if (autocompleteTask == null || autocompleteTask.getState() == JsonApiCall.RequestState.FINISHED) {
            autocompleteTask = new AutocompleteTask(query);
            autocompleteTask.enqueue();
        }
    }

    /**
     * Matches the type by exact key. For example, "cafe" gives the cafe icon, while "gas", an
     * unknown type, or a null or empty type falls through to the generic place icon. The map is
     * rebuilt on every call.
     */
    public int iconForType(String type) {
        if (!TextUtils.isEmpty(type)) {
            final Map<String, Integer> iconMap = new TreeMap<>();
            iconMap.put("gas_station", R.drawable.ic_local_gas_station_white_24dp);
            iconMap.put("restaurant", R.drawable.ic_local_dining_white_24dp);
            iconMap.put("cafe", R.drawable.ic_local_cafe_white_24dp);
            iconMap.put("bar", R.drawable.ic_local_bar_white_24dp);
            iconMap.put("hospital", R.drawable.ic_local_hospital_white_24dp);
            iconMap.put("lodging", R.drawable.ic_local_hotel_white_24dp);
            iconMap.put("atm", R.drawable.ic_local_atm_white_24dp);
            iconMap.put("grocery_or_supermarket", R.drawable.ic_local_grocery_store_white_24dp);
            iconMap.put("convenience_store", R.drawable.ic_local_convenience_store_white_24dp);
            iconMap.put("parking", R.drawable.ic_local_parking_white_24dp);
            iconMap.put("shopping_mall", R.drawable.ic_local_mall_white_24dp);
            iconMap.put("movie_theater", R.drawable.ic_local_movies_white_24dp);
            iconMap.put("car_wash", R.drawable.ic_local_car_wash_white_24dp);

            if (iconMap.containsKey(type)) {
                return iconMap.get(type);
            }
        }
        return R.drawable.ic_place_white_24dp;
    }

    /**
     * Runs a text or nearby search and publishes the resulting list as PLACES_UPDATED.
     */
    private class PlaceSearchTask extends JsonApiCall {
        /**
         * Field initializers run before the constructor body, so these start as the last known
         * location and the SEARCH_COORDS case can overwrite them.
         */
        private double longitude = locationProvider.getLastLocation().getLongitude();
        private double latitude = locationProvider.getLastLocation().getLatitude();
        private String term;
        private String searchAction;
        private String url2;

        protected PlaceSearchTask(String term, String action) {
            this.term = term;
            this.searchAction = action;

            // An action outside these three cases leaves url2 null.
            switch (action) {
                case "com.allefen.automate.SEARCH_QUERY":
                    url2 = "https://maps.googleapis.com/maps/api/place/textsearch/json";
                    break;
                case "com.allefen.automate.SEARCH_COORDS":
                    // The term must be "lat,lng": "48.1,11.5" gives latitude 48.1 and longitude
                    // 11.5. A term without a comma throws ArrayIndexOutOfBoundsException, and a
                    // non-numeric part throws NumberFormatException.
                    String[] latlon = term.split(",");
                    longitude = Double.parseDouble(latlon[1]);
                    latitude = Double.parseDouble(latlon[0]);
                    url2 = "https://maps.googleapis.com/maps/api/place/textsearch/json";
                    break;
                case "com.allefen.automate.SEARCH_CATEGORY":
                    url2 = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";
                    break;
            }
        }

        /**
         * Builds one Place per result. A response with no "results" array throws, and the caller
         * reports that as a failure. An empty array returns an empty list.
         */
        private ArrayList<Place> parseResults(JSONObject jsonApiResponse) throws Exception {
            ArrayList<Place> outputPlaces = new ArrayList<>();
            JSONArray resultsArray = jsonApiResponse.optJSONArray("results");

            if (resultsArray != null) {
                for (int i = 0; i < resultsArray.length(); i++) {
                    Place outputPlace = new Place();
                    JSONObject jsonResult = resultsArray.getJSONObject(i);

                    // Missing geometry or location leaves the coordinates at 0.0.
                    JSONObject geometry = jsonResult.optJSONObject("geometry");

                    if (geometry != null) {
                        JSONObject location = geometry.optJSONObject("location");

                        if (location != null) {
                            outputPlace.setLatitude(location.optDouble("lat"));
                            outputPlace.setLongitude(location.optDouble("lng"));
                        }
                    }

                    // A null default keeps absent keys as null rather than empty strings.
                    outputPlace.setName(resultsArray.getJSONObject(i).optString("name", null));
                    outputPlace.setPlaceId(resultsArray.getJSONObject(i).optString("place_id", null));
                    outputPlace.setRating(resultsArray.getJSONObject(i).optString("rating", null));

                    JSONArray typesArray = resultsArray.getJSONObject(i).optJSONArray("types");

                    // Only the first listed type is kept, and it alone chooses the icon.
                    if (typesArray != null && typesArray.length() > 0) {
                        outputPlace.setType(typesArray.getString(0));
                        outputPlace.setIconResource(iconForType(outputPlace.getType()));
                    }

                    JSONObject openingHours = resultsArray.getJSONObject(i).optJSONObject("opening_hours");

                    if (openingHours != null) {
                        // If opening_hours exists without open_now, the place is assumed open.
                        // Without opening_hours, openNow stays false.
                        outputPlace.setOpenNow(openingHours.optBoolean("open_now", true));
                    }

                    // Uses formatted_address when present, otherwise vicinity, otherwise null.
                    outputPlace.setAddress(resultsArray.getJSONObject(i).optString("formatted_address", resultsArray.getJSONObject(i).optString("vicinity", null)));

                    outputPlaces.add(outputPlace);
                }
            } else {
                throw new Exception(AutoMateApplication.getContext().getString(R.string.no_results_found));
            }

            return outputPlaces;
        }

        @Override
        protected GenericUrl createUrl() {
            GenericUrl url = new GenericUrl(url2);
            url.put("key", ApiConstants.GOOGLE_API_KEY);

            // SEARCH_QUERY limits results to a 5000 meter radius around the last location.
            // SEARCH_COORDS sends only the query. SEARCH_CATEGORY sends the term as a type, ranked
            // by distance from the last location.
            switch (searchAction) {
                case "com.allefen.automate.SEARCH_QUERY":
                    url.put("query", term);
                    url.put("location", latitude + "," + longitude);
                    url.put("radius", 5000);
                    break;
                case "com.allefen.automate.SEARCH_COORDS":
                    url.put("query", term);
                    break;
                case "com.allefen.automate.SEARCH_CATEGORY":
                    url.put("type", term);
                    url.put("location", latitude + "," + longitude);
                    url.put("rankby", "distance");
                    break;
            }

            return url;
        }

        @Override
        protected void onObjectResult(JSONObject jsonApiResponse) {
            Intent result = new Intent("com.allefen.automate.PLACES_UPDATED");

            try {
                ArrayList<Place> places = parseResults(jsonApiResponse);

                // An empty list keeps the previous favorites and reports -1 without an error
                // message.
                if (places.size() != 0) {
                    favorites.clear();
                    favorites.addAll(places);

                    // If any result's type contains "gas", the whole favorites list is handed to
                    // gasListener once and the loop stops.
                    for (Place place : favorites) {
                        if (place.getType() != null && place.getType().contains("gas")) {
                            gasListener.setStations(favorites);
                            break;
                        }
                    }

                    result.putExtra("EXTRA_STATUS", 0);
                } else {
                    result.putExtra("EXTRA_STATUS", -1);
                }
            } catch (Exception exception) {
                // Parse failures also report -1, adding the exception message. The finally block
                // sends the broadcast in every outcome.
                onError(exception);
                result.putExtra("EXTRA_STATUS", -1);
                result.putExtra("EXTRA_ERROR_MESSAGE", exception.getMessage());
            } finally {
                AppUtils.sendLocalBroadcast(result);
            }
        }
    }

    /**
     * Loads one place's details into emptyPlace. With updateRoute set, it then asks routeHolder to
     * refresh.
     */
    private class PlaceDetailsTask extends JsonApiCall {
        private String placeId;
        private boolean updateRoute;

        protected PlaceDetailsTask(String placeId, boolean updateRoute) {
            this.placeId = placeId;
            this.updateRoute = updateRoute;
        }

        private void parseDetails(JSONObject jsonApiResponse) throws JSONException {
            // Cleared again here, so the identity, coordinates, rating and phone taken from this
            // reply never mix with the previous place's. A null response leaves emptyPlace cleared
            // and still reports status 0.
            emptyPlace.clear();

            if (jsonApiResponse != null) {
                // A missing "result" throws JSONException. onObjectResult reports that as -1, and
                // emptyPlace stays cleared.
                JSONObject result = jsonApiResponse.getJSONObject("result");

                emptyPlace.setAddress(result.optString("formatted_address", null));
                emptyPlace.setPhone(result.optString("formatted_phone_number", null));
                emptyPlace.setName(result.optString("name", null));
                emptyPlace.setPlaceId(result.optString("place_id", null));
                emptyPlace.setWebsite(result.optString("website", null));

                JSONArray typesArray = result.optJSONArray("types");

                if (typesArray != null && typesArray.length() > 0) {
                    emptyPlace.setType(typesArray.getString(0));
                    emptyPlace.setIconResource(iconForType(emptyPlace.getType()));
                }

                // Unlike search results, a missing rating becomes the text "0.0" instead of null;
                // 4.5 becomes "4.5".
                double rating = result.optDouble("rating", 0.0);
                emptyPlace.setRating(rating + "");

                JSONObject geometry = result.optJSONObject("geometry");

                if (geometry != null) {
                    JSONObject location = geometry.optJSONObject("location");

                    if (location != null) {
                        emptyPlace.setLatitude(location.optDouble("lat"));
                        emptyPlace.setLongitude(location.optDouble("lng"));
                    }
                }

                JSONObject openingHours = result.optJSONObject("opening_hours");

                if (openingHours != null) {
                    emptyPlace.setOpenNow(openingHours.optBoolean("open_now", true));

                    JSONArray weekdayText = openingHours.optJSONArray("weekday_text");
                    // Today's line is picked only when exactly seven entries exist; otherwise
                    // openingHours keeps its current value.
                    if (weekdayText != null && weekdayText.length() == 7) {
                        Calendar calendar = Calendar.getInstance();

                        // Get today's opening hours
                        int todayPos = calendar.get(Calendar.DAY_OF_WEEK) - 2;
                        // The code treats index 0 as Monday, while Calendar.DAY_OF_WEEK runs from
                        // Sunday=1 to Saturday=7. Subtracting 2 gives Monday 0 and Saturday 5.
                        // Sunday gives -1, which wraps to 6.
                        if (todayPos < 0) {
                            todayPos = todayPos + 7;
                        }
                        String todayHours = weekdayText.getString((todayPos));
                        emptyPlace.setOpeningHours(todayHours);
                    }
                }

                // When no MAPS card is returned, no map update is posted.
                AppCard appCard = HomeItemFactory.createCard(AppCard.CardType.MAPS);
                if (appCard != null) {
                    appCard.setTitle(emptyPlace.getName());
                    appCard.setSubtitle(AppUtils.getFormattedString(R.string.home_item_description_maps));
                    MapUtils.postMapUpdate(appCard, emptyPlace.getLatitude(), emptyPlace.getLongitude());
                }
            }
        }

        @Override
        protected GenericUrl createUrl() {
            GenericUrl url = new GenericUrl("https://maps.googleapis.com/maps/api/place/details/json");
            url.put("key", ApiConstants.GOOGLE_API_KEY);
            url.put("placeid", placeId);
            return url;
        }

        @Override
        protected void onObjectResult(JSONObject jsonApiResponse) {
            Intent result = new Intent("com.allefen.automate.PLACE_DETAILS_UPDATED");

            try {
                parseDetails(jsonApiResponse);

                // Runs only after parseDetails succeeded. The logEvent call fires only when
                // routeHolder is a NavigationTracker; updateState runs for any controller.
                if (updateRoute) {
                    if (routeHolder instanceof NavigationTracker) {
                        AppUtils.logEvent("call_method", new String[][]{
                                {"extra_method_name", "GooglePlacesAPI.updatePlaceDirections()"},
                                {"extra_method_caller", "GooglePlacesAPI.GooglePlaceDetails.onPostExecute()"}
                        });
                    }
                    routeHolder.updateState(PlacesFetcher.this, false);
                }

                // A type containing "gas", such as gas_station, makes this place gasListener's
                // selected station.
                if (emptyPlace.getType() != null && emptyPlace.getType().contains("gas")) {
                    gasListener.selectStation(emptyPlace);
                }

                result.putExtra("EXTRA_STATUS", 0);
            } catch (JSONException exception) {
                onError(exception);
                result.putExtra("EXTRA_STATUS", -1);
                result.putExtra("EXTRA_ERROR_MESSAGE", exception.getMessage());
            } finally {
                AppUtils.sendLocalBroadcast(result);
            }
        }
    }

    /**
     * Merges contact address matches with autocomplete predictions and publishes the merged list
     * as recents.
     */
    private class AutocompleteTask extends JsonApiCall {
        /**
         * Filled with contact matches in the constructor, so those always come before the API
         * predictions in the final list.
         */
        private ArrayList<Place> predictions = new ArrayList<>();
        private String query;
        private double latitude;
        private double longitude;

        protected AutocompleteTask(String query) {
            this.query = query;
            this.latitude = locationProvider.getLastLocation().getLatitude();
            this.longitude = locationProvider.getLastLocation().getLongitude();

            // Immediately search and add results from previously-saved locations
            predictions.clear();
            predictions.addAll(contactManager.searchContactAddresses(query));
        }

        /**
         * A missing "predictions" key throws IllegalStateException; an empty array yields an empty
         * list. These places carry only a name (the description), an id and a type, with no
         * coordinates.
         */
        private ArrayList<Place> parsePredictions(JSONObject jsonApiResponse) throws JSONException, IllegalStateException {
            ArrayList<Place> predictions = new ArrayList<>();
            JSONArray resultsArray = jsonApiResponse.optJSONArray("predictions");

            if (resultsArray == null) {
                throw new IllegalStateException(AutoMateApplication.getContext().getString(R.string.no_results_found));
            } else {
                for (int i = 0; i < resultsArray.length(); i++) {
                    Place place = new Place();

                    place.setName(resultsArray.getJSONObject(i).optString("description", null));
                    place.setPlaceId(resultsArray.getJSONObject(i).optString("place_id", null));

                    JSONArray typesArray = resultsArray.getJSONObject(i).optJSONArray("types");

                    if (typesArray != null && typesArray.length() > 0) {
                        place.setType(typesArray.getString(0));
                        place.setIconResource(iconForType(place.getType()));
                    }

                    predictions.add(place);
                }
            }

            return predictions;
        }

        @Override
        protected GenericUrl createUrl() {
            GenericUrl url = new GenericUrl("https://maps.googleapis.com/maps/api/place/queryautocomplete/json");
            url.put("key", ApiConstants.GOOGLE_API_KEY);
            url.put("input", query);
            url.put("location", latitude + "," + longitude);
            // Limits predictions to a 15000 meter radius around the location read at construction.
            url.put("radius", 15000);
            return url;
        }

        @Override
        protected void onObjectResult(JSONObject jsonApiResponse) {
            Intent result = new Intent("com.allefen.automate.PLACE_AUTOCOMPLETE_UPDATED");

            try {
                ArrayList<Place> results = parsePredictions(jsonApiResponse);
                predictions.addAll(results);

                // Contact matches alone give status 0. For example, two contact hits and zero
                // predictions replace recents with those two places.
                if (predictions.size() != 0) {
                    recents.clear();
                    recents.addAll(predictions);
                    result.putExtra("EXTRA_STATUS", 0);
                } else {
                    result.putExtra("EXTRA_STATUS", -1);
                }
            } catch (Exception exception) {
                // A failed parse discards the contact matches as well: recents stays unchanged and
                // the status is -1.
                onError(exception);
                result.putExtra("EXTRA_STATUS", -1);
                result.putExtra("EXTRA_ERROR_MESSAGE", exception.getMessage());
            } finally {
                AppUtils.sendLocalBroadcast(result);
            }
        }
    }

    /**
     * Requests directions from the last known location to the given point. It refills
     * routeHolder's step list and then notifies every RouteCallback.
     */
    private class GoogleDirectionsTask extends JsonApiCall {
        private double originLatitude = locationProvider.getLastLocation().getLatitude();
        private double originLongitude = locationProvider.getLastLocation().getLongitude();
        private double destinationLatitude;
        private double destinationLongitude;
        private boolean singleRoute;

        protected GoogleDirectionsTask(double destLat, double destLng, boolean singleRoute) {
            this.destinationLatitude = destLat;
            this.destinationLongitude = destLng;
            this.singleRoute = singleRoute;
        }

        private void parseGoogleRoutes(JSONObject jsonResponse) throws JSONException {
            // The list is emptied first, so a failure partway leaves only the routes parsed before
            // it, and listeners are not notified.
            routeHolder.getSteps().clear();

            if (jsonResponse != null) {
                JSONArray routes = jsonResponse.optJSONArray("routes");
                if (routes != null) {
                    // Loop through routes in each trip
                    for (int i = 0; i < routes.length(); i++) {
                        Route route = new Route();

                        JSONObject currentRoute = routes.getJSONObject(i);
                        // A route without overview_polyline, or a leg without duration or
                        // distance, yields a null object. Calling a method on it throws
                        // NullPointerException, which onObjectResult catches.
                        route.setOrigin(currentRoute.optJSONObject("overview_polyline").optString("points"));
                        route.setDestination(currentRoute.optString("summary"));

                        JSONArray legs = currentRoute.optJSONArray("legs");
                        if (legs != null) {
                            // Only the first leg is read, and an empty legs array throws
                            // JSONException. A route with no legs key is still added, with no
                            // steps and default totals.
                            JSONObject currentLeg = legs.getJSONObject(0);
                            route.setDurationText(currentLeg.optJSONObject("duration").optString("text"));
                            route.setDurationValue(currentLeg.optJSONObject("duration").optInt("value"));
                            route.setSummary(currentLeg.optJSONObject("distance").optString("text"));
                            route.setDistance(currentLeg.optJSONObject("distance").optInt("value"));

                            // A missing steps array throws and aborts the whole parse.
                            JSONArray steps = currentLeg.getJSONArray("steps");

                            for (int j = 0; j < steps.length(); j++) {
                                // Loop through steps in each route
                                JSONObject currentStep = steps.getJSONObject(j);
                                Route.RouteStep step = new Route.RouteStep();

                                step.setDistanceText(currentStep.optJSONObject("duration").optString("text"));
                                step.setInstruction(currentStep.optJSONObject("distance").optString("text"));
                                step.setManeuver(currentStep.optString("html_instructions"));
                                step.setIconUrl(currentStep.optString("maneuver"));

                                JSONObject startLocation = currentStep.optJSONObject("start_location");
                                step.setStartLocation(new double[]{
                                        startLocation.optDouble("lat"),
                                        startLocation.optDouble("lng")
                                });

                                JSONObject endLocation = currentStep.optJSONObject("end_location");
                                step.setEndLocation(new double[]{
                                        endLocation.optDouble("lat"),
                                        endLocation.optDouble("lng")
                                });

                                route.getSteps().add(step);
                            }
                        }

                        routeHolder.getSteps().add(route);
                    }
                }
            }
        }

        @Override
        protected GenericUrl createUrl() {
            GenericUrl url = new GenericUrl("https://maps.googleapis.com/maps/api/directions/json");
            url.put("key", ApiConstants.GOOGLE_API_KEY);
            url.put("origin", originLatitude + "," + originLongitude);
            url.put("destination", destinationLatitude + "," + destinationLongitude);
            url.put("alternatives", !singleRoute);
            // pref_speed_units defaults to true, which selects metric.
            url.put("units", SharedPrefs.getBoolean("pref_speed_units", true) ? "metric" : "imperial");

            // Each avoid flag appends a pipe-prefixed name. Tolls and ferries give
            // "|tolls|ferries", and removing the first pipe sends "tolls|ferries". With no flags
            // set, the avoid parameter is omitted.
            String avoidParameters = "";
            if (SharedPrefs.getBoolean("pref_avoid_tolls", false)) {
                avoidParameters += "|tolls";
            }
            if (SharedPrefs.getBoolean("pref_avoid_highways", false)) {
                avoidParameters += "|highways";
            }
            if (SharedPrefs.getBoolean("pref_avoid_ferries", false)) {
                avoidParameters += "|ferries";
            }
            if (!TextUtils.isEmpty(avoidParameters)) {
                // Drop the leading separator
                avoidParameters = avoidParameters.replaceFirst("\\|", "");
                url.put("avoid", avoidParameters);
            }

            return url;
        }

        @Override
        protected void onObjectResult(JSONObject jsonObject) {
            try {
                parseGoogleRoutes(jsonObject);

                // Listeners receive routeHolder.getSteps() only after every route is added. After
                // any exception they are not called.
                for (BaseRouteController.RouteCallback callback : routeHolder.getListeners()) {
                    callback.onRouteUpdated(routeHolder.getSteps(), singleRoute);
                }
            } catch (Exception exception) {
                onError(exception);
            }
        }
    }

    /**
     * Follows the same flow as GoogleDirectionsTask with the Mapbox driving profile. Durations and
     * distances are formatted locally from the raw numbers in the reply.
     */
    private class MapboxDirectionsTask extends JsonApiCall {
        private double originLatitude = locationProvider.getLastLocation().getLatitude();
        private double originLongitude = locationProvider.getLastLocation().getLongitude();
        private double destinationLatitude;
        private double destinationLongitude;
        private boolean singleRoute;

        protected MapboxDirectionsTask(double destLat, double destLng, boolean singleRoute) {
            this.destinationLatitude = destLat;
            this.destinationLongitude = destLng;
            this.singleRoute = singleRoute;
        }

        private void parseMapboxRoutes(JSONObject jsonResponse) throws JSONException {
            routeHolder.getSteps().clear();

            if (jsonResponse != null) {
                JSONArray routes = jsonResponse.optJSONArray("routes");
                if (routes != null) {
                    // Loop through routes in each trip
                    for (int i = 0; i < routes.length(); i++) {
                        Route route = new Route();

                        JSONObject currentRoute = routes.getJSONObject(i);
                        route.setOrigin(currentRoute.optString("geometry"));

                        JSONArray legs = currentRoute.optJSONArray("legs");
                        if (legs != null) {
                            JSONObject currentLeg = legs.getJSONObject(0);

                            route.setDestination(currentLeg.optString("summary"));
                            // Duration and distance are rounded to the nearest whole number, so
                            // 1234.6 becomes 1235. The summary text is formatted from the rounded
                            // distance in the user's unit system.
                            route.setDurationValue((int) Math.round(currentLeg.optDouble("duration")));
                            route.setDurationText(AppUtils.formatDuration(currentLeg.optDouble("duration")));
                            route.setDistance((int) Math.round(currentLeg.optDouble("distance")));
                            route.setSummary(DistanceFormatter.formatDistance(route.getDistance(), false, MapUtils.usesMetricSpeed()));

                            JSONArray steps = currentLeg.getJSONArray("steps");

                            for (int j = 0; j < steps.length(); j++) {
                                // Loop through steps in each route
                                JSONObject currentStep = steps.getJSONObject(j);
                                Route.RouteStep step = new Route.RouteStep();

                                // Each step gets only formatted duration and distance text.
                                step.setDistanceText(AppUtils.formatDuration(currentStep.optDouble("duration")));
                                step.setInstruction(DistanceFormatter.formatDistance((int) Math.round(currentStep.optDouble("distance")), false, MapUtils.usesMetricSpeed()));

                                route.getSteps().add(step);
                            }
                        }

                        routeHolder.getSteps().add(route);
                    }
                }
            }
        }

        @Override
        protected GenericUrl createUrl() {
            // Language comes from the TTS preference and falls back to the device locale's
            // language code.
            String language = SharedPrefs.getString("pref_tts_language", Locale.getDefault().getLanguage());

            // Coordinates go into the path as longitude,latitude pairs, origin first, then
            // destination after a semicolon.
            GenericUrl url = new GenericUrl("https://api.mapbox.com/directions/v5/mapbox/driving/" + originLongitude + "," + originLatitude + ";" + destinationLongitude + "," + destinationLatitude);
            url.put("access_token", ApiConstants.MAPBOX_ACCESS_TOKEN);
            url.put("alternatives", !singleRoute);
            url.put("continue_straight", true);
            url.put("steps", true);
            url.put("language", language);
            url.put("banner_instructions", false);

            // Only one exclusion is sent: tolls win over highways, and highways over ferries.
            // Enabling both tolls and ferries excludes tolls only.
            if (SharedPrefs.getBoolean("pref_avoid_tolls", false)) {
                url.put("exclude", "toll");
            } else if (SharedPrefs.getBoolean("pref_avoid_highways", false)) {
                url.put("exclude", "motorway");
            } else if (SharedPrefs.getBoolean("pref_avoid_ferries", false)) {
                url.put("exclude", "ferry");
            }

            return url;
        }

        @Override
        protected void onObjectResult(JSONObject jsonObject) {
            try {
                parseMapboxRoutes(jsonObject);

                for (BaseRouteController.RouteCallback callback : routeHolder.getListeners()) {
                    callback.onRouteUpdated(routeHolder.getSteps(), singleRoute);
                }
            } catch (Exception exception) {
                onError(exception);
            }
        }
    }
}
