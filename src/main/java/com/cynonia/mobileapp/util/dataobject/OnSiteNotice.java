/*
 * Serializable notice with title, comment, time and mem_read_status, all strings with plain
 * accessors.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class OnSiteNotice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String comment;
	/**
	 * The read status is text, not a boolean; this class neither converts nor checks it, so
	 * marking a notice read means setting whatever string the caller expects.
	 */
	private String mem_read_status;
	private String time;
	private String title;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getMem_read_status() {
		return mem_read_status;
	}

	public void setMem_read_status(String mem_read_status) {
		this.mem_read_status = mem_read_status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
