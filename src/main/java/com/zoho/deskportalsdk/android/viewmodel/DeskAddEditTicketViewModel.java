/*
 * Builds request bodies for ticket replies, drafts and comments, and passes them with ticket ids
 * to the repository. The repository's LiveData comes back to the caller. Replies and drafts send
 * attachment ids under "uploads", while comments send them under "attachmentIds"; formDataObject
 * chooses the key from its threadAction argument. init must set the repository before any call.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskAddEditTicketViewModel extends ViewModel {

    private DeskBaseRepository mRepository;
    private LiveData<DeskModelWrapper<DeskTicketThreadResponse>> mThreadDetails;
    private MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadResponse;

    /**
     * threadAction 1 gives the comment shape with "attachmentIds". isDraft is passed as false, so
     * no draft flag is sent.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> addComment(String ticketId, String content, List<DeskAttachment> attachmentCollection) {
        JsonObject formDataObject = formDataObject(content, false, attachmentCollection, 1);
        return mRepository.addComment(ticketId, formDataObject);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> deleteComment(String ticketId, String commentId) {
        return mRepository.deleteComment(ticketId, commentId);
    }

    /**
     * Stores the latest thread LiveData in a field; each call fetches again rather than reusing
     * the stored one.
     */
    public LiveData<DeskModelWrapper<DeskTicketThreadResponse>> getThreadDetails(String ticketId, String threadId) {
        mThreadDetails = mRepository.getThreadDetails(ticketId, threadId);
        return mThreadDetails;
    }

    public void init(DeskBaseRepository repository) {
        this.mRepository = repository;
    }

    /**
     * threadAction 0 puts attachment ids under "uploads". "isDraft" is added only when isDraft is
     * true.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> reply(String ticketId, String content, List<DeskAttachment> attachmentCollection, boolean isDraft) {
        JsonObject formDataObject = formDataObject(content, isDraft, attachmentCollection, 0);
        return mRepository.reply(ticketId, formDataObject);
    }

    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> updateComment(String ticketId, String commentId, String content, List<DeskAttachment> attachmentCollection) {
        JsonObject formDataObject = formDataObject(content, false, attachmentCollection, 1);
        return mRepository.updateComment(ticketId, commentId, formDataObject);
    }

    /**
     * commentId is passed as the id of the draft being updated, and the body takes the reply shape
     * with "uploads".
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> updateDraft(String ticketId, String commentId, String content, List<DeskAttachment> attachmentCollection, boolean isDraft) {
        JsonObject formDataObject = formDataObject(content, isDraft, attachmentCollection, 0);
        return mRepository.updateDraft(ticketId, commentId, formDataObject);
    }

    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachments(String ticketId, String threadId, Uri uri, int action) {
        return mRepository.uploadAttachment(ticketId, threadId, uri, action);
    }

    /**
     * For example, content "hi", draft true, ids [5] and action 0 give
     * {"content":"hi","isDraft":true,"uploads":[5]}. With action 1 and draft false it gives
     * {"content":"hi","attachmentIds":[5]}. The list must be non-null.
     */
    private JsonObject formDataObject(String content, boolean draftObj, List<DeskAttachment> attachmentCollection, int threadAction) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", content);
        if (draftObj) {
            jsonObject.addProperty("isDraft", draftObj);
        }
        JsonArray attachments = new JsonArray();
        for (int i = 0; i < attachmentCollection.size(); i++) {
            attachments.add(attachmentCollection.get(i).getId());
        }
        if (threadAction == 1) { //Comment
            jsonObject.add("attachmentIds", attachments);
        } else {
            jsonObject.add("uploads", attachments);
        }
        return jsonObject;
    }
}
