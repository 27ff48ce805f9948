/*
 * Describes one MP4 rendition: its url, pixel width and height, duration, size, framerate, bitrate
 * and a status code, each bound to a JSON key of the same name. StreamableFiles holds up to two of
 * these, and toString labels its output Mp4.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

public class StreamableVideo {

	@SerializedName("duration")
	private double duration;

	/**
	 * size, framerate, width, bitrate, status and height are ints, while duration is a double. A
	 * fractional value such as a framerate of 29.97, or a number above 2,147,483,647, makes Gson
	 * fail the parse. A missing key leaves the field at 0.
	 */
	@SerializedName("size")
	private int size;

	@SerializedName("framerate")
	private int framerate;

	@SerializedName("width")
	private int width;

	@SerializedName("bitrate")
	private int bitrate;

	@SerializedName("url")
	private String url;

	@SerializedName("status")
	private int status;

	@SerializedName("height")
	private int height;

	public StreamableVideo() {
	}

	public void setDuration(double duration){
		this.duration = duration;
	}

	public double getDuration(){
		return duration;
	}

	public void setSize(int size){
		this.size = size;
	}

	public int getSize(){
		return size;
	}

	public void setFramerate(int framerate){
		this.framerate = framerate;
	}

	public int getFramerate(){
		return framerate;
	}

	public void setWidth(int width){
		this.width = width;
	}

	public int getWidth(){
		return width;
	}

	public void setBitrate(int bitrate){
		this.bitrate = bitrate;
	}

	public int getBitrate(){
		return bitrate;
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

	public void setHeight(int height){
		this.height = height;
	}

	public int getHeight(){
		return height;
	}

	@Override
 	public String toString(){
		return 
			"Mp4{" + 
			"duration = '" + duration + '\'' + 
			",size = '" + size + '\'' + 
			",framerate = '" + framerate + '\'' + 
			",width = '" + width + '\'' + 
			",bitrate = '" + bitrate + '\'' + 
			",url = '" + url + '\'' +
			",status = '" + status + '\'' + 
			",height = '" + height + '\'' + 
			"}";
		}
}
