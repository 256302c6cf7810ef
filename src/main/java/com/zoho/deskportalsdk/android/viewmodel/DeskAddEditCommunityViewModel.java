/*
 * Builds the request body for adding or editing a community comment and hands it to the
 * repository. It also forwards community attachment uploads. Both calls return the repository's
 * LiveData and keep it in a field. init must supply the repository before either call is used.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskAddEditCommunityViewModel extends ViewModel {

    private DeskBaseRepository mRepository;
    private MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> deskForumCommentResponse;
    private MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadResponse;

    /**
     * Produces {"content": ..., "attachmentIds": [ids in list order]}. An empty list gives an
     * empty array, and the list must not be null.
     */
    private JsonObject formDataObject(String content, List<DeskAttachment> attachmentCollection) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", content);
        JsonArray attachments = new JsonArray();
        for (int i = 0; i < attachmentCollection.size(); i++) {
            attachments.add(attachmentCollection.get(i).getId());
        }
        jsonObject.add("attachmentIds", attachments);
        return jsonObject;
    }

    /**
     * The same call covers add and edit. action and commentId pass straight to the repository,
     * which decides which of the two it is.
     */
    public MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> addEditCommunityComment(long categoryId, long topicId, long commentId, String content, List<DeskAttachment> attachmentCollection, int action) {
        JsonObject formDataObject = formDataObject(content, attachmentCollection);
        deskForumCommentResponse = mRepository.addEditCommunityComment(categoryId, topicId, commentId,formDataObject, action);
        return deskForumCommentResponse;
    }

    public void init(DeskBaseRepository repository) {
        this.mRepository = repository;
    }

    /**
     * Each call replaces the stored upload LiveData with a new one from the repository.
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachments(String type, String location, Uri uri, int action) {
        uploadResponse = mRepository.uploadCommunityAttachment(type, location, uri, action);
        return uploadResponse;
    }
}
