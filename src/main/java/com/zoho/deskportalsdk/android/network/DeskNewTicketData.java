package com.zoho.deskportalsdk.android.network;

/**
 * A ticket that a caller builds for addTicket / addGuestTicket (a guest also gives an email and a name); departmentId -1 means none is set.
 */
public class DeskNewTicketData {

    private long departmentId;

    private String subject;

    private String description;

    private String email;

    private String contactName;

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public DeskNewTicketData() {
        departmentId = -1;
    }
}
