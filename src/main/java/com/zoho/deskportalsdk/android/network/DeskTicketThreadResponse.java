package com.zoho.deskportalsdk.android.network;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.SerializedName;

/**
 * A thread (a mail or reply) of a ticket, stored in DeskTicketThread.
 */
@Entity(tableName = "DeskTicketThread", indices = {@Index(value = "threadId", unique = true)})
public class DeskTicketThreadResponse extends DeskTicketConversationResponse {

    @ColumnInfo(name = "threadId")
    private String id;

    @ColumnInfo(name = "content")
    private String content;

    @ColumnInfo(name = "summary")
    private String summary;

    @ColumnInfo(name = "direction")
    private String direction;

    @ColumnInfo(name = "channel")
    private String channel;

    @ColumnInfo(name = "fromEmailAddress")
    private String fromEmailAddress;

    @ColumnInfo(name = "authorName")
    private String authorName;

    @ColumnInfo(name = "createdTime")
    private String createdTime;

    @ColumnInfo(name = "attachmentCount")
    private int attachmentCount;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }
}
