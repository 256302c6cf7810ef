/*
 * Holds the on/off switches for ticket actions: replying, commenting, editing and deleting
 * comments, and updating a ticket. Each flag has a plain getter and setter, and none of them
 * depends on another.
 */
package com.zoho.deskportalsdk.android.util;

public class ZDeskTicketConfiguration {

    /**
     * Every flag starts as true, so a freshly created configuration allows every action until a
     * setter turns one off.
     */
    private boolean isReplyAllowed = true;
    private boolean isCommentAllowed = true;
    private boolean isTicketUpdateAllowed = true;
    private boolean isCommentEditAllowed = true;
    private boolean isCommentDeleteAllowed = true;

    public boolean isCommentAllowed() {
        return isCommentAllowed;
    }

    public boolean isCommentDeleteAllowed() {
        return isCommentDeleteAllowed;
    }

    public boolean isCommentEditAllowed() {
        return isCommentEditAllowed;
    }

    public boolean isReplyAllowed() {
        return isReplyAllowed;
    }

    public boolean isTicketUpdateAllowed() {
        return isTicketUpdateAllowed;
    }

    public void setCommentAllowed(boolean commentAllowed) {
        isCommentAllowed = commentAllowed;
    }

    public void setCommentDeleteAllowed(boolean commentDeleteAllowed) {
        isCommentDeleteAllowed = commentDeleteAllowed;
    }

    public void setCommentEditAllowed(boolean commentEditAllowed) {
        isCommentEditAllowed = commentEditAllowed;
    }

    public void setReplyAllowed(boolean replyAllowed) {
        isReplyAllowed = replyAllowed;
    }

    public void setTicketUpdateAllowed(boolean ticketUpdateAllowed) {
        isTicketUpdateAllowed = ticketUpdateAllowed;
    }
}
