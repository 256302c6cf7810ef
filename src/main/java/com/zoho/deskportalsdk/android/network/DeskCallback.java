/*
 * Defines the callback contract for asynchronous portal operations. Every callback except
 * DeskEventsCallback extends DeskCallback. Each such callback receives either its own success
 * method or onException with a DeskException that carries an error code and a message.
 * DeskEventsCallback stands apart and reports screen and action events instead of results.
 */
package com.zoho.deskportalsdk.android.network;

import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskUploadAttachmentResponse;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * With a single abstract method this base could be a lambda, but each sub-interface adds one more
 * method, so those need a class or an anonymous class.
 */
public interface DeskCallback {
    void onException(DeskException deskException);

    /**
     * Nested in an interface, so it is implicitly public and static; it extends Exception and is
     * therefore checked.
     */
    public static class DeskException extends Exception {

        public DeskException() {

        }

        /**
         * Only this constructor sets errorCode; every other constructor leaves it at 0. The
         * message goes both to Throwable's message and to errorMsg.
         */
        public DeskException(int errorCode, String errorMsg) {
            super(errorMsg);
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public DeskException(String errorMsg) {
            super(errorMsg);
            this.errorMsg = errorMsg;
        }

        /**
         * Neither this constructor nor the Throwable-only one sets errorMsg, so getErrorMsg
         * returns null for both, even when getMessage holds text.
         */
        public DeskException(String message, Throwable cause) {
            super(message, cause);
        }

        public DeskException(Throwable cause) {
            super(cause);
        }

        private int errorCode;
        private String errorMsg;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        /**
         * Changes only errorMsg; getMessage from Throwable keeps the text given at construction.
         */
        public void setMessage(String msg) {
            this.errorMsg = msg;
        }
    }

    public interface DeskTicketsListCallback extends DeskCallback {
        void onTicketsListCompleted(DeskTicketsResponse deskTicketsResponses);
    }

    public interface DeskTicketDetailsCallback extends DeskCallback {
        void onTicketDetailsCompleted(DeskTicketDetailResponse deskTicketDetailResponse);
    }

    public interface DeskTicketThreadsCallback extends DeskCallback {
        void onTicketThreadsCompleted(DeskTicketThreadsResponse deskTicketThreadsResponse);
    }

    public interface DeskTicketThreadCallback extends DeskCallback {
        void onTicketThreadCompleted(DeskTicketThreadResponse deskTicketThreadsResponse);
    }

    public interface DeskAddTicketCallback extends DeskCallback {
        void onTicketAdded(DeskTicketResponse deskTicketResponse);
    }

    /**
     * Its success method shares the name onTicketAdded with DeskAddTicketCallback but takes a
     * thread response, so a class implementing both gets two overloads.
     */
    public interface DeskReplyTicketCallback extends DeskCallback {
        void onTicketAdded(DeskTicketThreadResponse deskTicketThreadResponse);
    }

    public interface DeskSetUserCallback extends DeskCallback {
        void onUserSetSuccess();
    }

    public interface DeskRemoveUserCallback extends DeskCallback {
        void onUserRemoveSuccess();
    }

    /**
     * Does not extend DeskCallback, so it has no onException and, with one method, can be a
     * lambda.
     */
    public interface DeskEventsCallback {
        void onDeskEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent, ZDeskEvents.ActionName actionName, String ticketId, String threadId);
    }

    public interface DeskTicketsFieldsCallback extends DeskCallback {
        void onTicketsFieldsLoaded(DeskTicketFieldList deskFields);
    }

    public interface DeskUploadAttachmentCallback extends DeskCallback {
        void onUploadSuccess(DeskUploadAttachmentResponse deskUploadAttachmentResponse);
    }

    public interface DeskAddGuestTicketCallback extends DeskCallback {
        void onTicketAdded();
    }

    public interface DeskDepartmentsCallback extends DeskCallback {
        void onDepartmentsLoaded(DeskDepartmentsList deskDepartmentsList);
    }

    public interface DeskAttachmentCallback extends DeskCallback {
        void onAttachmentCompleted(InputStream inputStream);
    }

    public interface DeskUpdateProfileCallback extends DeskCallback {
        void onProfileUpdated(JSONObject responseJSON);
    }

    public interface DeskCommunityTopicsListCallback extends DeskCallback {
        void onTopicsListCompleted(DeskTopicsList deskTopicsList);
    }

    public interface DeskCommunityTopicDetailsCallback extends DeskCallback {
        void onTopicDetailsCompleted(DeskForumResponse deskForumsResponse);
    }

    public interface DeskCommunityTopicCommentsCallback extends DeskCallback {
        void onTopicCommentsCompleted(List<DeskForumCommentResponse> deskForumCommentsResponse);
    }

    public interface DeskCommunityCategoriesCallback extends DeskCallback {
        void onCommunityCategoriesCompleted(DeskCommunityCategoriesList deskCommunityCategoryResponse);
    }

    public interface DeskCommunityCategoryCallback extends DeskCallback {
        void onCommunityCategoryCompleted(DeskCommunityResponse deskCommunityResponse);
    }

    public interface DeskProductsCallback extends DeskCallback {
        void onProductsCompleted(DeskProductsList productsList);
    }
}
