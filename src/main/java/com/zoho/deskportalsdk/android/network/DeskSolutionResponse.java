package com.zoho.deskportalsdk.android.network;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.SerializedName;

/**
 * A knowledge-base article, stored in KBArticles; likeOrDislike is 1 after a like and 2 after a dislike.
 */
@Entity(tableName = "KBArticles", indices = {@Index(value = "articleId", unique = true)})
public class DeskSolutionResponse {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int rowId;

    @ColumnInfo(name = "articleId")
    private long id;

    @ColumnInfo(name = "categoryId")
    private long categoryId;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "summary")
    private String summary;

    @ColumnInfo(name = "answer")
    private String answer;

    @ColumnInfo(name = "permalink")
    private String permalink;

    @ColumnInfo(name = "createdTime")
    private String createdTime;

    @ColumnInfo(name = "modifiedTime")
    private String modifiedTime;

    @ColumnInfo(name = "likeCount")
    private int likeCount;

    @ColumnInfo(name = "dislikeCount")
    private int dislikeCount;

    @ColumnInfo(name = "likeOrDislike")
    private int likeOrDislike;

    @ColumnInfo(name = "isVoted")
    private boolean isVoted;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public int getLikeOrDislike() {
        return likeOrDislike;
    }

    public void setLikeOrDislike(int likeOrDislike) {
        this.likeOrDislike = likeOrDislike;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }
}
