/*
 * Loads one knowledge-base article and its attachments and related articles through a
 * DeskBaseRepository set by init, and sends votes on the article. Article details are cached, and
 * a new request is made when nothing is cached or the last result carried an error. A vote updates
 * the counts of the cached article in place before the vote request is sent.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;
import java.util.List;

public class DeskKBArticleDetailsViewModel extends ViewModel {
    
    private DeskBaseRepository repository;
    
    private LiveData<DeskModelWrapper<DeskSolutionResponse>> mSubCategoryAndSolution;
    
    private LiveData<HashMap> mRelatedArticles;
    
    public LiveData<HashMap> getRelatedArticles(String[] solutionIds, long categoryId, long portalId) {
        return repository.getRelatedArticles(solutionIds, categoryId, portalId);
    }
    
    private LiveData<List<DeskAttachmentResponse>> mAttachmentsList;
    
    public void init(DeskBaseRepository deskBaseRepository) {
        
        this.repository = deskBaseRepository;
        
    }
    
    public LiveData<DeskModelWrapper<DeskSolutionResponse>> getArticleDetails(long articleId) {
        
        // A value that is still null, such as during a load, does not trigger a second request;
        // only a missing holder or an error result makes a new one.
        if(mSubCategoryAndSolution == null || (mSubCategoryAndSolution.getValue() != null && mSubCategoryAndSolution.getValue().getErrorModel() != null)) {
            
            mSubCategoryAndSolution = repository.getSolutionDetails(articleId);
            
        }
        
        return mSubCategoryAndSolution;
        
    }
    /**
     * Same caching rule as the numeric overload, with the article given by a string id.
     */
    public LiveData<DeskModelWrapper<DeskSolutionResponse>> getArticleDetails(String articleId) {
        
        if(mSubCategoryAndSolution == null || (mSubCategoryAndSolution.getValue() != null && mSubCategoryAndSolution.getValue().getErrorModel() != null)) {
            
            mSubCategoryAndSolution = repository.getSolutionDetails(articleId);
            
        }
        
        return mSubCategoryAndSolution;
        
    }
    
    public LiveData<List<DeskAttachmentResponse>> getSolutionAttachments(long categoryId) {
        
        // Cached after the first call, so categoryId is used only on that first request.
        if(mAttachmentsList == null) {
            
            mAttachmentsList = repository.getSolutionAttachments(categoryId);
            
        }
        
        return mAttachmentsList;
    }
    
    public MutableLiveData<DeskModelWrapper> updateArticleVote(long articleId,boolean isLike) {
        
        // Only when the article is loaded: marks it voted, stores 1 for a like or 2 for a dislike,
        // and adds one to the matching count so the screen can show the vote before the server
        // answers.
        if(mSubCategoryAndSolution != null && mSubCategoryAndSolution.getValue() != null && mSubCategoryAndSolution.getValue().getData() != null) {
            
            DeskSolutionResponse data = mSubCategoryAndSolution.getValue().getData();
            
            data.setIsVoted(true);
            
            data.setLikeOrDislike(isLike ? 1 : 2);
            
            if(isLike) {
                
                data.setLikeCount(data.getLikeCount() + 1);
                
            } else {
                
                data.setDislikeCount(data.getDislikeCount() + 1);
                
            }
            
            
        }
        
        // The vote request is sent whether or not a cached article was updated.
        return repository.updateArticleVote(articleId, isLike);
        
    }
    
    
}
