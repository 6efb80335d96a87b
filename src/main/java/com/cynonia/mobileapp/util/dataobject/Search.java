/*
 * Holds one search entry: its key, a tag and a total, all kept as strings.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Search implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String tag;
	/**
	 * total is a string; nothing here parses it as a count.
	 */
	private String total;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
