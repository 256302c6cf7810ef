/*
 * Represents a forum comment with its creator, attachments and nested replies as parsed by Gson,
 * plus local state set through setters: a content-loaded flag, forum id, reply flag and comment
 * id. Parcelable covers only id, created time, content, attachments and creator, written and read
 * in that order. Every other field returns to its default after a parcel round trip.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskForumCommentResponse implements Parcelable {
    /**
     * Starts as an empty creator, so getCreator is non-null when the key is absent.
     */
    @Expose
    @SerializedName("creator")
    private DeskForumCreator creator = new DeskForumCreator();
    @Expose
    @SerializedName("modifiedTime")
    private String modifiedTime;
    @Expose
    @SerializedName("createdTime")
    private String createdTime;
    @Expose
    @SerializedName("attachments")
    private List<DeskAttachmentResponse> attachments = new ArrayList<>();
    /**
     * Not initialized, so it is null when the JSON has no replies; nested replies use this same
     * class.
     */
    @Expose
    @SerializedName("replies")
    private List<DeskForumCommentResponse> replies;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("id")
    private long id;

    /**
     * These four fields have no serialized name and start as false or -1 until setters assign
     * them. -1 marks an unset forum or comment id.
     */
    private boolean isContentLoaded = false;
    private long forumId = -1;
    private boolean isReply = false;
    private long commentId = -1;

    public DeskForumCommentResponse() {

    }

    /**
     * Must read in writeToParcel's order: id, createdTime, content, attachments, creator.
     */
    public DeskForumCommentResponse(Parcel in) {
        id = in.readLong();
        createdTime = in.readString();
        content = in.readString();
        // Appends into the list from the field initializer, rebuilding each entry with the
        // attachment class's loader.
        in.readList(attachments, DeskAttachmentResponse.class.getClassLoader());
        // Replaces the default creator with the parceled one, which is null if null was written.
        creator = in.readParcelable(DeskForumCreator.class.getClassLoader());
    }

    public static final Creator<DeskForumCommentResponse> CREATOR = new Creator<DeskForumCommentResponse>() {
        @Override
        public DeskForumCommentResponse createFromParcel(Parcel in) {
            return new DeskForumCommentResponse(in);
        }

        @Override
        public DeskForumCommentResponse[] newArray(int size) {
            return new DeskForumCommentResponse[size];
        }
    };

    public List<DeskAttachmentResponse> getAttachments() {
        return attachments;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public DeskForumCreator getCreator() {
        return creator;
    }

    public long getId() {
        return id;
    }

    /**
     * Null after unparceling, because modifiedTime is not written to the Parcel.
     */
    public String getModifiedTime() {
        return modifiedTime;
    }

    public List<DeskForumCommentResponse> getReplies() {
        return replies;
    }

    public String getStatus() {
        return status;
    }

    public boolean isContentLoaded() {
        return isContentLoaded;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setAttachments(List<DeskAttachmentResponse> attachments) {
        this.attachments = attachments;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentLoaded(boolean contentLoaded) {
        isContentLoaded = contentLoaded;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(DeskForumCreator creator) {
        this.creator = creator;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReplies(List<DeskForumCommentResponse> replies) {
        this.replies = replies;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(createdTime);
        parcel.writeString(content);
        parcel.writeList(attachments);
        // Passes the flags through so the creator writes itself with the same options.
        parcel.writeParcelable(creator, i);
    }
}
