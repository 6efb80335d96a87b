/*
 * Holds one reply: its author, its text and its time.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ReplyItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String author;
	private String comment;
	/**
	 * time is kept as a string; nothing here parses or formats it, so it comes back as it was set.
	 */
	private String time;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
