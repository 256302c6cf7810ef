package com.zoho.deskportalsdk.android.network;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

/**
 * One item of a ticket's conversation: a thread or a comment ("type"), with the ticket it belongs
 * to; the stored row's id comes with it.
 */
public class DeskTicketConversationResponse {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int rowId;

    @ColumnInfo(name = "ticketId")
    private Long ticketId;

    @ColumnInfo(name = "type")
    private String type;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
