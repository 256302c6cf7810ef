package com.zoho.deskportalsdk.android.contract;

import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;

import java.util.List;

/**
 * What the community screens hand to the screen that holds them.
 */
public interface DeskCommunityContract {

    void showError(String errorMsg);

    void setCommunityList(List<DeskCommunityResponse> categoriesList);

    void setForumList(List<DeskForumResponse> response, int position, String forumCategoryName);
}
