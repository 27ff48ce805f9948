/*
 * Mutable holder for a JSON object read or written by Gson, where each field's @SerializedName
 * gives its snake_case key. It keeps raw values only: timestamps and due times stay strings,
 * numeric codes stay ints, and email and tag groups stay string lists. Nothing is parsed or
 * checked. Every field has a plain getter and setter, and toString prints all of them under the
 * JSON key names.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, which Gson can use to create an instance before
 * filling fields reflectively.
 */
public class FeedbackResponse {

    /**
     * A single string here, while cc, forward and reply-cc addresses are lists.
     */
    @SerializedName("to_emails")
    private String toEmails;

    /**
     * Lists are null, not empty, when their key is missing from the JSON, because the fields have
     * no initial value.
     */
    @SerializedName("attachments")
    private List<String> attachments;

    /**
     * Held as a String, unlike id, company_id and requester_id, which are ints, so the two groups
     * cannot be compared without conversion.
     */
    @SerializedName("responder_id")
    private String responderId;

    @SerializedName("subject")
    private String subject;

    /**
     * Kept as the raw text from the JSON; this class parses no dates.
     */
    @SerializedName("due_by")
    private String dueBy;

    /**
     * Booleans default to false and ints to 0 when their key is absent, so a missing value cannot
     * be told apart from false or 0.
     */
    @SerializedName("fr_escalated")
    private boolean frEscalated;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("description")
    private String description;

    /**
     * An integer code whose meaning is not mapped here; priority and status work the same way.
     */
    @SerializedName("source")
    private int source;

    @SerializedName("type")
    private String type;

    @SerializedName("cc_emails")
    private List<String> ccEmails;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Kept apart from cc_emails; the class never merges the two lists.
     */
    @SerializedName("reply_cc_emails")
    private List<String> replyCcEmails;

    @SerializedName("product_id")
    private String productId;

    /**
     * The object's own numeric id, separate from the requester, company and responder ids.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("fwd_emails")
    private List<String> fwdEmails;

    @SerializedName("urgent")
    private boolean urgent;

    @SerializedName("email_config_id")
    private String emailConfigId;

    @SerializedName("company_id")
    private int companyId;

    @SerializedName("description_text")
    private String descriptionText;

    @SerializedName("fr_due_by")
    private String frDueBy;

    @SerializedName("priority")
    private int priority;

    @SerializedName("tags")
    private List<String> tags;

    /**
     * Separate from fr_escalated; each flag is stored exactly as given.
     */
    @SerializedName("is_escalated")
    private boolean isEscalated;

    @SerializedName("group_id")
    private String groupId;

    @SerializedName("spam")
    private boolean spam;

    /**
     * An int, so the JSON value must be numeric for Gson to read it into this field.
     */
    @SerializedName("requester_id")
    private int requesterId;

    @SerializedName("status")
    private int status;

    public void setToEmails(String toEmails) {
        this.toEmails = toEmails;
    }

    public String getToEmails() {
        return toEmails;
    }

    /**
     * The setter stores the given list reference and the getter returns it, so changes a caller
     * makes through either show up in this object.
     */
    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setResponderId(String responderId) {
        this.responderId = responderId;
    }

    public String getResponderId() {
        return responderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setDueBy(String dueBy) {
        this.dueBy = dueBy;
    }

    public String getDueBy() {
        return dueBy;
    }

    public void setFrEscalated(boolean frEscalated) {
        this.frEscalated = frEscalated;
    }

    public boolean isFrEscalated() {
        return frEscalated;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setCcEmails(List<String> ccEmails) {
        this.ccEmails = ccEmails;
    }

    public List<String> getCcEmails() {
        return ccEmails;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setReplyCcEmails(List<String> replyCcEmails) {
        this.replyCcEmails = replyCcEmails;
    }

    public List<String> getReplyCcEmails() {
        return replyCcEmails;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * No range check; any int, including 0 or a negative value, is accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setFwdEmails(List<String> fwdEmails) {
        this.fwdEmails = fwdEmails;
    }

    public List<String> getFwdEmails() {
        return fwdEmails;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setEmailConfigId(String emailConfigId) {
        this.emailConfigId = emailConfigId;
    }

    public String getEmailConfigId() {
        return emailConfigId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getCompanyId() {
        return companyId;
    }

    /**
     * Stored apart from description; the class does not derive one from the other.
     */
    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setFrDueBy(String frDueBy) {
        this.frDueBy = frDueBy;
    }

    public String getFrDueBy() {
        return frDueBy;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setIsEscalated(boolean isEscalated) {
        this.isEscalated = isEscalated;
    }

    public boolean isIsEscalated() {
        return isEscalated;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setSpam(boolean spam) {
        this.spam = spam;
    }

    public boolean isSpam() {
        return spam;
    }

    public void setRequesterId(int requesterId) {
        this.requesterId = requesterId;
    }

    public int getRequesterId() {
        return requesterId;
    }

    /**
     * No check that status holds a known code; values pass through unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes, numbers and booleans included. Null fields print as
        // 'null' through string concatenation, and a set list prints via its own toString, e.g.
        // tags = '[a, b]'.
        return
                "FeedbackResponse{" +
                        "to_emails = '" + toEmails + '\'' +
                        ",attachments = '" + attachments + '\'' +
                        ",responder_id = '" + responderId + '\'' +
                        ",subject = '" + subject + '\'' +
                        ",due_by = '" + dueBy + '\'' +
                        ",fr_escalated = '" + frEscalated + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",description = '" + description + '\'' +
                        ",source = '" + source + '\'' +
                        ",type = '" + type + '\'' +
                        ",cc_emails = '" + ccEmails + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",reply_cc_emails = '" + replyCcEmails + '\'' +
                        ",product_id = '" + productId + '\'' +
                        ",id = '" + id + '\'' +
                        ",fwd_emails = '" + fwdEmails + '\'' +
                        ",urgent = '" + urgent + '\'' +
                        ",email_config_id = '" + emailConfigId + '\'' +
                        ",company_id = '" + companyId + '\'' +
                        ",description_text = '" + descriptionText + '\'' +
                        ",fr_due_by = '" + frDueBy + '\'' +
                        ",priority = '" + priority + '\'' +
                        ",tags = '" + tags + '\'' +
                        ",is_escalated = '" + isEscalated + '\'' +
                        ",group_id = '" + groupId + '\'' +
                        ",spam = '" + spam + '\'' +
                        ",requester_id = '" + requesterId + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
