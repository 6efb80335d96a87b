/*
 * Serializable follow-up holding comment and time strings plus a list of ReplyItem, the list kept
 * by reference and null until set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class EvaluateAddition implements Serializable {

	private static final long serialVersionUID = 1L;
	private String comment;
	private List<ReplyItem> items;
	private String time;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<ReplyItem> getItems() {
		return items;
	}

	public void setItems(List<ReplyItem> items) {
		this.items = items;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
