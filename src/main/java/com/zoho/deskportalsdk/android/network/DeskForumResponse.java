package com.zoho.deskportalsdk.android.network;

import com.zoho.deskportalsdk.android.model.DeskAttachment;
import java.util.ArrayList;

/**
 * A community topic.
 */
public class DeskForumResponse {

    private long id;

    private long categoryId;

    private String subject;

    private String content;

    private String type;

    private String status;

    private String createdTime;

    private String modifiedTime;

    private String permalink;

    private int commentCount;

    private int likeCount;

    private boolean isFollowing;

    private boolean isVoted;

    private DeskForumCreator creator;

    private ArrayList<DeskAttachment> attachments;

    private ArrayList<String> tag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }

    public DeskForumCreator getCreator() {
        return creator;
    }

    public void setCreator(DeskForumCreator creator) {
        this.creator = creator;
    }

    public ArrayList<DeskAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<DeskAttachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    private transient boolean contentLoaded;

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public void isContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }
}
