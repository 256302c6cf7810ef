package com.zoho.deskportalsdk.android.contract;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the knowledge-base screens and their adapters call on each other.
 */
public interface DeskHelpContract {

    /**
     * A screen of knowledge-base categories and articles, with search.
     */
    interface Category {

        void setCategoryAndSolution(DeskModelWrapper<HashMap> deskModelWrapper);

        void setCategoryData(String contentTitle, long contentId, long parentId);

        void openSolution(long articleId, String articleTitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);

        /**
         * An article picked from a list, where the row knows only its id.
         */
        default void openSolution(long articleId) {
            openSolution(articleId, null, ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST);
        }

        void retry();

        void showError(String error);

        void showHideDownloadProgress(boolean show);

        void searchFromServer(String query);

        void searchResponse(ArrayList<DeskSolutionResponse> deskModelWrapper, String query);
    }
}
