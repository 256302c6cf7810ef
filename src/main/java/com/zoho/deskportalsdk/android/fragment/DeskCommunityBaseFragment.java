/*
 * Adds a toolbar search to community screens. Typed text is debounced and sent to the search view
 * model, and the LiveData results fill a topics adapter shown in searchRecyclerView; search
 * history rows are shown only until a query is submitted. Each request asks for 20 topics, and a
 * page of fewer than 20 turns load-more off. setSearchViews and onActivityCreated have to run
 * before any search, because the listeners use the adapter, the list and the view model. When
 * search collapses, the error or empty page that was visible when it expanded is shown again, and
 * subclasses learn of search errors through onSearchErrorShown and onSearchErrorHidden.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityTopicsAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunitySearchViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DeskCommunityBaseFragment extends DeskBaseFragment {

  /**
   * isNoNetWork and isEmptyPageShowing record, at the moment search expands, whether the error
   * layout was showing a retry button or an empty message, so that collapsing can bring the same
   * page back.
   */
  protected boolean isNoNetWork, isSearchExpanded, isEmptyPageShowing;
  protected RecyclerView searchRecyclerView;
  protected DeskFragmentInteraction mDeskFragmentInteractionListener;
  private SearchView searchView;
  private MenuItem searchMenu;
  /**
   * isSubmitted is set by a submit and cleared by the next typed change; it hides history rows and
   * raises the error threshold. isSearchHistoryClicked skips the one text-change callback caused
   * by tapping a history row.
   */
  private boolean isSubmitted, isSearchHistoryClicked;
  private DeskCommunityTopicsAdapter searchResultsAdapter;
  private String searchString = "";
  /**
   * Start index of the most recent request, which load-more builds on.
   */
  private int fromIdx;
  /**
   * Used only to debounce typed text; each change removes every pending callback before posting a
   * new one.
   */
  private Handler handler = new Handler();
  private DeskCommunitySearchViewModel communitySearchViewModel;

  private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
    @Override
    public void onLoadMore() {
      // Each next page starts 20 past the last requested start, so the starts run 1, 21, 41,
      // matching the page size of 20 used in search.
      search(searchString, fromIdx + 20);
    }
  };

  private View.OnClickListener topicsClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The list is hidden below, so load-more is switched off first.
      searchResultsAdapter.setHasLoadMoreData(false);

      searchRecyclerView.setVisibility(View.GONE);//hide the suggestion list after clicking an item
      // The current query is stored as a suggestion off the main thread.
      new AddSearchSuggestionTask().execute(searchString);

      // The adapter puts the topic id and the topic JSON in the view tags; the JSON is parsed only
      // to supply the id and subject for the analytics event.
      long topicId = (long) view.getTag(R.id.community_topic_id);
      String topicdata = (String) view.getTag(R.id.community_topic_data);
      Gson gson = new Gson();
      DeskForumResponse deskForumResponse = gson.fromJson(topicdata, DeskForumResponse.class);
      ZDeskEvents.SourceOfTheEvent source = ZDeskEvents.SourceOfTheEvent.COMMUNITY_SEARCH;
      triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK,
          source, ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_CLICK,
          String.valueOf(deskForumResponse.getId()), deskForumResponse.getSubject());
      if (mDeskFragmentInteractionListener != null) {
        mDeskFragmentInteractionListener.onCommunityTopicItemSelected(topicId, source);
      }
    }
  };

  private View.OnClickListener mSearchHistoryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (searchView != null) {
        isSearchHistoryClicked = true;
        // Passing true makes the SearchView submit, and onQueryTextSubmit runs the search; the
        // flag makes the text-change callback that setQuery also fires return early, so no second,
        // debounced search starts.
        searchView.setQuery((String) v.getTag(),true);
      }
    }
  };

  /**
   * Empties the adapter, hides the list and tells the subclass that no search error is showing.
   */
  private void clearSearchAndHideList() {
    DeskCommunityTopicsAdapter adapter;
    if ((adapter = (DeskCommunityTopicsAdapter) searchRecyclerView.getAdapter()) != null) {
      adapter.clearData();
    }
    searchRecyclerView.setVisibility(View.GONE);
    onSearchErrorHidden();
  }

  /**
   * Records the query and start index for paging, then observes the 20-item result. Observers of
   * this fragment are removed first, so a LiveData returned again by the view model does not end
   * up with stacked observers.
   */
  private void search(String qry, int from) {
    searchString = qry;
    fromIdx = from;

    LiveData<DeskModelWrapper<HashMap>> liveData = communitySearchViewModel.searchTopics(qry, from, 20);
    if (liveData!=null && liveData.hasObservers()) {
      liveData.removeObservers(this);
    }
    liveData.observe(this, new Observer<DeskModelWrapper<HashMap>>() {
      @Override
      public void onChanged(@Nullable DeskModelWrapper<HashMap> hashMapDeskModelWrapper) {
        // Load-more stays on only for an error-free result with exactly 20 topics. For example, 20
        // topics allows another page, while 7 topics marks the last one.
        searchResultsAdapter.setHasLoadMoreData(hashMapDeskModelWrapper!=null && hashMapDeskModelWrapper.getData()!=null &&
            hashMapDeskModelWrapper.getErrorModel()==null && hashMapDeskModelWrapper.getData().get("topicsList")!=null &&
            ((List) hashMapDeskModelWrapper.getData().get("topicsList")).size()==20);

        if (hashMapDeskModelWrapper != null && hashMapDeskModelWrapper.getData() != null && hashMapDeskModelWrapper.getData().size() > 0) {
          mErrorLayout.setVisibility(View.GONE);
          onSearchErrorHidden();
          List<DeskForumResponse> forumresponseList = new ArrayList<>();
          List searchHistoryEntities = (List) hashMapDeskModelWrapper.getData().get("searchHistory");
          Object topicsList = hashMapDeskModelWrapper.getData().get("topicsList");
          // History rows are shown only while typing, never after a submit.
          if (searchHistoryEntities!=null && searchHistoryEntities.size()>0 && !isSubmitted) {
            searchResultsAdapter.setSearchHistoryEntities(searchHistoryEntities);
          } else {
            searchResultsAdapter.clearSearchHistory();
          }
          if (topicsList!=null) {
            // A start above 1 is a later page, so the new topics are appended to those already
            // shown; a start of 1 replaces them.
            if (from>1) {
              forumresponseList.addAll(searchResultsAdapter.getForumResponseList());
            }
            forumresponseList.addAll((List<DeskForumResponse>) hashMapDeskModelWrapper.getData().get("topicsList"));
            searchResultsAdapter.setForumResponseList(forumresponseList, true, qry);
          } else {
            // A submitted first-page search with no topic list clears the results; otherwise the
            // adapter is only refreshed.
            if (from==1 && isSubmitted) {
              searchResultsAdapter.clearData();
            } else {
              searchResultsAdapter.notifyDataSetChanged();
            }
          }
          searchRecyclerView.setVisibility(View.VISIBLE);//show list on search result
        }

        if (hashMapDeskModelWrapper != null && hashMapDeskModelWrapper.getErrorModel() != null) {
          // After a submit, a map with only one entry, such as just searchHistory, counts as
          // having nothing to show. While typing, any entry counts as something to show.
          int minSize = isSubmitted ? 1 : 0;
          if (hashMapDeskModelWrapper.getData() == null || hashMapDeskModelWrapper.getData().size() <= minSize) {
            //hide list on error
            searchRecyclerView.setVisibility(View.GONE);
          }
          if (hashMapDeskModelWrapper.getData() == null || hashMapDeskModelWrapper.getData().size() <= minSize) {
            onSearchErrorShown();
          }
          emptyMsgResource = R.string.DeskPortal_Nodatamsg_topics;
          serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
          // showRetry is true only when data beyond that threshold remains, and this goes to
          // handleError along with the error.
          boolean showRetry = hashMapDeskModelWrapper.getData()!=null && hashMapDeskModelWrapper.getData().size()>minSize;
          handleError(hashMapDeskModelWrapper.getErrorModel(), showRetry);
        }
      }
    });
  }

  /**
   * Re-expands the search with the stored query and shows the list again. It needs the searchMenu
   * and searchView set in onCreateOptionsMenu and runs 10 ms later on a new Handler.
   */
  public void checkAndShowSearch() {
    if (isSearchExpanded) {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          searchMenu.expandActionView();
          searchView.setQuery(searchString, false);
          searchRecyclerView.setVisibility(View.VISIBLE);
        }
      };
      new Handler().postDelayed(runnable, 10);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
    // The view model is scoped to this fragment and initialised with the application-wide
    // repository.
    communitySearchViewModel = ViewModelProviders.of(this).get(DeskCommunitySearchViewModel.class);
    communitySearchViewModel.init(deskBaseRepository);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The listener is set only when the host activity implements the interface; otherwise it stays
    // null and topic clicks are not forwarded.
    if (getActivity() instanceof DeskFragmentInteraction) {
      mDeskFragmentInteractionListener = (DeskFragmentInteraction) getActivity();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fragment_desk_helpcenter, menu);//set menu
    searchMenu = menu.findItem(R.id.action_help_center_search);//get search menu
    searchMenu.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Rebuilds the no-network page, with its image, message and retry button, if that was
        // showing when search expanded, or shows the empty page again; the search list is then
        // cleared.
        isSearchExpanded = false;
        if (isNoNetWork) {
          ImageView errorimg = mErrorLayout.findViewById(R.id.desk_community_error_img);
          TextView textView = mErrorLayout.findViewById(R.id.desk_community_error_msg);
          errorimg.setImageResource(R.drawable.ic_desk_no_network_connection);
          textView.setText(R.string.DeskPortal_Error_message_noInternet);
          View retryView = mErrorLayout.findViewById(R.id.desk_community_retry);
          retryView.setVisibility(View.VISIBLE);
          mErrorLayout.setVisibility(View.VISIBLE);
        } else if (isEmptyPageShowing) {
          mErrorLayout.setVisibility(View.VISIBLE);
        }
        clearSearchAndHideList();
        return true;
      }

      @Override
      public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Classifies the visible error layout: with the retry button showing it is treated as no
        // network, without it as an empty page.
        isSearchExpanded = true;
        isNoNetWork = false;
        isEmptyPageShowing = false;
        if (mErrorLayout.getVisibility() == View.VISIBLE) {
          View retryView = mErrorLayout.findViewById(R.id.desk_community_retry);
          if (retryView.getVisibility() == View.VISIBLE) {
            isNoNetWork = true;
          } else {
            isEmptyPageShowing = true;
          }
        }
        return true;
      }
    });

    // Below Lollipop, the search icon is tinted with the theme's textColorPrimaryInverse.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      TypedValue typedValue = new TypedValue();
      TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimaryInverse});
      int color = a.getColor(0, 0);
      Drawable searchIcon = AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_search_black_24);
      Drawable toolbarsearchIcon = DrawableHelper
              .withContext(getContext())
              .withColor(color)
              .withDrawable(searchIcon)
              .tint()
              .get();

      searchMenu.setIcon(toolbarsearchIcon);

      a.recycle();
    }

    // The hint and close-button colours come from the theme's inverse colours, with light-theme
    // resources as fallback.
    searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
    EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
    if (searchEditText != null) {
      int textColorHintId = DeskUtil.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse, R.color.desk_light_theme_textColorSecondary_inverse);
      searchEditText.setHintTextColor(textColorHintId);
    }
    ImageView cancelClear = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
    if(cancelClear != null) {
      int dark = DeskUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse);
      cancelClear.setColorFilter(dark);
    }
    searchView.setQueryHint(getString(R.string.DeskPortal_Options_search));
    EditText searchSrcTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
    TypedValue typedValue = new TypedValue();
    getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimaryInverse, typedValue, true);
    // The text colour is applied only when the attribute resolves directly to a colour value.
    if (typedValue.type>=TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type<=TypedValue.TYPE_LAST_COLOR_INT) {
      searchSrcTextView.setTextColor(typedValue.data);
    }

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        // A submit stores the suggestion and searches from the first start index; returning false
        // leaves the SearchView's default submit handling in place.
        isSubmitted = true;
        new AddSearchSuggestionTask().execute(s);
        search(s, 1);
        return false;
      }

      @Override
      public boolean onQueryTextChange(final String s) {
        if (isSearchHistoryClicked) {
          isSearchHistoryClicked = false;
          return false;
        }
        isSubmitted = false;
        // Empty text hides the error layout only if that layout does not belong to the page
        // underneath the search.
        if(TextUtils.isEmpty(s) && searchResultsAdapter!=null && !isEmptyPageShowing && !isNoNetWork) {
          mErrorLayout.setVisibility(View.GONE);
        }
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            if (s.length() > 0) {
              search(s, 1);
            } else {
              clearSearchAndHideList();
            }
          }
        };
        // Only the last text typed within 500 ms is searched. For example, typing a then ab
        // quickly cancels the search for a and runs one search for ab.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, 500);
        // Empty text clears the list at once as well, instead of waiting for the delayed runnable.
        if (s.length() <= 0) {
          clearSearchAndHideList();
        }
        return false;
      }
    });
  }

  /**
   * Stores a query as a suggestion through the view model; only the first argument is used.
   */
  class AddSearchSuggestionTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... s) {
      communitySearchViewModel.addSearchSuggestion(s[0]);
      return null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The menu, and with it the search, is visible only while the host reports this fragment as
    // the top one.
    if (isAdded() && getActivity() instanceof DeskFragmentInteraction) {
      this.setMenuVisibility(((DeskFragmentInteraction)getActivity()).isInTop(this));
    }
  }

  /**
   * Builds the results adapter with the load-more, history and topic click listeners and attaches
   * it to the given list.
   */
  protected void setSearchViews(RecyclerView searchRecyclerView) {
    this.searchRecyclerView = searchRecyclerView;
    searchResultsAdapter = new DeskCommunityTopicsAdapter(searchRecyclerView, loadMoreListener, getActivity(), DeskUtil.getColorMap());
    searchResultsAdapter.setSearchHistoryClickListener(mSearchHistoryClickListener);
    this.searchRecyclerView.setAdapter(searchResultsAdapter);
    searchResultsAdapter.setOnCommunityTopicsClickListener(topicsClickListener);
    // Touching the list hides the keyboard; returning false lets scrolling and item clicks go on
    // as usual.
    searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        return false;
      }
    });
  }

  /**
   * Hook run when a search error page is shown; empty here.
   */
  protected void onSearchErrorShown() {

  }

  /**
   * Hook run when the search list or error is cleared; empty here.
   */
  protected void onSearchErrorHidden() {

  }

}
