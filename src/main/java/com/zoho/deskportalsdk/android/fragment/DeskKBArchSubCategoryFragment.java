package com.zoho.deskportalsdk.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBCategoryAndSolutionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A knowledge base category's sections and articles, opened by its id and title, or by its
 * permalink (the category is looked up first).
 */
public class DeskKBArchSubCategoryFragment extends DeskKBArchBaseFragment {

    private long categoryId = -1;

    public static DeskKBArchSubCategoryFragment newInstance(String categoryTitle, long categoryId) {
        DeskKBArchSubCategoryFragment fragment = new DeskKBArchSubCategoryFragment();
        Bundle args = new Bundle();
        args.putString(DeskConstants.HELP_CENTER_CATEGORY_TITLE, categoryTitle);
        args.putLong(DeskConstants.HELP_CENTER_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public static DeskKBArchSubCategoryFragment newInstance(String permalink) {
        DeskKBArchSubCategoryFragment fragment = new DeskKBArchSubCategoryFragment();
        Bundle args = new Bundle();
        args.putString(DeskConstants.HELP_CENTER_PERMALINK, permalink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        categoryId = getArguments().getLong(DeskConstants.HELP_CENTER_CATEGORY_ID, -1);
        String title = getArguments().getString(DeskConstants.HELP_CENTER_CATEGORY_TITLE);
        mCurrentCategoryTitle = title != null ? title : "";
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryAndSolutionViewModel = ViewModelProviders.of(this).get(DeskKBCategoryAndSolutionViewModel.class);
        categoryAndSolutionViewModel.init(DeskBaseRepository.getInstance(getContext().getApplicationContext()));
        String permalink = getArguments().getString(DeskConstants.HELP_CENTER_PERMALINK);
        if (categoryId == -1 && permalink != null) {
            fetchCategoryByPermalink(permalink);
        } else {
            fetchCategory();
        }
    }

    private void fetchCategoryByPermalink(String permalink) {
        categoryAndSolutionViewModel.getKBCategoryDetailsByPermalink(permalink).observe(this, new Observer<DeskModelWrapper<DeskCategoryResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskCategoryResponse> category) {
                if (category != null && category.getData() != null) {
                    categoryId = category.getData().getCategoryId();
                    mCurrentCategoryTitle = category.getData().getCategoryName();
                    // The sub-categories are stored, as the help-centre list stores them, for the
                    // category's screen to read.
                    if (category.getData().getChildCategoryList() != null) {
                        DeskPortalSDKDatabase database = DeskPortalSDKDatabase.getInMemoryDatabase(getContext());
                        database.deskKBDAO().insertKBCategories(database.addChildrenCategories(category.getData().getChildCategoryList(), new ArrayList<DeskCategoryResponse>()));
                    }
                    fetchCategory();
                } else if (category != null && category.getErrorModel() != null) {
                    mProgressBar.setVisibility(View.GONE);
                    handleError(category.getErrorModel(), false);
                }
            }
        });
    }

    @Override
    public void retry() {
        super.retry();
        String permalink = getArguments().getString(DeskConstants.HELP_CENTER_PERMALINK);
        if (categoryId == -1 && permalink != null) {
            fetchCategoryByPermalink(permalink);
        } else {
            fetchCategory();
        }
    }

    private void fetchCategory() {
        categoryAndSolutionViewModel.getSubCategoryAndSolution(categoryId).observe(this, new Observer<DeskModelWrapper<HashMap>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<HashMap> modelWrapper) {
                if (modelWrapper != null) {
                    setCategoryAndSolution(modelWrapper);
                }
            }
        });
    }
}
