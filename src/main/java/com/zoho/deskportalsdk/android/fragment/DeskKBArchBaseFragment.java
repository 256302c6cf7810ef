/*
 * Drives a knowledge-base screen with two lists. The main list shows categories, sections and
 * articles. A search list sits over it and is filled from the toolbar SearchView. Browse data
 * arrives through setCategoryAndSolution as a HashMap keyed by "categoryList", "subcategoryList",
 * "solutionList" and "suggestList". formData flattens that map into one mixed list of header
 * strings and entity objects for DeskCategoryAdapter. Typing is debounced through a shared Handler
 * before search() observes the view model's LiveData. Row clicks log a ZDeskEvents event and then
 * hand off to the host activity. onCreateView must run before the options menu or any search,
 * since both use the search list and mErrorLayout.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskCategoryAdapter;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBCategoryAndSolutionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DeskKBArchBaseFragment extends DeskBaseFragment implements DeskHelpContract.Category {

    /**
     * Browse list; its adapter gets only the category and article click listeners, created in
     * onCreateView.
     */
    public RecyclerView mDeskHelpCenterRecyclerView;
    /**
     * Search results list; it is shown while a query is non-empty and hidden by
     * clearSerachAndHideList.
     */
    private RecyclerView mDeskCategorySearchRecyclerView;
    /**
     * Set in onCreate only when the host activity implements DeskFragmentInteraction. The click
     * handlers and openSolution call it directly, so the host must implement it.
     */
    public DeskFragmentInteraction mDeskFragmentInteractionListener;
    private String searchString = "";
    /**
     * The View to show the ProgressBar to indicate the loading process of data
     * from the service.
     */
    protected ProgressBar mProgressBar;
    /**
     * Read by search, retry and the click handlers but never assigned in this class, so it must be
     * set before any of them run.
     */
    protected DeskKBCategoryAndSolutionViewModel categoryAndSolutionViewModel;
    /**
     * Inserted by formData as the first header row when browsing.
     */
    public String mCurrentCategoryTitle = "";
    private SearchView searchView;
    private MenuItem searchMenu;
    private View mRootView;
    /**
     * True after a submit, so formData leaves out history suggestions; any later text change
     * resets it to false.
     */
    private boolean isSearchSubmitted;
    /**
     * Shared by the debounce in onQueryTextChange; removeCallbacksAndMessages(null) on it cancels
     * any pending search.
     */
    private Handler handler = new Handler();
    /**
     * Holds the size of "categoryList" from the most recent formData call, whether browsing or
     * searching.
     */
    protected int subCategoryListCount = 0;
    /**
     * Tracks whether the search action view is open; checkAndShowSearch uses it to reopen search.
     */
    private boolean isSearchExpanded = false;
    /**
     * Last query passed to search(), restored into the SearchView by checkAndShowSearch.
     */
    private String typedSearchString;
    /**
     * Snapshot taken when search expands: an error page without the retry button was visible, so
     * collapse shows it again.
     */
    private boolean isEmptyPageShowing;
    /**
     * Set just before a history row submits its text, so the text-change callback that setQuery
     * fires returns early and skips the debounce.
     */
    private boolean isSearchHistoryClicked;
    /**
     * Snapshot taken when search expands: the no-network page (retry button visible) was showing,
     * so collapse rebuilds it.
     */
    private boolean isNoNetWork;

    /**
     * Handles category and section rows; each row carries its id, title and parent id as view
     * tags.
     */
    private View.OnClickListener mOnHelpCenterCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.KB_CATEGORIES_LIST;
            ZDeskEvents.ActionName actionName = ZDeskEvents.ActionName.KB_CATEGORY_CLICK;
            ZDeskEvents.ScreenName screenName = ZDeskEvents.ScreenName.KB_SUB_CATEGORIES;
            if(DeskKBArchBaseFragment.this instanceof DeskKBArchCategoryFragment){
                screenName = ZDeskEvents.ScreenName.KB_CATEGORIES;
            }
            // A parent-id tag other than -1 marks a sub-category row. For example, a tag of "42"
            // logs KB_SUB_CATEGORY_CLICK, while "-1" or no tag keeps the top-level values.
            if(v.getTag(R.id.help_center_parent_category_id)!=null && Long.valueOf(v.getTag(R.id.help_center_parent_category_id).toString()) != -1){
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.KB_SUB_CATEGORIES_LIST;
                actionName = ZDeskEvents.ActionName.KB_SUB_CATEGORY_CLICK;
            }
            // When the search list holds any rows, the source becomes KB_SEARCH whatever kind of
            // row was tapped.
            if(mDeskCategorySearchRecyclerView != null && mDeskCategorySearchRecyclerView.getAdapter() != null && mDeskCategorySearchRecyclerView.getAdapter().getItemCount()>0){             sourceOfTheEvent=ZDeskEvents.SourceOfTheEvent.KB_SEARCH; }

            // The id tag must be a Long and the title tag a String, or these casts throw.
            triggerAnEvent( screenName, ZDeskEvents.Event.CLICK,sourceOfTheEvent,actionName, String.valueOf(((Long) v.getTag(R.id.help_center_category_id)).longValue()),(String) v.getTag(R.id.help_center_category_title));

            mDeskFragmentInteractionListener.onHelpCenterCategoryItemSelected(v.getTag
                    (R.id.help_center_category_title).toString(), ((Long) v.getTag
                    (R.id.help_center_category_id)));
        }
    };

    /**
     * Handles article rows; it logs the click and then opens the article through the host
     * activity.
     */
    private View.OnClickListener mOnHelpCenterArticleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST;
            // Stores the current query text as a search suggestion before the article opens.
            if(searchMenu!=null) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
                categoryAndSolutionViewModel.addSearchSuggestion(searchView.getQuery().toString());
            }

            if(mDeskCategorySearchRecyclerView != null && mDeskCategorySearchRecyclerView.getAdapter() != null && mDeskCategorySearchRecyclerView.getAdapter().getItemCount()>0){
                sourceOfTheEvent=ZDeskEvents.SourceOfTheEvent.KB_SEARCH;
            }
            ZDeskEvents.ScreenName screenName = ZDeskEvents.ScreenName.KB_SUB_CATEGORIES;
            if(DeskKBArchBaseFragment.this instanceof DeskKBArchCategoryFragment){
                screenName = ZDeskEvents.ScreenName.KB_CATEGORIES;
            }

            triggerAnEvent(screenName, ZDeskEvents.Event.CLICK,sourceOfTheEvent, ZDeskEvents.ActionName.KB_ARTICLE_CLICK,String.valueOf(((Long) v.getTag
                    (R.id.help_center_article_id)).longValue()),(String) v.getTag
                    (R.id.help_center_article_title));
            mDeskFragmentInteractionListener.onHelpCenterArticleItemSelected((Long) v.getTag
                    (R.id.help_center_article_id), (String) v.getTag
                    (R.id.help_center_article_title),sourceOfTheEvent);

        }
    };

    /**
     * History rows carry their query text as the view tag. Calling setQuery with submit=true runs
     * onQueryTextSubmit, so the query is searched at once.
     */
    private View.OnClickListener mOnHelpCenterSearchHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (searchView != null) {
                isSearchHistoryClicked = true;
                searchView.setQuery((String) view.getTag(), true);
            }
        }
    };

    public boolean isSearchExpanded() {
        return isSearchExpanded;
    }

    /**
     * Reopens search after the menu is rebuilt. It uses a fresh Handler rather than the shared
     * one, so the debounce's removeCallbacksAndMessages cannot cancel it. Because submit is false,
     * setQuery only triggers the debounced text-change search. searchMenu must already exist from
     * onCreateOptionsMenu.
     */
    public void checkAndShowSearch() {
        if (isSearchExpanded) {

            Runnable delayedTask = new Runnable() {
                @Override
                public void run() {
                    searchMenu.expandActionView();
                    mDeskCategorySearchRecyclerView.setVisibility(View.VISIBLE);
                    searchView.setQuery(typedSearchString, false);
                }
            };

            // add new task
            new Handler().postDelayed(delayedTask, 10);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Takes the host activity as the interaction listener when it implements
     * DeskFragmentInteraction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof DeskFragmentInteraction) {
            mDeskFragmentInteractionListener = (DeskFragmentInteraction) getActivity();
        }
    }


    /**
     * Inflates the search item, installs the expand and collapse handling, tints the view to the
     * inverse theme colours and attaches the query listener that drives search().
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_desk_helpcenter, menu);
        searchMenu = menu.findItem(R.id.action_help_center_search);

        searchMenu.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // On collapse, the error page recorded at expand time comes back. The no-network
                // page is rebuilt with its icon, message and retry button, while an empty page
                // only becomes visible again. The search list is then cleared.
                isSearchExpanded = false;
                if (isNoNetWork) {
                    ImageView mErrorIcon = mErrorLayout.findViewById(R.id.desk_community_error_img);
                    TextView mrorMsg = mErrorLayout.findViewById(R.id.desk_community_error_msg);
                    mErrorIcon.setImageResource(R.drawable.ic_desk_no_network_connection);
                    mrorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                    mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }else  if(isEmptyPageShowing){
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
                clearSerachAndHideList();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                isSearchExpanded = true;
                isNoNetWork = false;
                isEmptyPageShowing = false;
                if (mErrorLayout.getVisibility() == View.VISIBLE){

                    if (mErrorLayout.findViewById(R.id.desk_community_retry).getVisibility() == View.VISIBLE){
                        isNoNetWork=true;
                    }
                    else {
                        isEmptyPageShowing = true;
                    }
                }
                return true;
            }
        });

        // Below API 21, the search icon is tinted with textColorPrimaryInverse; getColor falls
        // back to 0 when the attribute is missing.
        if (Build.VERSION.SDK_INT < 21) {
            final TypedValue value = new TypedValue();
            final TypedArray textPrimaryArray = getContext().obtainStyledAttributes(value.data,
                    new int[]{android.R.attr.textColorPrimaryInverse});
            Drawable mSearchIcon = DrawableHelper.withContext(getContext()).withColor(textPrimaryArray.getColor(0,
                    0))
                    .withDrawable(AppCompatResources.getDrawable(getContext(),
                            R.drawable.desk_ic_search_black_24))
                    .tint()
                    .get();
            textPrimaryArray.recycle();
            searchMenu.setIcon(mSearchIcon);
        }

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);

        EditText editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (editText != null) {
            editText.setHintTextColor(DeskUtil.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse, R.color.desk_light_theme_textColorSecondary_inverse));
        }
        ImageView clearButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (clearButton != null) {
            clearButton.setColorFilter(DeskUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
        }

        searchView.setQueryHint(getString(R.string.DeskPortal_Options_search));

        // The inverse primary colour is applied to the query text only if the theme resolves it to
        // a colour int, not a reference or other type.
        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        final TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimaryInverse, value, true);

        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            txtSearch.setTextColor(value.data);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                isSearchSubmitted = true;
                searchString = query;
                new AddSearchSuggestionTask().execute(query);
                search(query, true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {

                // Consumes the text change that a history-row setQuery causes, so that query is
                // not searched twice.
                if (isSearchHistoryClicked) {
                    isSearchHistoryClicked = false;
                    return false;
                }
                isSearchSubmitted = false;
                final DeskCategoryAdapter deskCategorySearchAdapter = (DeskCategoryAdapter) mDeskCategorySearchRecyclerView.getAdapter();
                // Clearing the query hides the error layout, unless that layout is the page that
                // was showing before search opened.
                if (TextUtils.isEmpty(query) && deskCategorySearchAdapter != null && !isEmptyPageShowing && !isNoNetWork) {
                    mErrorLayout.setVisibility(View.GONE);
                }
                // Debounce: each change cancels the pending runnable and posts a new one 500 ms
                // later. Typing "a", "ab", "abc" quickly therefore runs only search("abc", false).
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        mDeskCategorySearchRecyclerView.setVisibility(View.VISIBLE);
                        if (query.length() > 0) {
                            search(query, false);
                        } else {
                            clearSerachAndHideList();
                        }
                    }
                };
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 500);
                // Updates list visibility at once, without waiting for the debounce.
                if (query.length() > 0) {
                    mDeskCategorySearchRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    clearSerachAndHideList();
                }
                return false;
            }
        });
    }

    /**
     * Saves the query for checkAndShowSearch and observes the view model's search LiveData with
     * this fragment as owner. Each call registers a new observer.
     */
    private void search(final String query, final boolean isVoiceSearch) {
        typedSearchString = query;
        final DeskCategoryAdapter deskCategorySearchAdapter = (DeskCategoryAdapter) mDeskCategorySearchRecyclerView.getAdapter();
        categoryAndSolutionViewModel.searchCategoriesAndSolutions(query, Boolean.TRUE, isVoiceSearch).observe(this, new Observer<HashMap>() {
            @Override
            public void onChanged(@Nullable HashMap object) {
                // Counts as refreshing only when the "isBgRefreshing" entry holds Boolean true.
                boolean isBgRefreshing = object != null && object.get("isBgRefreshing") instanceof Boolean && (boolean) object.get("isBgRefreshing");
                // More than one key is treated as results to show. Fewer, when no refresh is
                // running, shows the no-data error.
                if (object != null && object.size() > 1) {
                    mErrorLayout.setVisibility(View.GONE);
                    deskCategorySearchAdapter.setCategoryList(formData(object, true), DeskUtil.getColorMap(), query);
                    mDeskCategorySearchRecyclerView.setVisibility(View.VISIBLE);
                } else if (!isBgRefreshing) {
                    showErrorOnSearch();
                }
                // Result-less maps are also treated as empty. For example, {suggestList,
                // isBgRefreshing=false} has size 2, so the first branch fills the list, then this
                // branch shows the error and clears it.
                if ((object != null && ((object.size() == 1 && object.containsKey("isBgRefreshing")) || (object.size() == 2 && object.containsKey("suggestList")))) && !isBgRefreshing) {
                    showErrorOnSearch();
                }
            }
        });

    }

    /**
     * Passes a no-data error with code 103 to the base handleError and hides the search list.
     */
    private void showErrorOnSearch() {
        handleError(new DeskErrorModel(103, "noData"), false);
        clearSerachAndHideList();
    }

    private void clearSerachAndHideList() {
        ((DeskCategoryAdapter) mDeskCategorySearchRecyclerView.getAdapter()).clearData();
        mDeskCategorySearchRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Joins suggestions, categories and solutions into one list in that order, with no header
     * rows.
     */
    private ArrayList suggestionData(final HashMap map) {
        final ArrayList searchData = new ArrayList();

        if (map.containsKey("suggestList")) {
            ArrayList<DeskSearchHistoryEntity> categoryList = (ArrayList<DeskSearchHistoryEntity>) map.get("suggestList");
            for (int i = 0; i < categoryList.size(); i++) {
                searchData.add(categoryList.get(i));
            }
        }
        if (map.containsKey("categoryList")) {
            ArrayList<DeskCategoryResponse> categoryList = (ArrayList<DeskCategoryResponse>) map.get("categoryList");
            for (int i = 0; i < categoryList.size(); i++) {
                searchData.add(categoryList.get(i));
            }
        }
        if (map.containsKey("solutionList")) {
            ArrayList<DeskSolutionResponse> solutionList = (ArrayList<DeskSolutionResponse>) map.get("solutionList");
            for (int i = 0; i < solutionList.size(); i++) {
                searchData.add(solutionList.get(i));
            }
        }
        return searchData;

    }


    /**
     * Builds the adapter list as header strings mixed with entities. Browsing
     * {categoryList:[c1,c2], solutionList:[s1]} gives [title, c1, c2, s1]. A search from a
     * sub-category fragment with submitted results gives ["Categories", c1, c2, "Articles", s1].
     */
    private ArrayList formData(final HashMap map, final boolean isSearch) {
        final ArrayList categorizedData = new ArrayList();
        if (map.containsKey("categoryList")) {
            // The title row appears for browsing, and for search only in
            // DeskKBArchCategoryFragment.
            if (!isSearch || this instanceof DeskKBArchCategoryFragment) {
                categorizedData.add(mCurrentCategoryTitle);
            }
        }
        if (map.containsKey("suggestList")) {
            ArrayList<DeskSearchHistoryEntity> categoryList = (ArrayList<DeskSearchHistoryEntity>) map.get("suggestList");
            // Suggestions lead the list only while typing, not after a submit.
            if (!isSearchSubmitted) {
                for (int i = 0; i < categoryList.size(); i++) {
                    categorizedData.add(categoryList.get(i));
                }
            }
        }
        if (map.containsKey("categoryList")) {
            ArrayList<DeskCategoryResponse> categoryList = (ArrayList<DeskCategoryResponse>) map.get("categoryList");
            // The Categories header is added only in search mode and only when the category list
            // is non-empty.
            if (isSearch && !categoryList.isEmpty()) {
                categorizedData.add(getString(R.string.DeskPortal_Title_categories));
            }
            for (int i = 0; i < categoryList.size(); i++) {
                categorizedData.add(categoryList.get(i));
            }
            subCategoryListCount = categoryList.size();
        }
        if (map.containsKey("subcategoryList")) {
            ArrayList<DeskCategoryResponse> categoryList = (ArrayList<DeskCategoryResponse>) map.get("subcategoryList");
            // The sections header is added only when the sub-category list is non-empty, in either
            // mode.
            if (!categoryList.isEmpty()) {
                categorizedData.add(getString(R.string.DeskPortal_Helpcenter_Title_sections));
            }
            for (int i = 0; i < categoryList.size(); i++) {
                categorizedData.add(categoryList.get(i));
            }
        }
        if (map.containsKey("solutionList")) {
            // When browsing without a categoryList, the title goes here, so it appears exactly
            // once.
            if (!(map.containsKey("categoryList")) && !isSearch) {
                categorizedData.add(mCurrentCategoryTitle);
            }
            // In search mode the Articles header is added whenever "solutionList" is present, even
            // if that list is empty.
            if (isSearch) {

                categorizedData.add(getString(R.string.DeskPortal_Title_articles));
            }
            ArrayList<DeskSolutionResponse> solutionList = (ArrayList<DeskSolutionResponse>) map.get("solutionList");
            for (int i = 0; i < solutionList.size(); i++) {
                categorizedData.add(solutionList.get(i));

            }
        }
        return categorizedData;
    }

    /**
     * Inflates the layout and creates two adapters that share the category and article click
     * listeners; only the search adapter gets the history listener. setHasOptionsMenu makes
     * onCreateOptionsMenu run.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_desk_help_center, container,
                false);
        mErrorLayout = mRootView.findViewById(R.id.desk_error_layout);
        emptyMsgResource = R.string.DeskPortal_Nodatamsg_articles;
        mProgressBar = mRootView.findViewById(R.id.deskLoader);

        final LinearLayoutManager
                linearLayoutManager =
                new LinearLayoutManager(getContext());
        mDeskHelpCenterRecyclerView =
                mRootView.findViewById(R.id.deskcategorylist);
        mDeskHelpCenterRecyclerView.setLayoutManager(linearLayoutManager);

        mDeskCategorySearchRecyclerView = mRootView.findViewById(R.id.deskcategorySearchlist);
        LinearLayoutManager searchlinearLayoutManager = new LinearLayoutManager(getContext());
        mDeskCategorySearchRecyclerView.setLayoutManager(searchlinearLayoutManager);

        final DeskCategoryAdapter deskCategoryAdapter = new DeskCategoryAdapter
                (mDeskHelpCenterRecyclerView, null, this, getContext());
        deskCategoryAdapter.setOnHelpCenterCategoryClickListener(mOnHelpCenterCategoryClickListener);
        deskCategoryAdapter.setOnHelpCenterArticleClickListener(mOnHelpCenterArticleClickListener);
        deskCategoryAdapter.setHasLoadMoreData(false);
        mDeskHelpCenterRecyclerView.setAdapter(deskCategoryAdapter);

        final DeskCategoryAdapter deskCategorySearchAdapter = new DeskCategoryAdapter
                (mDeskCategorySearchRecyclerView, null, this, getContext());
        deskCategorySearchAdapter.setOnHelpCenterCategoryClickListener(mOnHelpCenterCategoryClickListener);
        deskCategorySearchAdapter.setOnHelpCenterArticleClickListener(mOnHelpCenterArticleClickListener);
        deskCategorySearchAdapter.setOnSearchHistoryClickListener(mOnHelpCenterSearchHistoryClickListener);
        deskCategorySearchAdapter.setHasLoadMoreData(false);
        mDeskCategorySearchRecyclerView.setAdapter(deskCategorySearchAdapter);

        // Touching the search list hides the soft keyboard. Returning false lets scrolling and row
        // clicks still reach the list.
        mDeskCategorySearchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });


        this.setHasOptionsMenu(true);
        return mRootView;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the menu, and so search, only while the host reports this fragment as the top one.
        if (isAdded() && getActivity() instanceof DeskFragmentInteraction) {
            setMenuVisibility(((DeskFragmentInteraction) getActivity()).isInTop(this));
        }
    }



    @Override
    public void setCategoryAndSolution(final
                                       DeskModelWrapper<HashMap> deskModelWrapper) {

        // The failure message is set even when the fragment is detached, so a later handleError
        // uses it.
        serverMsgResource = R.string.DeskPortal_Errormsg_article_fetch_failed;
        if (!isAdded()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        final DeskCategoryAdapter deskCategoryAdapter = (DeskCategoryAdapter)
                mDeskHelpCenterRecyclerView.getAdapter();
        deskCategoryAdapter.setLoadMoreFinished();
        // Tells handleError whether any rows were shown alongside the error.
        boolean hasItem = false;
        if (deskModelWrapper.getData() != null) {
            final ArrayList categoryAndSolutionData = formData(deskModelWrapper.getData(), false);
            deskCategoryAdapter.setCategoryList(categoryAndSolutionData, DeskUtil.getColorMap());
            hasItem = categoryAndSolutionData.size() > 0;
        }

        if (deskModelWrapper.getErrorModel() != null) {
            handleError(deskModelWrapper.getErrorModel(), hasItem);
        }
    }

    @Override
    public void setCategoryData(final String contentTitle, final long contentId,
                                final long parentId) {

    }

    /**
     * Saves the query as a suggestion and collapses search, which runs the collapse handler to
     * restore the error page and empty the search list. It then opens the article through the
     * host.
     */
    @Override
    public void openSolution(final long articleId, final String articleTitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        if (!isAdded()) {
            return;
        }
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        categoryAndSolutionViewModel.addSearchSuggestion(searchView.getQuery().toString());

        searchMenu.collapseActionView();
        mDeskFragmentInteractionListener.onHelpCenterArticleItemSelected(articleId, articleTitle,sourceOfTheEvent);
    }

    /**
     * Hides the error page, shows the loader and asks the view model to reset its data.
     */
    @Override
    public void retry() {
        mErrorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        categoryAndSolutionViewModel.resetData();
    }

    @Override
    public void showError(final String error) {
        if (!isAdded()) {
            return;
        }

    }

    @Override
    public void showHideDownloadProgress(final boolean show) {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void searchFromServer(final String query) {
        if (!isAdded()) {
            return;
        }


    }


    @Override
    public void searchResponse(final ArrayList<DeskSolutionResponse>
                                       deskModelWrapper, String query) {
        if (!isAdded()) {
            return;
        }

        // The search list is filled only when results exist; an empty list leaves the current
        // search rows as they are.
        showHideDownloadProgress(false);
        if (deskModelWrapper.size() > 0) {

            final DeskCategoryAdapter deskCategoryAdapter = (DeskCategoryAdapter) mDeskCategorySearchRecyclerView.getAdapter();
            mDeskCategorySearchRecyclerView.setVisibility(View.VISIBLE);
            deskCategoryAdapter.setCategoryList(deskModelWrapper, DeskUtil.getColorMap(), query);

        }
    }

    /**
     * Saves a submitted query as a suggestion off the main thread, taking only the first argument.
     */
    class AddSearchSuggestionTask extends AsyncTask<String, Void, Void> {
        protected Void doInBackground(String... searchString) {
            categoryAndSolutionViewModel.addSearchSuggestion(searchString[0]);
            return null;
        }
    }
}
