/*
 * Runs the search panel inside the maps bottom sheet. Typed, submitted or broadcast queries go to
 * the injected PlacesListener, and the actions registered at the end of onCreateView come back
 * through onBroadcastReceived, which switches between the results RecyclerView and the tabbed
 * ViewPager. The static lists PlacesListener.recents and favorites are state shared with the
 * adapter, and this class clears them whenever results are hidden. The close button's rotation is
 * kept in step with the sheet by the SheetListener set on MapsFragment, and it serves as the
 * record of whether the sheet is expanded. onCreateView must run first, because every handler uses
 * the bound views and resultsAdapter.
 */
package com.allefen.automate.maps.bottomsheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.laenger.android.vpbs.BottomSheetUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchCallback;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.ui.themes.Theme;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class MapsSearchFragment extends AutoMateFragment {
    /**
     * Injected collaborators: every lookup goes to placesService, submitted queries are stored in
     * searchRepository, and locationTracker is only handed to the adapter.
     */
    @Inject LocationTracker locationTracker;
    @Inject SavedPlacesStore searchRepository;
    @Inject PlacesListener placesService;

    @BindView(R.id.maps_search_container) RelativeLayout mapsSearchLayout;
    @BindView(R.id.maps_search_list) RecyclerView searchListView;
    @BindView(R.id.maps_search_tabs) PagerSlidingTabStrip tabs;
    @BindView(R.id.maps_search_pager) ViewPager pager;
    @BindView(R.id.maps_search_eidttext) AppCompatEditText etSearchInput;
    @BindView(R.id.maps_search_clear) ImageButton btnClear;
    @BindView(R.id.maps_search_close) ImageButton btnClose;
    @BindView(R.id.maps_search_progress) ProgressBar progressBar;

    /**
     * Created in onCreateView over PlacesListener.recents, and later pointed at other lists
     * through setItems; the broadcast branches dereference it without a check.
     */
    private MapsSearchItemAdapter resultsAdapter;
    /**
     * The listener is held strongly by searchEditorActionListener and wrapped in this
     * WeakReference.
     */
    private final TextView.OnEditorActionListener searchEditorActionListener = new SearchEditorActionListener(this);
    private WeakReference<TextView.OnEditorActionListener> editorActionListener = new WeakReference<>(searchEditorActionListener);

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String action) {
        super.onBroadcastReceived(context, intent, action);

        // The spinner is switched off for every received action before dispatch, and immersive
        // mode is reapplied after whichever branch runs.
        setLoading(false);
        // For this action EXTRA_PLACE_QUERY carries the category type and EXTRA_PLACE_NAME the
        // text shown in the field.
        if ("com.allefen.automate.SEARCH_CATEGORY".equals(action)) {
            searchCategory(
                    intent.getStringExtra("EXTRA_PLACE_QUERY"),
                    intent.getStringExtra("EXTRA_PLACE_NAME"));
        } else if ("com.allefen.automate.SEARCH_QUERY".equals(action)) {
            runSearch(intent.getStringExtra("EXTRA_PLACE_QUERY"), false);
        } else if ("com.allefen.automate.SEARCH_PLACE_DETAILS".equals(action)) {
            showPlaceDetails(
                    intent.getStringExtra("EXTRA_PLACE_QUERY"),
                    intent.getStringExtra("EXTRA_PLACE_NAME"));
        } else if ("com.allefen.automate.PLACE_AUTOCOMPLETE_UPDATED".equals(action)) {
            // Suggestions are shown only while the field still has text and the status is
            // non-negative; a missing status reads as 0 and counts as success. If the field was
            // emptied in the meantime, the arriving suggestions are discarded.
            if (!etSearchInput.getText().toString().isEmpty()) {
                if (intent.getIntExtra("EXTRA_STATUS", 0) >= 0) {
                    showResults(true);
                    resultsAdapter.setItems(PlacesListener.recents);
                }
            } else {
                showResults(false);
                PlacesListener.recents.clear();
                resultsAdapter.setItems((List)null);
            }
        } else if ("com.allefen.automate.PLACE_DETAILS_UPDATED".equals(action)) {
            showResults(false);
        } else if ("com.allefen.automate.PLACES_UPDATED".equals(action)) {
            if (intent.getIntExtra("EXTRA_STATUS", 0) >= 0) {
                // Exactly one favourite skips the list and opens its details directly; any other
                // count, zero included, shows the list, so three matches give a three-row list.
                if (PlacesListener.favorites.size() == 1) {
                    Place item = PlacesListener.favorites.get(0);
                    showPlaceDetails(item.getPlaceId(), item.getName());
                } else {
                    showResults(true);
                    resultsAdapter.setItems(PlacesListener.favorites);
                }
            }
        } else if ("com.allefen.automate.PLACE_PRICES_UPDATED".equals(action)) {
            // Prices change on items already in the list, so a redraw is enough.
            resultsAdapter.notifyDataSetChanged();
        }
        AppUtils.setImmersiveMode(getActivity());
    }

    /**
     * A null or empty type is ignored. hideKeyboard clears focus before setText, so the text
     * watcher returns early and does not start a second lookup for the name.
     */
    public void searchCategory(String placeType, String placeName) {
        if (placeType != null && !placeType.isEmpty()) {
            hideKeyboard();
            setLoading(true);
            placesService.navigateTo(placeType, "com.allefen.automate.SEARCH_CATEGORY");
            etSearchInput.setText(placeName);
        }
    }

    /**
     * submitQuery is true for the keyboard search key and the onResume argument, and false for the
     * SEARCH_QUERY broadcast, so only the first two add the query to history.
     */
    private void runSearch(String placeQuery, boolean submitQuery) {
        if (placeQuery != null && !placeQuery.isEmpty()) {
            hideKeyboard();
            setLoading(true);
            placesService.navigateTo(placeQuery, "com.allefen.automate.SEARCH_QUERY");
            etSearchInput.setText(placeQuery);
            if (submitQuery) {
                submitPlaceQuery(placeQuery, null);
            }
        }
    }

    /**
     * Passes the place id to placesService.showToast and asks the sheet to close with reset set. A
     * null or empty id does nothing.
     */
    public void showPlaceDetails(String placeId, String placeName) {
        if (placeId != null && !placeId.isEmpty()) {
            hideKeyboard();
            setLoading(true);
            placesService.showToast(placeId);
            sendCloseSheet(true);
            etSearchInput.setText(placeName);
        }
    }

    @Override
    public void onActiveChanged(boolean showLoading) {
        // true gives the tab strip the progress bar height, false gives it the action bar height.
        ViewGroup.LayoutParams params = tabs.getLayoutParams();
        params.height = AppUtils.getDimensionPixels(
                showLoading ? R.dimen.progress_bar_size : R.dimen.actionbar_height);
        tabs.setLayoutParams(params);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        // Holds the inserted-character count from onTextChanged's last argument: typing one letter
        // gives 1, pasting a four-letter word gives 4, and a deletion gives 0.
        int lastChangeCount = 0;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastChangeCount = i2;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only single-character insertions while focused trigger a lookup. Programmatic
            // setText after clearFocus, pastes and deletions are skipped, unless the input is empty.
            if (!etSearchInput.hasFocus() || (lastChangeCount != 1 && editable.length() > 0))
                return;

            // Non-empty text shows the list and sends the whole text to placesService.openUrl.
            // Empty text hides the list, which also empties recents through showResults.
            if (!editable.toString().isEmpty()) {
                setLoading(true);
                showResults(true);
                placesService.openUrl(editable.toString());
            } else {
                setLoading(false);
                showResults(false);
            }
        }
    };

    /**
     * Only IME_ACTION_SEARCH is consumed; returning false leaves other editor actions to the
     * default handling.
     */
    final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            runSearch(textView.getText().toString(), true);
            return true;
        }
        return false;
    }

    final void onCloseButtonClick(View view) {
        // A rotation of exactly 0 is set only when the sheet is fully expanded, so the click
        // closes it; any other angle opens it.
        if (btnClose.getRotation() == 0.0f) {
            sendCloseSheet(false);
        } else {
            sendOpenSheet(false);
        }
    }

    /**
     * Both sheet requests are local broadcasts carrying the boolean as EXTRA_RESET_BOTTOM_SHEET.
     */
    private static void sendOpenSheet(boolean collapse) {
        Intent openSheetIntent = new Intent("com.allefen.automate.OPEN_BOTTOM_SHEET");
        openSheetIntent.putExtra("EXTRA_RESET_BOTTOM_SHEET", collapse);
        AppUtils.sendLocalBroadcast(openSheetIntent);
    }

    private static void sendCloseSheet(boolean reset) {
        Intent closeSheetIntent = new Intent("com.allefen.automate.CLOSE_MAPS_BOTTOM_SHEET");
        closeSheetIntent.putExtra("EXTRA_RESET_BOTTOM_SHEET", reset);
        AppUtils.sendLocalBroadcast(closeSheetIntent);
    }

    /**
     * Stores the query in the history. runSearch always passes a null place id.
     */
    private void submitPlaceQuery(String query, String id) {
        Place item = new Place();
        item.setName(query);
        item.setPlaceId(id);
        searchRepository.addRecent(item);
    }

    /**
     * The results list and the pager with its tabs are mutually exclusive. Hiding also empties the
     * shared recents list.
     */
    private void showResults(boolean showResults) {
        searchListView.setVisibility(showResults ? View.VISIBLE : View.GONE);
        pager.setVisibility(showResults ? View.GONE : View.VISIBLE);
        tabs.setVisibility(showResults ? View.GONE : View.VISIBLE);
        if (!showResults) {
            PlacesListener.recents.clear();
        }
    }

    /**
     * Clearing focus is what the text watcher checks to ignore the setText calls that follow; the
     * keyboard itself is hidden by whoever receives the broadcast.
     */
    private void hideKeyboard() {
        etSearchInput.clearFocus();
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.HIDE_KEYBOARD"));
    }

    private void setLoading(boolean isLoading) {
        // The clear button appears only when the field has text and nothing is loading, so it
        // never shows alongside the spinner. INVISIBLE keeps both buttons' layout space.
        btnClear.setVisibility(
                !TextUtils.isEmpty(etSearchInput.getText()) && !isLoading ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps_search, container, false);
        unbinder = ButterKnife.bind(this, view);

        // On the first layout pass, if the soft keyboard is not showing, briefly focus a temporary field
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        container.getWindowVisibleDisplayFrame(r);

                        int screenHeight = container.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;

                        // The keyboard counts as showing when more than 15% of the root height is
                        // hidden below the visible frame: with a root of 2000 px and a visible
                        // bottom of 1200, 800 > 300 means showing.
                        boolean isKeyboardShowing = keypadHeight > screenHeight * 0.15;

                        if (!isKeyboardShowing) {
                            EditText editText = new EditText(container.getContext());
                            container.addView(editText);
                            editText.requestFocus();
                            container.removeView(editText);
                        }
                        // Removing itself makes the listener run on the first layout pass only.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        etSearchInput.requestFocus();
        etSearchInput.addTextChangedListener(searchTextWatcher);
        etSearchInput.setOnEditorActionListener(editorActionListener.get());
        // Tapping the field while the sheet is not fully expanded, that is with a non-zero
        // rotation, also opens the sheet.
        etSearchInput.setOnClickListener(v -> {
            etSearchInput.requestFocus();
            if (btnClose.getRotation() != 0) {
                sendOpenSheet(false);
            }
        });

        btnClose.setOnClickListener(new SearchClickListener(this));
        btnClear.bringToFront();
        // Setting empty text while focused passes the watcher's filter, because the length is 0,
        // and hides the results. Both shared lists and the adapter are emptied, and CLEAR_RESULTS
        // is broadcast.
        btnClear.setOnClickListener(v -> {
            etSearchInput.setText("");
            showResults(false);
            PlacesListener.recents.clear();
            PlacesListener.favorites.clear();
            resultsAdapter.setItems((List)null);
            btnClear.setVisibility(View.INVISIBLE);
            AppUtils.sendLocalBroadcast(new Intent("CLEAR_RESULTS"));
        });

        // Tints the indeterminate spinner white; SRC_ATOP keeps the drawable's own alpha.
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.ui_white), PorterDuff.Mode.SRC_ATOP);

        resultsAdapter = new MapsSearchItemAdapter(
                PlacesListener.recents, true, false, themeManager, locationTracker, searchRepository);
        searchListView.setAdapter(resultsAdapter);
        searchListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Attaches swipe and drag handling for the result rows, delegated to the adapter through
        // ItemTouchCallback.
        ItemTouchCallback callback = new ItemTouchCallback(resultsAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(searchListView);

        // Child fragment managers are only available from API 17
        MapsPagerAdapter pagerAdapter = new MapsPagerAdapter(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? getFragmentManager()
                : getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Connects the pager to the enclosing bottom sheet so that sheet scrolling follows the
        // currently visible page.
        BottomSheetUtils.setupViewPager(pager);
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);

        MapsFragment mapsFragment = (MapsFragment) AppUtils.getFragment(getActivity(), MapsFragment.class.getCanonicalName());
        // These callbacks are the only place here that set btnClose's rotation, and that rotation
        // is read elsewhere as the sheet state.
        mapsFragment.setSheetListener(new MapsFragment.SheetListener() {
            @Override
            public void onSheetSlide(float slideOffset) {
                // Offset 1 gives 0°, 0.5 gives 90° and 0 gives 180°.
                btnClose.setRotation(180 * (1 - slideOffset));
            }

            @Override
            public void onSheetStateChanged(int newState) {
                // 4: collapsed, 3: expanded
                if (newState == 4) {
                    btnClose.setRotation(180);
                } else if (newState == 3) {
                    btnClose.setRotation(0);
                }
            }
        });

        // Every action handled in onBroadcastReceived must appear here to be delivered.
        registerActions(new String[] {
                "com.allefen.automate.PLACE_AUTOCOMPLETE_UPDATED",
                "com.allefen.automate.PLACES_UPDATED",
                "com.allefen.automate.PLACE_PRICES_UPDATED",
                "com.allefen.automate.PLACE_DETAILS_UPDATED",
                "com.allefen.automate.SEARCH_CATEGORY",
                "com.allefen.automate.SEARCH_QUERY",
                "com.allefen.automate.SEARCH_PLACE_DETAILS",
                "CLEAR_RESULTS"});

        return view;
    }

    @Override
    public void onDestroy() {
        // Detaches every view listener and clears MapsFragment's sheet listener so that it stops
        // rotating this fragment's button. MapsFragment may already be gone, hence the null check.
        etSearchInput.setOnEditorActionListener(null);
        etSearchInput.removeTextChangedListener(searchTextWatcher);
        etSearchInput.setOnClickListener(null);
        btnClear.setOnClickListener(null);
        btnClose.setOnClickListener(null);

        MapsFragment mapsFragment = (MapsFragment) AppUtils.getFragment(getActivity(), MapsFragment.class.getCanonicalName());
        if (mapsFragment != null) {
            mapsFragment.setSheetListener((MapsFragment.SheetListener)null);
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme(Theme theme) {
        // The container and the list both take the theme's primary background.
        mapsSearchLayout.setBackgroundColor(theme.getBackgroundPrimary());
        searchListView.setBackgroundColor(theme.getBackgroundPrimary());
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot argument: the search runs and is stored in history, the sheet is opened, and
        // the key is nulled so that a later resume does not repeat it.
        if (getArguments() != null && getArguments().getString("BUNDLEKEY_SEARCH_MAP") != null) {
            runSearch(getArguments().getString("BUNDLEKEY_SEARCH_MAP"), true);
            sendOpenSheet(false);
            getArguments().putString("BUNDLEKEY_SEARCH_MAP", null);
        }
    }
}
