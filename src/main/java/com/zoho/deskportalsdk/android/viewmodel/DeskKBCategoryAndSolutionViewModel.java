/*
 * Holds the subcategories and solutions of one knowledge-base category and forwards search,
 * search-suggestion and permalink lookups to a DeskBaseRepository set by init. Listing results are
 * cached per category id in curCategId, and getSolutionsList hands that same cached holder back to
 * the repository.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;

public class DeskKBCategoryAndSolutionViewModel extends ViewModel {
    
    private MutableLiveData<DeskModelWrapper<HashMap>> mSubCategoryAndSolution;
    
    private MutableLiveData<HashMap> mKBSearchList;
    
    
    /**
     * Category whose listing is cached; starts at 0, but the null check still forces the first
     * fetch.
     */
    private long curCategId;
    
    private DeskBaseRepository repository;
    
    public DeskKBCategoryAndSolutionViewModel() {}
    
    public void init(DeskBaseRepository repository) {
        
        this.repository = repository;
        
    }
    
    public LiveData<DeskModelWrapper<HashMap>> getSubCategoryAndSolution(long categoryId) {
        
        // Refetches when nothing is cached or a different category is asked for; asking for the
        // same id again returns the cached holder.
        if(mSubCategoryAndSolution == null || this.curCategId != categoryId) {
            
            this.curCategId = categoryId;
            
            mSubCategoryAndSolution = repository.getCategoryAndSolution(curCategId, false, false);
            
        }
        
        return mSubCategoryAndSolution;
        
    }
    
    public MutableLiveData<HashMap> searchCategoriesAndSolutions(final String query, boolean isKiroSearch, boolean isParallel) {
        
        
        // Not cached, so each query gets a new holder from the repository.
        return repository.search(query, isKiroSearch, isParallel);
        
        
    }
    
    public void addSearchSuggestion(final String suggestion) {
        
        repository.addSearchSuggestion(suggestion);
        
    }
    
    public MutableLiveData<DeskModelWrapper<DeskCategoryResponse>> getKBCategoryDetailsByPermalink(String permalink) {
        
        return repository.getKBCategoryDetails(permalink);
        
    }
    
    public void resetData() {
        
        // curCategId is left as it was, but the null holder makes the next
        // getSubCategoryAndSolution fetch again.
        mSubCategoryAndSolution = null;
        
    }
    
    public void getSolutionsList(long categoryId, int limit) {
        
        // Passes the cached holder, which is null before the first getSubCategoryAndSolution and
        // after resetData.
        repository.getSolutions(categoryId, limit, mSubCategoryAndSolution);
        
    }
    
}
