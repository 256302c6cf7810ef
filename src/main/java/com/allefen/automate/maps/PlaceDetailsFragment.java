/*
 * Shows a card with a chosen place's name, rating, opening state, and buttons to close, go back,
 * navigate, cycle routes and call. The caller hands the place in through updatePlaceDetails and
 * the map and context through the two-argument constructor. onCreateView then binds everything
 * from that place and from the directions saved in BaseActivity. The context and map are static,
 * so every instance and the nested PlaceDetailsTask share the last ones given. PlaceDetailsTask
 * refreshes BaseActivity.savedPlace in the background and reports any failure as a toast through
 * the shared errorMsg.
 */
package com.allefen.automate.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.Prefs;
import com.google.android.gms.maps.GoogleMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import se.walkercrou.places.Day;
import se.walkercrou.places.Hours;
import se.walkercrou.places.Place;
import se.walkercrou.places.exception.GooglePlacesException;

/**
 * ValidFragment is suppressed because the class has a constructor with arguments. The platform
 * recreates fragments through the empty constructor, which leaves the static context and map as
 * they were.
 */
@SuppressLint("ValidFragment")
public class PlaceDetailsFragment extends Fragment {
    private static final String LOGTAG = "PlaceDetails";

    /**
     * Values for backToPage. onCreateView shows a back button for these two and hides it for any
     * other value.
     */
    public static final int MAP_SEARCH = 1;
    public static final int MAP_PLACES = 2;

    // Stores the intermediate page the user was on before going to the PlaceDetail page
    public static int backToPage = -1;
    /**
     * Static so the nested static PlaceDetailsTask can reach it in onPostExecute. Only the
     * two-argument constructor sets it.
     */
    private static Context context;
    /**
     * Used only when cycling routes, to redraw the chosen polyline.
     */
    private static GoogleMap map;
    /**
     * Written by PlaceDetailsTask on its worker thread and read back on the UI thread. Null means
     * no error.
     */
    private static String errorMsg;

    /**
     * Index into savedDirections.parsedRoutes of the route now drawn. It starts at 0, matching the
     * first route's duration shown on the navigate button.
     */
    private int routeIndex = 0;

    /**
     * Used when the platform recreates the fragment. It leaves the static context and map
     * untouched.
     */
    public PlaceDetailsFragment() {

    }

    public PlaceDetailsFragment(Context context, GoogleMap map) {
        PlaceDetailsFragment.context = context;
        PlaceDetailsFragment.map = map;
    }

    private CardView placeDetailsContainer;
    private TextView title;
    private TextView rating;
    private TextView hoursText;
    private Place p;

    /**
     * Must be called before the view is created. onCreateView only reads p, so a later call
     * changes nothing until the view is rebuilt.
     */
    public void updatePlaceDetails(Place place) {
        this.p = place;
    }

