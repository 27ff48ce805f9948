/*
 * Request body for MailChimpService.subscribe. The caller fills the email address, status string,
 * language and a MergeFields object through the setters, and Gson writes them under the snake_case
 * keys shown.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

public class SubscribeRequest{

	@SerializedName("email_address")
	private String emailAddress;

	@SerializedName("status")
	private String status;

	@SerializedName("merge_fields")
	private MergeFields mergeFields;

	@SerializedName("language")
	private String language;

	public SubscribeRequest() {
	}

	public void setEmailAddress(String emailAddress){
		this.emailAddress = emailAddress;
	}

	public String getEmailAddress(){
		return emailAddress;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public MergeFields getMergeFields() {
		return mergeFields;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMergeFields(MergeFields mergeFields){
		this.mergeFields = mergeFields;
	}

	/**
	 * Unlike the other models, this lists the Java field names rather than the JSON keys, and it
	 * prints mergeFields without quotes through that object's own toString.
	 */
	@Override
	public String toString() {
		return "SubscribeRequest{" +
				"emailAddress='" + emailAddress + '\'' +
				", status='" + status + '\'' +
				", mergeFields=" + mergeFields +
				", language='" + language + '\'' +
				'}';
	}
}
