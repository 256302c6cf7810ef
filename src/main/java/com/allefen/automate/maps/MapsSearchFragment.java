/*
 * Runs a place-search screen: typing in the search box fetches Places autocomplete predictions in
 * the background, while the search key, a saved entry or a tapped suggestion runs a full place
 * search. Listeners, the two AsyncTask subclasses and getDirections talk through static fields:
 * the result list, the adapter's item list, the query string or prediction to search, the last
 * exception and the running task references. The list view's item-click listener is replaced each
 * time its content changes, so a tapped position always indexes whichever list was shown last. A
 * search with one result fetches directions at once, while several results are listed for the user
 * to pick.
 */
package com.allefen.automate.maps;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.menus.SearchItem;
import com.allefen.automate.menus.SearchItemAdapter;
import com.allefen.automate.phone.EditTextBackEvent;
import com.allefen.automate.phone.EditTextImeBackListener;
import com.allefen.automate.settings.Prefs;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.walkercrou.places.Param;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;
import se.walkercrou.places.exception.GooglePlacesException;

/**
 * Listens for the IME back key through EditTextImeBackListener so immersive mode can be restored
 * when the keyboard is dismissed that way.
 */
public class MapsSearchFragment extends Fragment implements
        EditTextImeBackListener {
    private static String LOGTAG = "MapsSearchFragment";

    /**
     * Argument keys; onStart reads BUNDLEKEY_SEARCH_DATA as text to search for and
     * BUNDLEKEY_PREV_RESULTS as a flag to redisplay the saved result list.
     */
    public static String BUNDLEKEY_SEARCH_DATA = "bundle_key_search_data";
    public static String BUNDLEKEY_SEARCH_AUTO = "bundle_key_search_auto";
    public static String BUNDLEKEY_PREV_RESULTS = "bundle_key_prev_results";

    /**
     * Each stored history entry is followed by this separator, e.g. "park<<>>cafe<<>>"; splitting
     * on it drops the trailing empty piece.
     */
    private static final String RECENT_SEARCH_SEPARATOR = "<<>>";
    /**
     * Passed as RECENT_SEARCH_LIMIT - 1 to findNthIndexOf to decide where older history is cut
     * off.
     */
    private static final int RECENT_SEARCH_LIMIT = 5;
    /**
     * Sent as the radius for radar, text-query and autocomplete requests.
     */
    private static final int SEARCH_RADIUS = 10000; // In meters for searches
    private static final int SEARCH_RESULT_LIMIT = 10;

    /**
     * Results of the latest SearchTask; getDirections indexes it with list positions, so its order
     * must match the rows built from it.
     */
    private static List<Place> places;
    /**
     * Backing list of searchItemAdapter; it is cleared and refilled with Home/Work/history rows,
     * predictions or places depending on what is shown.
     */
    private static ArrayList<SearchItem> searchItems;
    /**
     * SearchTask reads this only when searchPrediction is null, so every caller sets one of the
     * pair and nulls the other.
     */
    private static String searchQueryString; // Query as a string for places that do not have an ID
    private static Prediction searchPrediction; // For searching by reference
    /**
     * Shared by both tasks: each onPreExecute resets it, a GooglePlacesException in doInBackground
     * stores it, and the UI runnable turns it into a toast.
     */
    private static Exception searchException;
    private EditTextBackEvent etSearchInput;
    private static SearchTask searchTask;
    private static AutoCompleteTask autoCompleteTask;
    private static PlaceDetailsFragment.PlaceDetailsTask placeDetailsTask;
    private ListView searchListView;
    private SearchItemAdapter searchItemAdapter;
    private ProgressBar progressBar;
    /**
     * Set back to true after every non-empty text change and when either task finishes; onStart
     * and the prediction click set it to false so the next setText does not start a new
     * autocomplete.
     */
    private static boolean autoCompleteEnabled = false; // Skips fetching suggestions for the next text change when false
    /**
     * When true, a SearchTask with several results opens directions to the first one and then
     * clears the flag.
     */
    private static boolean autoSearch = false;
    private static Drawable searchIcon;
    private static Drawable placeIcon;
    /**
     * Set in onAttach and cast to Activity for keyboard, voice and UI-thread calls, so it must
     * hold an Activity.
     */
    private static Context mContext;
    private CardView mapsSearchCardContainer, mapsResultsContainer;
    private RelativeLayout mapsSearchContainer;
    /**
     * One-shot switch: onStart reads the arguments only while this is true and clears it
     * afterwards, so re-starting the fragment does not repeat the prefilled search.
     */
    public static boolean bundleInfo = false;
    private ImageButton btnClose, btnMic, btnClear;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_maps_search, container, false);

        mapsSearchContainer = (RelativeLayout) rootView.findViewById(R.id.maps_search_container);
        searchListView = (ListView) rootView.findViewById(R.id.maps_search_results);
        // Static list recreated per view; because the adapter wraps this exact instance, tasks
        // that clear and fill searchItems update the current view's list.
        searchItems = new ArrayList<>();
        searchItemAdapter = new SearchItemAdapter(mContext, searchItems);
        searchListView.setAdapter(searchItemAdapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.maps_search_progress);

        searchIcon = rootView.getResources().getDrawable(R.drawable.ic_search_grey600_24dp);
        placeIcon = rootView.getResources().getDrawable(R.drawable.ic_place_grey600_24dp);
        places = new ArrayList<>();
        mapsSearchCardContainer = (CardView) rootView.findViewById(R.id.maps_search_eidttext_holder);
        mapsResultsContainer = (CardView) rootView.findViewById(R.id.maps_search_results_holder);

        etSearchInput = (EditTextBackEvent) rootView.findViewById(R.id.maps_search_eidttext);
        etSearchInput.setOnEditTextImeBackListener(this);
        // Drives autocomplete: every edit cancels the pending prediction request, and
        // afterTextChanged decides whether to start a new one or show the saved entries.
        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // User is typing, stop any auto complete tasks
                if (autoCompleteTask != null
                        && (autoCompleteTask.getStatus() == AsyncTask.Status.PENDING
                            || autoCompleteTask.getStatus() == AsyncTask.Status.RUNNING
                            || autoCompleteTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    // The condition admits every status, so any existing task gets cancel(true);
                    // on a finished task this has no effect, and on a running one it stops
                    // onPostExecute from replacing the list with stale predictions.
                    autoCompleteTask.cancel(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Hides list and spinner first; the branches below turn on only what fits the new
                // text.
                showResults(false,false);

                // Show a clear button if there's text in the box
                if(!s.toString().matches("")) {
                    btnClear.setVisibility(View.VISIBLE);

                    // With autocomplete on, the spinner shows and a fresh task runs on the whole
                    // current text, e.g. typing "caf" then "e" cancels the "caf" request and
                    // queries "cafe".
                    if (autoCompleteEnabled) {
                        showResults(true,false);

                        // Start looking for places in the background
                        if(autoCompleteTask != null) {
                            autoCompleteTask.cancel(true);
                        }
                        autoCompleteTask = new AutoCompleteTask();
                        autoCompleteTask.execute(s.toString());
                    }

                    // Re-arms autocomplete, so a change skipped because the flag was false is the
                    // only one skipped.
                    autoCompleteEnabled = true;
                } else {
                    // An empty box brings back the clear-free Home/Work/history view.
                    btnClear.setVisibility(View.INVISIBLE);

                    showRecentSearches();
                }
            }
        });

        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for others leaves them to the
                // default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.setImmersiveMode(getActivity());
                    String input = v.getText().toString();

                    // An empty query is consumed without searching or touching history.
                    if(input.equals("")) {  // Nothing to search
                        showResults(false,false);
                        return true;
                    }

                    hideKeyboard();
                    showResults(true,false);

                    // Typed searches are stored in history before the request goes out, so they
                    // appear even if the search fails.
                    addToSearchHistory(input);

                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new SearchTask();
                    // Nulling the prediction makes doInBackground use searchQueryString; the
                    // thread-pool executor lets this search start without queueing behind tasks on
                    // the default serial executor.
                    searchPrediction = null;
                    searchQueryString = input;
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    return true;
                }

                return false;
            }
        });

        // While the text-selection action mode is open the container gets a top padding of the
        // action bar height, and onDestroyActionMode removes it again.
        etSearchInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mapsSearchContainer.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.actionbar_height), 0, 0); // Prevent the edittext from hiding under the toolbar
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mapsSearchContainer.setPadding(0, 0, 0, 0);
            }
        });

        btnClose = (ImageButton) rootView.findViewById(R.id.maps_search_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.loadLastFragment(BaseActivity.mapsFragment);
            }
        });

        btnClear = (ImageButton) rootView.findViewById(R.id.maps_search_clear);
        // Raises the clear button above its siblings in drawing order so it stays on top where
        // views overlap.
        btnClear.bringToFront();
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") runs the text watcher's empty branch; the calls after it also clear
                // old results and stop both tasks so nothing late refills the list.
                etSearchInput.setText("");
                places.clear();
                showRecentSearches();
                btnClear.setVisibility(View.INVISIBLE);

                if(searchTask != null) { // Stop any unfinished search tasks
                    searchTask.cancel(true);
                }

                if(autoCompleteTask != null) { // Stop any unfinished autofill tasks
                    autoCompleteTask.cancel(true);
                }
            }
        });

        // Clears the box, results and pending tasks the same way as the clear button, then starts
        // voice input with the say_command prompt.
        btnMic = (ImageButton) rootView.findViewById(R.id.maps_search_mic);
        btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchInput.setText("");
                places.clear();
                showRecentSearches();

                if(searchTask != null) { // Stop any unfinished search tasks
                    searchTask.cancel(true);
                }

                if(autoCompleteTask != null) { // Stop any unfinished autofill tasks
                    autoCompleteTask.cancel(true);
                }

                AppUtils.listenForVoice((Activity) mContext, getString(R.string.say_command), 2000);
            }
        });

        return rootView;
    }

    /**
     * Builds the default list in fixed order: row 0 Home, row 1 Work, then one row per non-empty
     * history entry, and installs the click listener that maps those positions back.
     */
    private void showRecentSearches() {
        if(autoCompleteTask != null) {
            autoCompleteTask.cancel(true);
        }

        searchItems.clear();
        String savedHomeAddr = Prefs.getString("pref_home_addr", "");
        String savedWorkAddr = Prefs.getString("pref_work_addr", "");
        // An unset address shows a prompt string instead; the click handler compares against that
        // same string to decide between opening settings and searching.
        final String homeAddr = (savedHomeAddr.isEmpty()) ? getString(R.string.set_home_addr) : savedHomeAddr;
        final String workAddr = (savedWorkAddr.isEmpty()) ? getString(R.string.set_work_addr) : savedWorkAddr;
        Drawable homeIcon = getResources().getDrawable(R.drawable.ic_home_grey600_24dp);
        Drawable workIcon = getResources().getDrawable(R.drawable.ic_work_grey600_24dp);
        Drawable historyIcon = getResources().getDrawable(R.drawable.ic_schedule_grey600_24dp);
        searchItems.add(new SearchItem(getString(R.string.home), homeAddr, homeIcon));
        searchItems.add(new SearchItem(getString(R.string.work), workAddr, workIcon));

        // With no history the split yields one empty string, which the length check below skips,
        // leaving only Home and Work.
        final String[] searches = Prefs.getString("RECENT_SEARCHES", "").split(RECENT_SEARCH_SEPARATOR);
        for(String s: searches) {
            if(s.length() > 0) {
                searchItems.add(new SearchItem(s, historyIcon));
            }
        }
        searchItemAdapter.notifyDataSetChanged();

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.setImmersiveMode(getActivity());

                if (position == 0) { // Home
                    if (homeAddr.equals(getString(R.string.set_home_addr))) {
                        AppUtils.launchSettings(mContext, 0);
                    } else {
                        searchLocationByString(homeAddr, false);
                    }
                } else if (position == 1) {
                    if (workAddr.equals(getString(R.string.set_work_addr))) { // Work
                        AppUtils.launchSettings(mContext, 0);
                    } else {
                        searchLocationByString(workAddr, false);
                    }
                } else { // History
                    // Rows from position 2 on follow searches in order, so position 2 is
                    // searches[0]; save is true, but addToSearchHistory ignores entries already
                    // stored.
                    searchLocationByString(searches[position - 2], true);
                }
            }
        });

        showResults(false,true);
    }

    /**
     * Called only when the activity handles the configuration change itself, so the layout is
     * adjusted here without the view being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleRotation();
    }

    /**
     * Sets the results card's side margins per orientation and sizes the close and mic buttons.
     * Landscape uses the larger of landscape padding and action bar height, portrait the smaller;
     * e.g. with a 56px bar and 96px landscape padding the buttons are 96px wide in landscape and
     * 56px in portrait. Any other orientation keeps the bar height.
     */
    private void handleRotation() {
        ViewGroup.MarginLayoutParams resltsParams = (ViewGroup.MarginLayoutParams) mapsResultsContainer.getLayoutParams();
        int listviewPaddingTop = (int) mContext.getResources().getDimension(R.dimen.small_margin);
        int listviewPaddingLandscape = (int) mContext.getResources().getDimension(R.dimen.listview_padding_landscape); // In pixels
        int listviewPaddingPortrait = (int) mContext.getResources().getDimension(R.dimen.listview_padding_portrait); // In pixels
        int actionBarHeight = (int) mContext.getResources().getDimension(R.dimen.actionbar_height); // In pixels
        int topWidth = actionBarHeight;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resltsParams.setMargins(listviewPaddingLandscape, listviewPaddingTop, listviewPaddingLandscape, 0);
            topWidth = (listviewPaddingLandscape < actionBarHeight) ? actionBarHeight : listviewPaddingLandscape;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resltsParams.setMargins(listviewPaddingPortrait, listviewPaddingTop, listviewPaddingPortrait, 0);
            topWidth = (listviewPaddingLandscape > actionBarHeight) ? actionBarHeight : listviewPaddingLandscape;
        }
        mapsResultsContainer.setLayoutParams(resltsParams);
        btnClose.getLayoutParams().width = topWidth;
        btnClose.requestLayout();
        btnMic.getLayoutParams().width = topWidth;
        btnMic.requestLayout();
        Log.i(LOGTAG,"Rotation changed");
    }

    /**
     * Does nothing without a context or a focused view, since the window token comes from the
     * focused view.
     */
    private void hideKeyboard() {
        if (mContext != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = ((Activity) mContext).getCurrentFocus();
            if (focus != null) {
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The list and its card always share one visibility; the null checks cover calls made before
     * onCreateView has set the views.
     */
    private void showResults(boolean showProgress, boolean showList) {
        if (searchListView != null && mapsResultsContainer != null) {
            if (showList) {
                searchListView.setVisibility(View.VISIBLE);
                mapsResultsContainer.setVisibility(View.VISIBLE);
            } else {
                searchListView.setVisibility(View.INVISIBLE);
                mapsResultsContainer.setVisibility(View.INVISIBLE);
            }
        }
        if (progressBar != null) {
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Everything starts hidden, then the steps below pick what to show.
        showResults(false,false);

        handleRotation();
        BaseActivity.hideActionBar(false);

        if(autoCompleteTask != null) {
            autoCompleteTask.cancel(true);
        }
        // Keeps a setText from the prefill below from also starting an autocomplete request; the
        // first non-empty change re-enables it.
        autoCompleteEnabled = false;

        // The list is emptied; if text remains in the box it stays empty and hidden until the user
        // types or searches again.
        searchItems.clear();
        searchItemAdapter.notifyDataSetChanged();
        if(etSearchInput.getText().toString().matches("")) { // There was no previous input
            btnClear.setVisibility(View.INVISIBLE);
            showRecentSearches();
        }

        // Both a prefill and saved results may apply; the saved results are appended after the
        // prefill search has cleared the list and started.
        if(getArguments() != null && bundleInfo) {
            String prefillSearchBox = getArguments().getString(BUNDLEKEY_SEARCH_DATA);
            autoSearch = false;

            if (prefillSearchBox != null) {
                searchLocationByString(prefillSearchBox, true);
            }

            // Restores the multi-result list saved by getDirections, so tapping a row again opens
            // the same place.
            boolean showSavedResults = getArguments().getBoolean(BUNDLEKEY_PREV_RESULTS);
            if (showSavedResults && BaseActivity.previousSearches != null) {
                for (Place p : BaseActivity.previousSearches) {
                    searchItems.add(new SearchItem(p.getName(), p.getAddress(), placeIcon));
                }
                searchItemAdapter.notifyDataSetChanged();
                // places now refers to the same list as BaseActivity.previousSearches. A new
                // SearchTask starts a fresh list, so that saved list is kept.
                places = BaseActivity.previousSearches;

                searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppUtils.setImmersiveMode(getActivity());
                        getDirections(position);
                    }
                });

                showResults(false,true);
            }

            bundleInfo = false;
        }

        // Back-page state is reset here; getDirections sets it to 1 when a result came from a
        // multi-result list.
        PlaceDetailsFragment.backToPage = -1; // Reset back view page
    }

    /**
     * Reapplies colors on every resume so a changed theme preference shows without recreating the
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateTheme();
    }

    /**
     * Colors the buttons, search box, both cards and the list divider from the dark-theme
     * preference.
     */
    private void updateTheme() {
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = mContext.getResources();

        if (darkTheme) {
            btnClose.setColorFilter(r.getColor(R.color.ui_light_gray));
            btnMic.setColorFilter(r.getColor(R.color.ui_light_gray));
            btnClear.setColorFilter(r.getColor(R.color.ui_light_gray));
            mapsSearchContainer.setBackgroundColor(r.getColor(R.color.ui_dark_gray));
            etSearchInput.setTextColor(r.getColor(R.color.ui_white));
            searchListView.setDivider(new ColorDrawable(r.getColor(R.color.ui_dark_gray)));
            mapsSearchCardContainer.setCardBackgroundColor(r.getColor(R.color.ui_darker_gray));
            mapsResultsContainer.setCardBackgroundColor(r.getColor(R.color.ui_darker_gray));
        } else { // Light theme
            btnClose.setColorFilter(r.getColor(R.color.ui_dark_gray));
            btnMic.setColorFilter(r.getColor(R.color.ui_dark_gray));
            btnClear.setColorFilter(r.getColor(R.color.ui_dark_gray));
            mapsSearchContainer.setBackgroundColor(r.getColor(R.color.ui_lighter_gray));
            etSearchInput.setTextColor(r.getColor(R.color.ui_dark_gray));
            searchListView.setDivider(new ColorDrawable(r.getColor(R.color.actionbar_divider_color)));
            mapsSearchCardContainer.setCardBackgroundColor(r.getColor(R.color.ui_white));
            mapsResultsContainer.setCardBackgroundColor(r.getColor(R.color.ui_white));
        }

        // Horizontal padding is given in dp and converted to pixels, so it scales with screen
        // density.
        etSearchInput.setPadding(AppUtils.dpToPx(mContext, 18), 0, AppUtils.dpToPx(mContext, 48), 0);
        searchListView.setDividerHeight(1);
    }

    /**
     * Public entry used by onStart and the saved-entry rows: fills the box, searches by query
     * string and optionally records history. The null checks let it run before the view exists.
     */
    public void searchLocationByString(String location, boolean save) {
        if(etSearchInput != null) {
            // setText goes through the text watcher, which starts autocomplete only if
            // autoCompleteEnabled is true at this point.
            etSearchInput.setText(location);
        }

        if(searchItems != null) {
            searchItems.clear();
        }
        searchPrediction = null;
        searchQueryString = location;

        if(searchTask != null) {
            searchTask.cancel(true);
        }
        // The spinner is shown through the fragment instance stored in BaseActivity, not through
        // this.
        BaseActivity.mapsSearchFragment.showResults(true,false); // Show the progress bar

        if(save) {
            addToSearchHistory(location);
        }
        searchTask = new SearchTask();
        // The location argument is not read; doInBackground takes searchQueryString set above.
        searchTask.execute(location);
    }

    /**
     * Keeps newest-first history in Prefs. Only a positive index from findNthIndexOf cuts the
     * string, dropping that separator and everything after it; e.g. cutting "a<<>>b<<>>c" at the
     * second separator leaves "a<<>>b".
     */
    private void addToSearchHistory(String searchString) {
        String recentSearches = Prefs.getString("RECENT_SEARCHES", "");

        // Trim the extras
        int tooManySearches = GoogleMapUtils.findNthIndexOf(recentSearches, RECENT_SEARCH_SEPARATOR, RECENT_SEARCH_LIMIT - 1);
        if (tooManySearches > 0) {
            recentSearches = recentSearches.substring(0, tooManySearches);
        }

        // Add to the list of previous searches if its not there
        if (!recentSearches.startsWith(searchString + RECENT_SEARCH_SEPARATOR) && !recentSearches.contains(RECENT_SEARCH_SEPARATOR + searchString + RECENT_SEARCH_SEPARATOR)) {
            recentSearches = searchString + RECENT_SEARCH_SEPARATOR + recentSearches;
            Prefs.putString("RECENT_SEARCHES", recentSearches);
        }
    }

    /**
     * Runs one place search chosen by searchPrediction or searchQueryString and publishes the
     * results into places and the list.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchException = null;
            // A fresh list per search keeps any list saved in BaseActivity.previousSearches intact
            // even though places may have pointed at it.
            places = new ArrayList<>();
            hideKeyboard();
        }

        @Override
        protected String doInBackground(String... place) {

            // Get a place via the full location details
            if (searchPrediction != null) {
                Log.i(LOGTAG, "Place reference:" + searchPrediction.getPlaceId());
                try {
                    places.add(searchPrediction.getPlace());
                } catch (GooglePlacesException e) {
                    searchException = e;
                }
            } else if (searchQueryString != null) { // No place id, search via query string
                // First, check if we are searching for a specific coordinate
                if (GoogleMapUtils.matchesCoordinates(searchQueryString)) {
                    String[] latLng = searchQueryString.split(",");
                    double lat = Double.parseDouble(latLng[0].trim());
                    double lng = Double.parseDouble(latLng[1].trim());

                    // Return places near here as normal
                    try {
                        places = BaseActivity.googlePlacesClient.getPlacesByRadar(lat, lng,
                                MapsSearchFragment.SEARCH_RADIUS,
                                SEARCH_RESULT_LIMIT,  // limit to a number of results
                                Param.name("types").value("establishment"));
                        // Get the details on each result (like hours)
                        List<Place> withoutDetails = new ArrayList<>();
                        // Each radar result is replaced by its full details in the same order, one
                        // request per result.
                        for (int x = 0; x < places.size(); x++) {
                            withoutDetails.add(places.get(x).getDetails());
                        }
                        places = withoutDetails;
                    } catch (GooglePlacesException e) {
                        searchException = e;
                    } finally {
                        // Add a placemarker for "Dropped Pin"
                        Place droppedPin = new Place(mContext.getResources().getString(R.string.dropped_pin), lat, lng, Locale.ENGLISH.toString());
                        places.add(0, droppedPin);
                        autoSearch = false;
                    }

                } else {

                    // An unknown country or missing location fix is sent as an empty parameter
                    // rather than skipped.
                    String country = GoogleMapUtils.getUserCountry();
                    if (country == null) {
                        country = "";
                    }
                    String location;
                    if (BaseActivity.lastLatLng == null) {
                        location = "";
                    } else {
                        location = BaseActivity.lastLatLng.latitude + "," + BaseActivity.lastLatLng.longitude;
                    }

                    try {
                        places = BaseActivity.googlePlacesClient.getPlacesByQuery(
                                searchQueryString,
                                SEARCH_RESULT_LIMIT, // Limit the number of results
                                Param.name("radius").value(SEARCH_RADIUS),
                                Param.name("components").value(country),
                                Param.name("location").value(location));
                    } catch (GooglePlacesException e) {
                        searchException = e;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            autoCompleteEnabled = true;

            if(places != null && !places.isEmpty()) {
                searchItems.clear();
                searchItemAdapter.notifyDataSetChanged();

                // List found results
                showResults(false,true);

                // A single result is taken as the answer: it becomes the saved place and
                // directions are fetched at once when a current location exists; the list is
                // cleared, not filled.
                if (places.size() == 1) {
                    GoogleMapUtils.clearSavedDirections();

                    BaseActivity.savedPlace = places.get(0);

                    // Log the types of the place
                    String allTypes = "";
                    for (String t : places.get(0).getTypes()) {
                        allTypes += t + " ";
                    }
                    Log.i(LOGTAG, "types: " + allTypes);

                    if (BaseActivity.lastLatLng != null) {
                        String origin = BaseActivity.lastLatLng.latitude + "," + BaseActivity.lastLatLng.longitude;
                        String dest = places.get(0).getLatitude() + ","
                                + places.get(0).getLongitude();
                        DirectionsFetcher finder = new DirectionsFetcher(mContext, origin, dest, true);
                        finder.execute(new URL[0]);
                    }
                } else {
                    // Several results fill the list in the same order as places, so
                    // getDirections(position) picks the tapped one.
                    for (Place p : places) {
                        searchItems.add(new SearchItem(p.getName(), p.getAddress(), placeIcon));
                    }
                    searchItemAdapter.notifyDataSetChanged();

                    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            getDirections(position);
                        }
                    });

                    if (autoSearch) {
                        getDirections(0);
                        autoSearch = false;
                    }
                }
            }

            // Need to stop the spinner
            if(mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(places != null && places.size() > 0) {
                            showResults(false, true);
                        } else {
                            showResults(false, false);
                        }

                        // A toast appears only when parseException returns a message for the
                        // stored exception.
                        if(searchException != null) { // Error getting search results, show error message
                            Log.e(LOGTAG, "Got an exception getting search results");
                            String errorMsg = GoogleMapUtils.parseException(searchException, mContext);
                            if(errorMsg != null) {
                                AppUtils.showToast(mContext,errorMsg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches predictions for the typed text and turns them into rows; the predictions field
     * belongs to this task, so the click listener it installs reads this task's own results.
     */
    private class AutoCompleteTask extends AsyncTask<String, Void, String> {
        List<Prediction> predictions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchException = null; // Reset errors
            Log.i(LOGTAG,"Executing autocomplete task");
        }

        @Override
        protected String doInBackground(String... place) {

            String country = GoogleMapUtils.getUserCountry();
            if(country == null) {
                country = "";
            }

            String location;
            if(BaseActivity.lastLatLng == null) {
                location = "";
            } else {
                location = BaseActivity.lastLatLng.latitude + "," + BaseActivity.lastLatLng.longitude;
            }

            try {
                // place[0] is the full text passed from afterTextChanged; the same radius, country
                // and location parameters as the text search bias the predictions.
                predictions = BaseActivity.googlePlacesClient.getQueryPredictions(place[0],
                        Param.name("radius").value(SEARCH_RADIUS),
                        Param.name("components").value(country),
                        Param.name("location").value(location));

                Log.i(LOGTAG, "Autocomplete predictions: place=" + place[0] + " components=" + country + " location=" + location);
            } catch (GooglePlacesException e) {
                searchException = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            autoCompleteEnabled = true;

            // With no predictions the list is left as it was; the runnable below then hides it.
            if(predictions != null && !predictions.isEmpty()) {
                // Clear current list during search
                searchItems.clear();
                searchItemAdapter.notifyDataSetChanged();

                // Add results after search
                for (Prediction p: predictions) {
                    // Predictions with a place id get the place icon and searching by id; those
                    // without get the search icon and a text search.
                    if (p.getPlaceId() != null) {
                        // A valid place
                        searchItems.add(new SearchItem(p.getDescription(), placeIcon));
                    } else {
                        searchItems.add(new SearchItem(p.getDescription(), searchIcon));
                    }
                }
                searchItemAdapter.notifyDataSetChanged();

                searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppUtils.setImmersiveMode(getActivity());
                        // Rows were added one per prediction in order, so the row position indexes
                        // predictions directly.
                        Prediction p = predictions.get(position);

                        // Sets exactly one of searchPrediction and searchQueryString so the
                        // following SearchTask takes the right route.
                        if (p.getPlaceId() != null) {
                            // A valid place
                            searchPrediction = p;
                            searchQueryString = null;
                        } else {
                            searchPrediction = null;
                            searchQueryString = p.getDescription();
                        }

                        // Add to the list of previous searches if its not there
                        String searchString = searchItems.get(position).searchResultTitle;
                        addToSearchHistory(searchString);
                        autoCompleteEnabled = false; // Don't autocomplete the text set below
                        etSearchInput.setText(p.getDescription());

                        if(searchTask != null) { // Kill any outstanding tasks
                            searchTask.cancel(true);
                        }
                        showResults(true,false); // Show spinner while auto-selecting
                        searchTask = new SearchTask();
                        // Runs without arguments because SearchTask reads the fields set above.
                        searchTask.execute();
                    }
                });
            }

            // Unlike SearchTask this checks getActivity(), so nothing is shown once the fragment
            // has been detached.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(predictions != null && !predictions.isEmpty()) {
                            showResults(false, true);
                        } else {
                            showResults(false, false);
                        }

                        if(searchException != null) { // Error getting search results, show error message
                            Log.e(LOGTAG, "Got an exception getting autocomplete results");
                            searchException.printStackTrace();
                            String errorMsg = GoogleMapUtils.parseException(searchException, mContext);
                            if(errorMsg != null) {
                                AppUtils.showToast(mContext,errorMsg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the place at a list position. Several results are saved to BaseActivity with back page
     * 1, so onStart can rebuild the list with BUNDLEKEY_PREV_RESULTS; an empty list or a position
     * out of range does nothing.
     */
    private void getDirections(int position) {
        if(places != null && places.size() > 0) {
            if(places.size() > 1) { // Was more than one result, save them
                BaseActivity.previousSearches = places;
                PlaceDetailsFragment.backToPage = 1;
            }

            if(places.size() > position) {
                BaseActivity.savedPlace = places.get(position);

                // A place without opening hours also starts a PlaceDetailsTask alongside the
                // directions request.
                if (BaseActivity.savedPlace.getHours() == null) { // Grab the details if we need them
                    placeDetailsTask = new PlaceDetailsFragment.PlaceDetailsTask();
                    placeDetailsTask.execute();
                }

                // Open the place via directions
                if (BaseActivity.lastLatLng != null) {
                    String origin = BaseActivity.lastLatLng.latitude + "," + BaseActivity.lastLatLng.longitude;
                    String dest = places.get(position).getLatitude() + ","
                            + places.get(position).getLongitude();
                    DirectionsFetcher finder = new DirectionsFetcher(mContext, origin, dest, true);
                    finder.execute(new URL[0]);
                }
            }
        }
    }

    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        AppUtils.setImmersiveMode(getActivity());
    }
}
