/*
 * Serves a ticket conversation screen by forwarding conversation, ticket, comment, draft and
 * thread requests to a DeskBaseRepository set by init. Ticket details are cached after the first
 * load; thread details are fetched again on every call. Draft content and attachment ids are
 * packed into a JSON body by formDataObject.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskTicketConversationsViewModel extends ViewModel {
    
    private DeskBaseRepository repository;
    
    private LiveData<DeskTicketDetailResponse> mTicketDetails;
    private LiveData<DeskModelWrapper<DeskTicketThreadResponse>> mThreadDetails;
    
    public void init(DeskBaseRepository repository) {
        
        this.repository = repository;
        
    }
    
    /**
     * Body with content, isDraft only when true, and uploads as an array of attachment ids; an
     * empty list gives an empty array, and the list must be non-null.
     */
    private JsonObject formDataObject(String content, boolean isDraft, List<DeskAttachment> uploads){
        
        JsonObject object = new JsonObject();
        
        object.addProperty("content", content);
        
        if(isDraft){
            object.addProperty("isDraft", isDraft);
            
        }
        
        JsonArray uploadsArr = new JsonArray();
        
        for(int i=0; i<uploads.size(); i++){
            
            DeskAttachment currAttachment = uploads.get(i);
            
            uploadsArr.add(currAttachment.getId());
            
        }
        
        object.add("uploads", uploadsArr);
        
        return object;
    }
    
    public LiveData<DeskModelWrapper<DeskTicketConversationsResponse>> getConversationList(String ticketId, int limit) {
        
        return repository.getConversations(ticketId, limit);
    }
    public LiveData<DeskModelWrapper<DeskTicketResponse>> getTicketList(String ticketId) {
        
        return repository.getTicketList(ticketId);
    }
    
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteComment(String ticketId, String commentId) {
        
        return repository.deleteComment(ticketId, commentId);
    }
    
    public LiveData<DeskTicketDetailResponse> getTicketDetails(String ticketId) {
        
        // Cached after the first call, so a later ticketId is ignored while this view model lives.
        if(mTicketDetails == null) {
            
            mTicketDetails = repository.getTicketDetails(ticketId);
            
        }
        
        return mTicketDetails;
        
    }
    
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> sendDraft(String ticketId, String draftId, String content, List<DeskAttachment> uploads) {
        
        // isDraft is false, so the body has no isDraft key.
        return repository.updateDraft(ticketId, draftId, formDataObject(content, false, uploads));
    }
    
    public LiveData<DeskModelWrapper<DeskTicketThreadResponse>> getThreadDetails(String ticketId, String threadId) {
        
        // Each call replaces the held thread holder with a new request.
        mThreadDetails = repository.getThreadDetails(ticketId, threadId);
        
        return mThreadDetails;
    }
}
