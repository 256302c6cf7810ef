/*
 * Supports ticket creation and the ticket list by forwarding requests for tickets, departments,
 * ticket fields, validation rules, products, uploads, closing and priority changes to a
 * DeskBaseRepository set by init. The ticket list and the department list are kept in LiveData
 * fields and reused; every other call returns a new holder from the repository.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskProductResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.network.DeskValidationRuleResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.ArrayList;

public class DeskNewTicketViewModel extends ViewModel {

    private MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> mDepartments;

    private MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> mTicketFielsList;

    private DeskBaseRepository mRepository;
    /**
     * Ticket list holder, passed back to the repository on later pages.
     */
    private MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> ticketsResponse;

    public void init(DeskBaseRepository repository) {

        this.mRepository = repository;

    }

    public LiveData<DeskModelWrapper<DeskTicketsResponse>> getTicketsList(int from, boolean isFromDraft) {
        // Refetches when nothing is cached, for a page past the first (from above 1), or when
        // coming from a draft; a repeat call with from 1 and not from a draft returns the cached
        // list.
        if (ticketsResponse == null || from > 1 || isFromDraft) {
            ticketsResponse = mRepository.getTickets(from, ticketsResponse);
        }
        return ticketsResponse;
    }


    public MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> getDepartmentsList() {

        // Departments are fetched once and then reused for the life of this view model.
        if (mDepartments == null) {

            mDepartments = mRepository.getDepartmentsList();
        }

        return mDepartments;

    }

    public MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> getTicketsFieldsList(long departmentId) {
        // Not cached, so choosing another department fetches its fields again.
        return mRepository.getTicketFields(departmentId, false);
    }

    public MutableLiveData<DeskModelWrapper<ArrayList<DeskValidationRuleResponse>>> getValidationRules(long departmentId) {
        return mRepository.getValidationRules(departmentId);
    }

    public MutableLiveData<ArrayList<DeskProductResponse>> getProductsList(long departmentId) {
        return mRepository.getProducts(departmentId);
    }

    /**
     * formData is sent as given; isPublish is passed through to the repository unchanged.
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketResponse>> createNewTicket(JsonObject formData, boolean isPublish) {
        return mRepository.createNewTicket(formData, isPublish);
    }

    public MutableLiveData<DeskModelWrapper<DeskAttachment>> upload(String contentType, String fileName, Uri uri, int uploadType) {
        return mRepository.uploadAttachment(contentType, fileName, uri, uploadType);

    }

    public MutableLiveData<DeskModelWrapper<Boolean>> closeTicket(String ticketId, String closeMessage) {

        return mRepository.closeTicket(ticketId, closeMessage);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> updatePriority(String ticketId, String priority) {
        return mRepository.updatePriority(ticketId, priority);
    }

}
