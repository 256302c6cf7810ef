/*
 * Forwards community category operations to the repository: following, category details, category
 * lists and the list of followed categories. Only the community preference LiveData is cached. The
 * other calls return a fresh repository LiveData each time, and init must set the repository
 * first.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityListResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskCommunityCategoryViewModel extends ViewModel {

    private DeskBaseRepository mRepository;
    /**
     * Fetched once and reused; see getCommunityPreferences.
     */
    private MutableLiveData<DeskCommunityPreference> communityPreference;

    public MutableLiveData<DeskModelWrapper<Boolean>> followCategory(long categoryId, boolean isFollowAction) {
        return mRepository.followCategory(categoryId, isFollowAction);
    }

    public MutableLiveData<DeskModelWrapper<DeskCommunityResponse>> getCommunityCategoryDetails(long categoryId) {
        return mRepository.getCommunityCategoryDetails(categoryId);
    }

    /**
     * Always passes false to the repository's list call.
     */
    public MutableLiveData<DeskModelWrapper<DeskCommunityListResponse>> getCommunityList() {
        return mRepository.getCommunityList(false);
    }

    /**
     * Only the first call hits the repository. Later calls return the same LiveData, so observers
     * see any updates the repository posts to it.
     */
    public MutableLiveData<DeskCommunityPreference> getCommunityPreferences() {
        if (communityPreference == null) {
            communityPreference = mRepository.getCommunityPreference();
        }
        return communityPreference;
    }

    public MutableLiveData<DeskModelWrapper<List<Long>>> getFollowingCategoriesList() {
        return mRepository.getFollowingCategoriesList();
    }

    public void init(DeskBaseRepository repository) {
        this.mRepository = repository;
    }

    /**
     * An overload keyed by portal id that returns a plain list with no DeskModelWrapper around it.
     */
    public MutableLiveData<List<DeskCommunityResponse>> getCommunityList(long portalId) {
        return mRepository.getCommunityList(portalId);
    }
}
