/*
 * Declares the callbacks for reporting a chosen ticket, help center category or article, or
 * community category, subcategory or topic. It also covers opening topic lists and help center
 * subcategories, plus isInTop for a given Fragment and a toolbar progress toggle. Implementers
 * must handle every method.
 */
package com.zoho.deskportalsdk.android.util;

import androidx.fragment.app.Fragment;

import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

public interface DeskFragmentInteraction {

    boolean isInTop(Fragment fragment);
    void showHideToolbarProgress(boolean show, boolean setTitle);
    void onTicketItemSelected(DeskTicketResponse deskTicketResponse);
    void onHelpCenterCategoryItemSelected( String categoryTitle, long categoryId);
    void onHelpCenterArticleItemSelected(long articleId,String articleTitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);
    void onCommunityTopicItemSelected(long topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);
    /**
     * Richer overload that carries curation status, both category ids, title and snippet alongside
     * the topic id.
     */
    void onCommunityTopicItemSelected(long topicId, boolean isCurationStatus, long catId, long subCatId, String topicTitle, String topicSnippet, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);
    void openCommunityTopics(long categoryId, String categoryName, int postCount, int position, boolean isLocked);
    void openHelpcenterSubCategory(String categoryTitle, long categoryId);
    void onCommunityCategoryItemSelected(long categoryId, String title, int postCount, int position, boolean isLocked);
    void onCommunitySubCategoryItemSelected(long subCategoryId, String subCategoryName, int postCount);

}
