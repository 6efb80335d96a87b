/*
 * Serializable pair of a string key and an int status; status starts at 0 and takes any int with
 * no range check.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class EmailSubScriptionOption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private int status;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
