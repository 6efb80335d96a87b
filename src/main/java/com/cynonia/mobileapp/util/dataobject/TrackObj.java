/*
 * Stores a track record in a serializable bean: time, title and content strings, an int store
 * value and an isSelect string, all with plain accessors.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class TrackObj implements Serializable {
	private static final long serialVersionUID = 1L;

	private String trackTime;
	private String trackTitle;
	private String trackContent;
	/**
	 * This is the only primitive field, so it reads 0 until set, while the others read null.
	 */
	private int store;
	/**
	 * isSelect is a String, unlike the boolean isSelect in TagsBrand, so callers compare its text.
	 */
	private String isSelect;
	

	public String getTrackTime() {
		return trackTime;
	}
	public void setTrackTime(String trackTime) {
		this.trackTime = trackTime;
	}
	public String getTrackTitle() {
		return trackTitle;
	}
	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}
	public String getTrackContent() {
		return trackContent;
	}
	public void setTrackContent(String trackContent) {
		this.trackContent = trackContent;
	}
	public String getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
	public int getStore() {
		return store;
	}
	public void setStore(int store) {
		this.store = store;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
