/*
 * Shows the knowledge-base category list and, if exactly one category comes back, opens it
 * directly as a subcategory. Once the view model is set up in onActivityCreated, categories are
 * fetched and passed to setCategoryAndSolution, and retry fetches them again. isSubCategoryOpened
 * survives state saving, so the automatic opening happens only once.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBCategoryAndSolutionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DeskKBArchCategoryFragment extends DeskKBArchBaseFragment {

  /**
   * Set when the single category has been opened automatically, and restored from saved state so
   * that recreation does not navigate again.
   */
  private boolean isSubCategoryOpened = false;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState != null) {
      isSubCategoryOpened = savedInstanceState.getBoolean("isSubCategoryOpened");
    }
    DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
    categoryAndSolutionViewModel = ViewModelProviders.of(this).get(DeskKBCategoryAndSolutionViewModel.class);
    categoryAndSolutionViewModel.init(deskBaseRepository);

    fetchCategories();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    mCurrentCategoryTitle = getString(R.string.DeskPortal_Title_categories);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isSubCategoryOpened", isSubCategoryOpened);
  }

  @Override
  public void retry() {
    super.retry();
    // Fetches the categories again after the base retry handling.
    fetchCategories();
  }

  private void fetchCategories() {
    // Every result is rendered by setCategoryAndSolution before the single-category check runs.
    LiveData<DeskModelWrapper<HashMap>> liveData = categoryAndSolutionViewModel.getSubCategoryAndSolution(-1L);
    liveData.observe(this, new Observer<DeskModelWrapper<HashMap>>() {
      @Override
      public void onChanged(@Nullable DeskModelWrapper<HashMap> modelWrapper) {
        setCategoryAndSolution(modelWrapper);
        if (modelWrapper.getData()!=null && modelWrapper.getData().containsKey("categoryList")) {
          ArrayList<DeskCategoryResponse> categoryResponseList = (ArrayList<DeskCategoryResponse>) modelWrapper.getData().get("categoryList");
          // A single category that has not yet been opened logs an AUTO_NAVIGATE event and opens
          // it. For example, a list of one navigates, while a list of two or more stays on screen.
          if (categoryResponseList.size()==1 && !isSubCategoryOpened) {
            isSubCategoryOpened = true;
            DeskCategoryResponse categoryResponse = categoryResponseList.get(0);
            triggerAnEvent(ZDeskEvents.ScreenName.KB_CATEGORIES, ZDeskEvents.Event.AUTO_NAVIGATE,
                ZDeskEvents.SourceOfTheEvent.KB_CATEGORIES_LIST, ZDeskEvents.ActionName.KB_CATEGORY_CLICK,
                String.valueOf(categoryResponse.getCategoryId()), categoryResponse.getCategoryName());
            mDeskFragmentInteractionListener.openHelpcenterSubCategory(categoryResponse.getCategoryName(), categoryResponse.getCategoryId());
          }
        }
      }
    });
  }
}
