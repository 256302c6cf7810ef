package com.zoho.deskportalsdk.android.network;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a ticket, stored in DeskTicketComment.
 */
@Entity(tableName = "DeskTicketComment", indices = {@Index(value = "commentId", unique = true)})
public class DeskTicketCommentResponse extends DeskTicketConversationResponse {

    @ColumnInfo(name = "commentId")
    private String id;

    @ColumnInfo(name = "content")
    private String content;

    @ColumnInfo(name = "commenterName")
    private String commenterName;

    @ColumnInfo(name = "commentedTime")
    private String commentedTime;

    @ColumnInfo(name = "modifiedTime")
    private String modifiedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
    }

    public String getCommentedTime() {
        return commentedTime;
    }

    public void setCommentedTime(String commentedTime) {
        this.commentedTime = commentedTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
