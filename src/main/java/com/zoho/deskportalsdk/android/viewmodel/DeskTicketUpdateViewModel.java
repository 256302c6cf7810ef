/*
 * Sends ticket close, priority and comment-delete requests through a DeskBaseRepository set by
 * init; only deleteComment returns its result holder.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

public class DeskTicketUpdateViewModel extends ViewModel{

    private DeskBaseRepository repository;

    public void init(DeskBaseRepository repository) {
        this.repository = repository;

    }
    
    public void closeTicket(String ticketId) {

        // Closes with a null message, and the result holder is dropped.
        repository.closeTicket(ticketId, null);

    }
    
    public void updatePriority(String ticketId, String priority) {

        // The result holder is dropped, so callers cannot observe this change.
        repository.updatePriority(ticketId, priority);
    }
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteComment(String ticketId, String commentId) {
        return repository.deleteComment(ticketId, commentId);
    }
}
