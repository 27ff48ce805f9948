package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

/**
 * The merge_fields object of SubscribeRequest. The JSON names are the list's merge tags.
 */
public class MergeFields {

	@SerializedName("LANGUAGE")
	private String language;

	@SerializedName("PLATFORM")
	private String platform;

	public MergeFields() {
	}

	public void setLanguage(String language){
		this.language = language;
	}

	public void setPlatform(String platform){
		this.platform = platform;
	}

	@Override
	public String toString() {
		return "MergeFields{" +
				"language='" + language + '\'' +
				", platform='" + platform + '\'' +
				'}';
	}
}
