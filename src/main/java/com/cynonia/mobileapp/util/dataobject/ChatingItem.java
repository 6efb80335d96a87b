/*
 * Serializable summary of one chat: content, fromname, headimg and sendtime strings plus an int
 * newSize, all set and read through plain accessors with no checks.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ChatingItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String fromname;
	private String headimg;
	/**
	 * The only number here; it starts at 0 and nothing bounds it, so a negative or very large
	 * value passes through unchanged.
	 */
	private int newSize;
	private String sendtime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public int getNewSize() {
		return newSize;
	}

	public void setNewSize(int newSize) {
		this.newSize = newSize;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
