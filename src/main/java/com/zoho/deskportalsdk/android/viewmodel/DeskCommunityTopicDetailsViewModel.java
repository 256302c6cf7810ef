/*
 * Serves a community topic screen by forwarding topic, comment, vote, follow, move, draft and
 * upload requests to a DeskBaseRepository, which init must supply before any other call. Topic
 * details and the comment list are cached in LiveData fields, so repeat requests reuse them. The
 * local update methods (onNewCommentAdded, onTopicUpdated, resetTopicDetails,
 * removeCommentFromList) edit those cached objects in place after a server action. New and edited
 * topics are sent as a JSON body that formDataObject builds from the form fields.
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
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftListResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityTopicDetailsViewModel extends ViewModel {

    private DeskBaseRepository mDetailsRepo;
    /**
     * Top-level comments of the open topic, each possibly carrying its own replies list;
     * getTopicComments fills it and the comment-editing methods below change it in place.
     */
    private MutableLiveData<List<DeskForumCommentResponse>> mTopicComments;
    /**
     * Cached topic details; getTopicDetails replaces it only while it holds no data, and resetData
     * drops it.
     */
    private MutableLiveData<DeskModelWrapper<DeskForumResponse>> mTopicDetails;
    private MutableLiveData<DeskCommunityTopicDraftListResponse> topicDraftList;
    private MutableLiveData<DeskForumResponse> singleTopic;
    private MutableLiveData<DeskModelWrapper<DeskForumResponse>> forumResponse;
    private MutableLiveData<Boolean> isDeleted;
    private MutableLiveData<DeskCommunityResponse> parentId;
    private MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadResponse;

    public DeskCommunityTopicDetailsViewModel() {}

    public void init(DeskBaseRepository detailsRepo) {
        this.mDetailsRepo = detailsRepo;
    }

    /**
     * Builds the topic request body with keys subject, content, type, optional categoryId,
     * isDraft, attachmentIds (the ids of the attachments) and tags; empty lists give empty arrays,
     * and both lists must be non-null.
     */
    private JsonObject formDataObject(String subject, String content, String type, long categoryId, boolean isDraft, List<DeskAttachment> attachments, List<String> tags) {
        JsonObject object = new JsonObject();
        object.addProperty("subject", subject);
        object.addProperty("content", content);
        object.addProperty("type", type);
        // A categoryId of 0 means none, so the key is left out of the body rather than sent as 0.
        if (categoryId != 0) {
        object.addProperty("categoryId", categoryId);

        }
        object.addProperty("isDraft", isDraft);
        JsonArray attachmentArr = new JsonArray();
        for (int i = 0; i < attachments.size(); i++) {
            DeskAttachment attachment = attachments.get(i);
            attachmentArr.add(attachment.getId());
        }
        object.add("attachmentIds", attachmentArr);
        JsonArray tagsArr = new JsonArray();
        for (int i = 0; i < tags.size(); i++) {
            tagsArr.add(tags.get(i));

        }
        object.add("tags", tagsArr);
        return object;
    }


    /**
     * Keeps the returned holder in forumResponse as well as handing it to the caller.
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> addNewTopic(String subject, String content, String type, long categoryId, boolean isDraft, List<DeskAttachment> attachments, List<String> tags) {
        forumResponse = mDetailsRepo.addNewTopic(formDataObject(subject, content, type, categoryId, isDraft, attachments, tags));
        return forumResponse;
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> deleteTopicComment(long topicId, long commentId, long replyId) {
        return mDetailsRepo.deleteTopicComment(topicId, commentId, replyId);
    }
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteTopic(String topicId) {
        return mDetailsRepo.deleteTopic(topicId);
    }

    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> updateTopic(long topicId, String subject, String content, String type, boolean isDraft, List<DeskAttachment> attachments, List<String> tags) {
        // Passes categoryId 0, so an update body never carries a categoryId; moving a topic goes
        // through moveTopic instead.
        forumResponse = mDetailsRepo.updateTopic(topicId, formDataObject(subject, content, type, 0, isDraft, attachments, tags));
        return forumResponse;
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> voteTopic(long topicId) {
        return mDetailsRepo.voteTopic(topicId);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> followTopic(long topicId, boolean isFollowed) {
        return mDetailsRepo.followTopic(topicId, isFollowed);
    }

    public MutableLiveData<DeskCommunityResponse> getParentId(long categoryId) {
        parentId = mDetailsRepo.getParentId(categoryId);
        return parentId;
    }

    public MutableLiveData<DeskForumResponse> getSingleTopic(String topicId) {
        singleTopic = mDetailsRepo.getSingleTopic(topicId);
        return singleTopic;
    }

    public LiveData<DeskModelWrapper<DeskForumResponse>> getTopicDetails(long topicId) {
        // Fetches again only while the cache is missing or holds no data, for example after a
        // failed load; once data is present, the same holder is returned whatever topicId is
        // passed.
        if (mTopicDetails == null || mTopicDetails.getValue() == null || mTopicDetails.getValue().getData() == null) {
            mTopicDetails = mDetailsRepo.getTopicDetails(topicId);
        }
        return mTopicDetails;
    }

    public void resetTopicDetails() {
        // Only acts when details are loaded; clearing the content-loaded flag and setting the same
        // wrapper again makes observers run and redraw the content.
        if (mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null) {
            DeskModelWrapper<DeskForumResponse> data = mTopicDetails.getValue();
            DeskForumResponse detailsResponse = data.getData();
            detailsResponse.isContentLoaded(false);
            data.setData(detailsResponse);
            mTopicDetails.setValue(data);
        }

    }

    public MutableLiveData<Boolean> moveTopic(long topicId, long categoryId) {
        JsonObject categoryObj = new JsonObject();
        categoryObj.addProperty("categoryId", categoryId);
        return mDetailsRepo.moveTopic(topicId, categoryObj);
    }

    public MutableLiveData<List<DeskForumCommentResponse>> getTopicComments(long topicId, int page, int limit) {
        // Reads as (no list yet and page 1) or any later page. Page 1 with a cached list reuses
        // it, while page 2 passes the existing holder so the repository can work with the earlier
        // results.
        if (mTopicComments == null && page == 1 || page > 1) {
            mTopicComments = mDetailsRepo.getTopicComments(topicId, page, limit, mTopicComments);
        }
        return mTopicComments;

    }

    public MutableLiveData<DeskCommunityTopicDraftListResponse> getTopicDraftList(int page, int limit) {
        topicDraftList = mDetailsRepo.getDraftList(page, limit);
        return topicDraftList;
    }

    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachments(String contentType, String fileName, Uri uri, int uploadType) {
        return mDetailsRepo.uploadCommunityAttachment(contentType, fileName, uri, uploadType);

    }
    public MutableLiveData<List<DeskCommunityResponse>> getCommunityList(long categoryId) {
        return mDetailsRepo.getCommunityList(categoryId);
    }
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskCommunityResponse>>> getCreateTopicCommunityList() {
        return mDetailsRepo.getCreateTopicCommunityList();
    }

    // Returns the list position at which the new comment or reply ends up
    public int onNewCommentAdded(DeskForumCommentResponse newComment, int position) {
        boolean isReplied = false;
        int countPosition = 0;
        if (mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null) {
            DeskModelWrapper<DeskForumResponse> data = mTopicDetails.getValue();
            DeskForumResponse topicResponse = mTopicDetails.getValue().getData();
            // Bumps the cached comment count by one and clears the content-loaded flag, so the
            // header updates without another request.
            topicResponse.setCommentCount(topicResponse.getCommentCount()+1);
            topicResponse.isContentLoaded(false);
            data.setData(topicResponse);
            mTopicDetails.setValue(data);

        }

        if (mTopicComments != null && mTopicComments.getValue() != null) {
            List<DeskForumCommentResponse> topicCommentsList = mTopicComments.getValue();
            // Walks the top-level comments, counting each one plus its replies. For comments A
            // with 2 replies and B with none, a reply to B counts A as 1+2=3 and B as 4; 4 is the
            // index just after B's existing replies when each comment is followed by its replies
            // in one flat list.
            for (DeskForumCommentResponse topicComment : topicCommentsList) {
                countPosition++;
                if (topicComment.getReplies() != null) {
                    countPosition = countPosition+topicComment.getReplies().size();
                }
                // Each comment visited up to the match is marked as not loaded.
                topicComment.setContentLoaded(false);
                // A new comment whose commentId equals a listed comment's id is a reply to that
                // comment and is added to the end of its replies.
                if (newComment.getCommentId() == topicComment.getId()) {
                    List<DeskForumCommentResponse> replies = new ArrayList<>();
                    if (topicComment.getReplies() != null) {
                        replies = topicComment.getReplies();

                    }
                    replies.add(newComment);
                    topicComment.setReplies(replies);
                    isReplied = true;
                    break;
                }


            }
            // Not a reply, so it becomes a top-level comment at the caller's position, and that
            // position is returned.
            if (!isReplied) {
                topicCommentsList.add(position, newComment);
                countPosition = position;

            }
            mTopicComments.setValue(topicCommentsList);

        }

        return countPosition;
    }

    public void onTopicUpdated(DeskForumResponse topic) {
        if (mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null) {
            DeskModelWrapper<DeskForumResponse> data = mTopicDetails.getValue();
            data.setData(topic);
            mTopicDetails.setValue(data);
        }
    }

    /**
     * topicId is compared with the ids of top-level comments; a commentId above 0 removes the
     * reply with that id from the matching comment, while 0 or less removes the top-level comment
     * itself.
     */
    public void removeCommentFromList(long topicId, long commentId) {
        if (mTopicComments != null && mTopicComments.getValue() != null) {
            List<DeskForumCommentResponse> topicCommentsList = mTopicComments.getValue();
            // replyIndex ends as the index of the matching reply, and commentIndex as the index of
            // the matching top-level comment.
            int replyIndex = 0;
            int commentIndex = 0;
            for (DeskForumCommentResponse topicComment : topicCommentsList) {
                if (topicComment.getId() == topicId) {
                    if (commentId > 0) {
                        List<DeskForumCommentResponse> replies = topicComment.getReplies();
                        if (replies != null) {
                            for (DeskForumCommentResponse comment : replies) {
                                if (comment.getId() == commentId) {
                                    break;
                                } else {
                                    replyIndex++;
                                }
                            }
                            replies.remove(replyIndex);
                            topicComment.setReplies(replies);
                            topicCommentsList.set(commentIndex, topicComment);
                        }
                    }
                    break;
                } else {
                    commentIndex++;
                }

            }
            // For a top-level delete, commentIndex is the matching comment's index because the
            // loop stopped there.
            if (commentId <= 0) {
                topicCommentsList.remove(commentIndex);
            }
        }
    }
    /**
     * Dropping the cached details makes the next getTopicDetails call fetch again.
     */
    public void resetData() {
        mTopicDetails = null;
    }

}