    /**
     * With no place set, the layout is returned unbound and the view fields stay null. updateTheme
     * and onConfigurationChanged check for that.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.place_more_info, container, false);

        if (p != null) {
            placeDetailsContainer = (CardView) rootView.findViewById(R.id.place_details_container);
            title = (TextView) rootView.findViewById(R.id.place_details_title);
            title.setText(p.getName());
            handleRotation();

            rating = (TextView) rootView.findViewById(R.id.place_details_rating);
            RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.place_details_ratings_bar);
            ratingBar.setClickable(false);
            // A negative rating counts as none, and both the number and the bar are hidden.
            if (p.getRating() >= 0) {
                rating.setText("" + p.getRating());
                ratingBar.setRating((float) p.getRating());
            } else {
                rating.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }

            hoursText = (TextView) rootView.findViewById(R.id.place_details_hours);
            Hours h = p.getHours();
            Log.i(LOGTAG, "hours:" + p.getHours());
            // Hours with no periods are treated like missing hours, and the text is hidden.
            if (h != null && h.getPeriods().size() > 0) {
                if (h.isAlwaysOpened()) {
                    hoursText.setText(getResources().getString(R.string.place_info_always_open));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar counts Sunday as 1, so this gives Sunday 0 to Saturday 6. That is
                    // the index getPeriodForDay uses into Day.values().
                    int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    // An open place shows today's closing time, a closed place searches forward
                    // for its next opening, and any other status hides the text.
                    if (p.getStatus().equals(se.walkercrou.places.Status.OPENED)) {
                        Hours.Period period = getPeriodForDay(day);

                        // No period for today means the closing time is unknown, so the line is
                        // hidden rather than guessed.
                        if (period != null) {
                            hoursText.setText(getResources().getString(R.string.place_info_open_until,
                                    getTimeString(period.getClosingTime())));
                        } else {
                            hoursText.setVisibility(View.GONE);
                        }
                    } else if (p.getStatus().equals(se.walkercrou.places.Status.CLOSED)) {
                        String openingDay = null;
                        String openingTime = null;

                        // Checks today (only if it opens later), then the next seven days, wrapping
                        // 6 to 0. For example, from Friday (5) it checks 5, 6, 0, 1, 2, 3, 4, 5. If
                        // none has a period, the text is hidden.
                        int now = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
                        for (int x = 0; x < 8; x++) {
                            if (x > 0) {
                                if (day == 6) {
                                    day = 0;
                                } else {
                                    day++;
                                }
                            }

                            Hours.Period period = getPeriodForDay(day);
                            // Today's period counts only if it has not opened yet. At 14:05, now
                            // is 1405, so an opening of "1700" is taken, while "0900" moves the
                            // search on to tomorrow. Later days count as soon as they have any
                            // period.
                            if (period != null && (x > 0 || Integer.parseInt(period.getOpeningTime()) > now)) {
                                // The day name comes from the period itself, not from the loop
                                // counter.
                                openingDay = getDayString(period.getOpeningDay());
                                openingTime = getTimeString(period.getOpeningTime());
                                break;
                            }
                        }

                        if (openingDay != null) {
                            hoursText.setText(getResources().getString(R.string.place_info_opens_at, openingTime, openingDay));
                        } else {
                            hoursText.setVisibility(View.GONE);
                        }
                    } else {
                        hoursText.setVisibility(View.GONE);
                    }
                }
            } else {
                hoursText.setVisibility(View.GONE);
            }

            // Closing drops the saved route and the saved place, hides the card and recentres the
            // map on the user.
            rootView.findViewById(R.id.place_details_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear the current route
                    GoogleMapUtils.clearSavedDirections();
                    BaseActivity.savedPlace = null;

                    // Hide the place details dialog
                    BaseActivity.mapsFragment.hidePlaceDetailsDialog(true);
                    BaseActivity.mapsFragment.locateMyself(true, false);
                }
            });

            ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.place_details_back);
            // Going back reloads the page the user came from, sets its bundleInfo and passes the
            // previous-results flag in the bundle.
            if (backToPage == MAP_SEARCH) {
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MapsSearchFragment.bundleInfo = true;
                        Bundle prevResuls = new Bundle();
                        prevResuls.putBoolean(MapsSearchFragment.BUNDLEKEY_PREV_RESULTS, true);
                        BaseActivity.loadFragment(BaseActivity.mapsSearchFragment, prevResuls, true, true);
                    }
                });
            } else if (backToPage == MAP_PLACES) {
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MapsPlaceFragment.bundleInfo = true;
                        Bundle prevResuls = new Bundle();
                        prevResuls.putBoolean(MapsPlaceFragment.BUNDLEKEY_PREV_RESULTS, true);
                        BaseActivity.loadFragment(BaseActivity.mapsPlaceFragment, prevResuls, true, true);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btnBack.setVisibility(View.INVISIBLE);
            }

            final Button navigate = (Button) rootView.findViewById(R.id.place_details_navigate);
            navigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks navigation in BaseActivity before handing the place's address and
                    // coordinates to GoogleMapUtils.
                    BaseActivity.isNavigating = true;
                    GoogleMapUtils.startNavigation(context, p.getAddress(), String.valueOf(p.getLatitude()), String.valueOf(p.getLongitude()));
                }
            });

            final Button routes = (Button) rootView.findViewById(R.id.place_details_routes);
            // Without saved directions, the navigate button keeps its layout text and the routes
            // button is neither dimmed nor given a listener.
            if (BaseActivity.savedDirections != null) {
                // Shows the travel time of the first leg of the first route, which matches
                // routeIndex 0.
                navigate.setText(BaseActivity.savedDirections.routes.get(0).legs.get(0).duration.text);

                // Route cycling is offered only when more than one parsed route exists; otherwise
                // the button is dimmed.
                if (BaseActivity.savedDirections.parsedRoutes != null && BaseActivity.savedDirections.parsedRoutes.size() > 1) {
                    routes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Advances and wraps, so with three routes the index goes 0, 1, 2, 0.
                            // If the directions were cleared in the meantime, the index resets and
                            // nothing is redrawn.
                            routeIndex++;
                            if (BaseActivity.savedDirections != null && BaseActivity.savedDirections.parsedRoutes != null) {
                                routeIndex = routeIndex >= BaseActivity.savedDirections.parsedRoutes.size() ? 0 : routeIndex;
                            } else {
                                routeIndex = 0;
                                return;
                            }

                            // Redraws the chosen route, then shows its first leg's duration.
                            // routes and parsedRoutes are indexed alike here.
                            GoogleMapUtils.addPolylineToMap(context, map,
                                    BaseActivity.savedDirections.parsedRoutes, routeIndex, true);
                            navigate.setText(BaseActivity.savedDirections.routes.get(routeIndex).legs.get(0).duration.text);
                        }
                    });
                } else {
                    routes.setAlpha(0.3f);
                }
            }

            final Button call = (Button) rootView.findViewById(R.id.place_details_call);
            final String phoneNumber = p.getPhoneNumber();
            // A missing or empty number dims the call button and leaves it without a listener.
            if (phoneNumber != null && phoneNumber.length() > 0) {
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.callNumber(phoneNumber, context);
                    }
                });
            } else {
                call.setAlpha(0.3f);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so a change to the dark-theme preference shows when the user
        // returns.
        updateTheme();
    }

    /**
     * Needs the static context and the views bound in onCreateView. If either is missing, nothing
     * changes.
     */
    private void updateTheme() {
        if (context != null) {
            boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
            Resources r = context.getResources();

            if (title != null && placeDetailsContainer != null) {
                if (darkTheme) {
                    title.setTextColor(r.getColor(R.color.ui_light_gray));
                    placeDetailsContainer.setCardBackgroundColor(r.getColor(R.color.ui_darker_gray));
                } else {
                    title.setTextColor(r.getColor(R.color.ui_dark_gray));
                    placeDetailsContainer.setCardBackgroundColor(r.getColor(R.color.ui_white));
                }
            }
        }
    }

