/*
 * Groups the two MP4 renditions of a Streamable video: the standard one under the key mp4 and the
 * mobile one under mp4-mobile. Either reference stays null when its key is missing from the JSON.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

public class StreamableFiles {

	@SerializedName("mp4")
	private StreamableVideo mp4;

	@SerializedName("mp4-mobile")
	private StreamableVideo mp4Mobile;

	public void setMp4(StreamableVideo mp4){
		this.mp4 = mp4;
	}

	public StreamableVideo getMp4(){
		return mp4;
	}

	public void setMp4Mobile(StreamableVideo mp4Mobile){
		this.mp4Mobile = mp4Mobile;
	}

	public StreamableVideo getMp4Mobile(){
		return mp4Mobile;
	}

	@Override
 	public String toString(){
		return 
			"Files{" + 
			"mp4 = '" + mp4 + '\'' + 
			",mp4-mobile = '" + mp4Mobile + '\'' + 
			"}";
		}
}
