/*
 * Top-level body returned by StreamableService.getSource. Gson fills the scalar fields directly
 * and descends through files into StreamableFiles, then into a StreamableVideo for each rendition.
 * Every field also has a setter, so the object can be built by hand. toString prints the whole
 * nested tree because it concatenates the nested objects' own toString output.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

public class StreamableResponse{

	@SerializedName("embed_code")
	private String embedCode;

	@SerializedName("files")
	private StreamableFiles files;

	@SerializedName("source")
	private String source;

	@SerializedName("thumbnail_url")
	private String thumbnailUrl;

	@SerializedName("message")
	private String message;

	@SerializedName("title")
	private String title;

	/**
	 * percent and status are primitive ints, so a missing key reads as 0 rather than null. A
	 * fractional JSON number in either field makes Gson reject the whole response.
	 */
	@SerializedName("percent")
	private int percent;

	@SerializedName("url")
	private String url;

	@SerializedName("status")
	private int status;

	/**
	 * No-argument constructor that Gson calls to create the instance before it fills the fields.
	 */
	public StreamableResponse() {
	}

	public void setEmbedCode(String embedCode){
		this.embedCode = embedCode;
	}

	public String getEmbedCode(){
		return embedCode;
	}

	public void setFiles(StreamableFiles files){
		this.files = files;
	}

	public StreamableFiles getFiles(){
		return files;
	}

	public void setSource(String source){
		this.source = source;
	}

	public String getSource(){
		return source;
	}

	public void setThumbnailUrl(String thumbnailUrl){
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailUrl(){
		return thumbnailUrl;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setPercent(int percent){
		this.percent = percent;
	}

	public int getPercent(){
		return percent;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public String getUrl(){
		return url;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		return 
			"StreamableResponse{" + 
			"embed_code = '" + embedCode + '\'' +
			",files = '" + files + '\'' + 
			",source = '" + source + '\'' + 
			",thumbnail_url = '" + thumbnailUrl + '\'' + 
			",message = '" + message + '\'' + 
			",title = '" + title + '\'' + 
			",percent = '" + percent + '\'' + 
			",url = '" + url + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