    /**
     * Returns the last period whose opening day matches, so when a day has several periods the
     * last one listed wins. Returns null when there are no hours or no match.
     */
    private Hours.Period getPeriodForDay(int day) {
        Hours.Period lastPeriod = null;

        if (p.getHours() != null) {
            for (Hours.Period period : p.getHours().getPeriods()) {
                if (period.getOpeningDay().equals(Day.values()[day])) {
                    lastPeriod = period;
                }
            }
        }

        return lastPeriod;
    }

    /**
     * Maps a Day to its short localized name. Returns null for any value not listed.
     */
    private String getDayString(Day d) {
        String day = null;
        if (d.equals(Day.SUNDAY)) {
            day = getResources().getString(R.string.date_sun);
        } else if (d.equals(Day.MONDAY)) {
            day = getResources().getString(R.string.date_mon);
        } else if (d.equals(Day.TUESDAY)) {
            day = getResources().getString(R.string.date_tue);
        } else if (d.equals(Day.WEDNESDAY)) {
            day = getResources().getString(R.string.date_wed);
        } else if (d.equals(Day.THURSDAY)) {
            day = getResources().getString(R.string.date_thu);
        } else if (d.equals(Day.FRIDAY)) {
            day = getResources().getString(R.string.date_fri);
        } else if (d.equals(Day.SATURDAY)) {
            day = getResources().getString(R.string.date_sat);
        }

        return day;
    }

    /**
     * Expects "HHMM" digits. For example, "1730" becomes "17:30", then "5:30 PM", and "0900" gives
     * "9:00 AM". h is hour 1 to 12, so noon prints "12:00 PM".
     */
    private String getTimeString(String time) {
        String s = String.format("%s:%s", time.substring(0, 2), time.substring(2));
        // "H" accepts hours 0 to 23, so "0000" parses as midnight and prints "12:00 AM".
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        Date dateObj = null;

        try {
            dateObj = sdf.parse(s);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("h:mm a").format(dateObj);
    }

    /**
     * Re-runs the title fitting when the configuration changes, such as on rotation. title is null
     * when no place was bound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (title != null) {
            handleRotation();
        }
    }

    /**
     * If 440 dp is taller than the screen, the title is kept to one ellipsized line. At density 2
     * that is 880 px, so a 720 px tall landscape screen gets a single line and a 1280 px portrait
     * screen wraps.
     */
    private void handleRotation() {
        if (AppUtils.dpToPx(context, 440) > AppUtils.getDisplayMetrics().heightPixels) {
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            title.setSingleLine(false);
        }
    }

    /**
     * Ignores its arguments, reads and replaces BaseActivity.savedPlace directly, and returns null
     * on every path.
     */
    public static class PlaceDetailsTask extends AsyncTask<String, Void, String> {

        // Called before the background process
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each run so that an error from an earlier run is not shown again.
            errorMsg = null;
        }

        // Background process, no GUI but worker thread
        protected String doInBackground(String... place) {
            try {
                // getDetails runs only when the saved place has a client; otherwise the saved
                // place stays as it was.
                if (BaseActivity.savedPlace != null && BaseActivity.savedPlace.getClient() != null) {
                    BaseActivity.savedPlace = BaseActivity.savedPlace.getDetails();
                }
            } catch (GooglePlacesException e) {
                // Generate error message (used by onPostExecute)
                errorMsg = e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage();
            }

            return null;
        }

        // Called after the background process, runs on GUI thread
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Uses the shared static context, which must be an Activity for this cast.
            final Activity activity = (Activity) context;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown when the fetch succeeded.
                        if (errorMsg != null) {
                            AppUtils.showToast(context, errorMsg);
                        }
                    }
                });
            }
        }
    }
}
