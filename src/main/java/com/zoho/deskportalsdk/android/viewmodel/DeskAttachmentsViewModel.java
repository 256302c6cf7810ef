/*
 * Fetches attachment data for one kind of owner, such as an article, topic, topic comment, ticket
 * thread or ticket comment. The kind is chosen once through init. getAttachment picks the matching
 * repository call from that type and caches the returned LiveData, so later calls reuse it until a
 * result carrying an error model forces a new fetch.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;

import java.util.HashMap;

public class DeskAttachmentsViewModel extends ViewModel {

    /**
     * One of the DeskConstants attachment kinds; it decides which repository method getAttachment
     * calls.
     */
    private int type;
    private MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponse;
    private DeskBaseRepository repository;

    public DeskAttachmentsViewModel() {

    }

    /**
     * Fetches only when nothing is cached or the cached value has an error model. Otherwise it
     * returns the cached LiveData, even if id or contentId differ. An unknown type leaves the
     * result null. contentId is used only for topic comments, ticket threads and ticket comments.
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getAttachment(long id, long contentId, DeskAttachmentResponse deskAttachmentResponse) {
        if (attachmentResponse == null || ((attachmentResponse.getValue() != null) && attachmentResponse.getValue().getErrorModel() != null)) {
            switch (type) {
                case DeskConstants.ARTICLE_ATTACHMENT:
                    //Solution attachment
                    attachmentResponse = repository.getSolutionAttachment(id, deskAttachmentResponse);
                    break;
                case DeskConstants.TOPIC_ATTACHMENT:
                    //Topic attachment
                    attachmentResponse = repository.getTopicAttachment(id, deskAttachmentResponse);
                    break;
                case DeskConstants.TOPIC_COMMENT_ATTACHMENT:
                    //Forum Topic comment attachment
                    attachmentResponse = repository.getTopicCommentAttachment(id, contentId, deskAttachmentResponse);
                    break;
                case DeskConstants.TICKET_THREAD_ATTACHMENT:
                    //Ticket thread attachment
                    attachmentResponse = repository.getTicketThreadAttachment(id, contentId, deskAttachmentResponse);
                    break;
                case DeskConstants.TICKET_COMMENT_ATTACHMENT:
                    //Ticket comment attachment
                    attachmentResponse = repository.getTicketCommentAttachment(id, contentId, deskAttachmentResponse);
                    break;
            }
        }
        return attachmentResponse;
    }

    public void init(int type, DeskBaseRepository repository) {
        this.type = type;
        this.repository = repository;
    }
}
