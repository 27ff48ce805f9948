package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body sent by FreshDeskService.createTicket: the requester's address, a subject and the message.
 * status and priority are the ticket system's integer codes.
 */
public class FeedbackRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("subject")
    private String subject;

    @SerializedName("description")
    private String description;

    @SerializedName("status")
    private int status;

    @SerializedName("priority")
    private int priority;

    public FeedbackRequest() {
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
