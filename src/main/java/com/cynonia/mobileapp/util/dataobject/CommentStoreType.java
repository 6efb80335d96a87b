/*
 * Serializable pair of an int point and a string type_id.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CommentStoreType implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 and accepts any int; no range is checked here.
	 */
	private int point;
	private String type_id;

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
