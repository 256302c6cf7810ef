/*
 * Runs community topic searches through the repository and records search suggestions. It
 * remembers the last query and start index so that a repeated request returns the same LiveData
 * instead of searching again.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;

public class DeskCommunitySearchViewModel extends ViewModel {

    private int fromIdx;
    private String searchString;
    private DeskBaseRepository mRepository;
    private MutableLiveData<DeskModelWrapper<HashMap>> searchResults;

    public void addSearchSuggestion(String searchString) {
        mRepository.addSearchSuggestion(searchString);
    }

    public void init(DeskBaseRepository repository) {
        this.mRepository = repository;
    }

    /**
     * Reuses the previous result when both the search text and fromIdx match; load is not part of
     * that check. A null search always triggers a new repository search.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> searchTopics(String search, int fromIdx, int load ) {
        if(search != null && search.equals(searchString) && fromIdx == this.fromIdx)
            return searchResults;
        searchString = search;
        this.fromIdx=fromIdx;
        searchResults = mRepository.searchTopics(search,fromIdx,load);
        return searchResults;
    }
}
