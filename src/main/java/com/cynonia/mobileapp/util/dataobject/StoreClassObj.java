/*
 * Serializable tree node: each one has a key, a lable and a list of child StoreClassObj items, all
 * with plain getters and setters.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class StoreClassObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Children of the same type; null until setItems is called, and they may nest to any depth.
	 */
	private List<StoreClassObj> items;
	private String key;
	private String lable;

	public List<StoreClassObj> getItems() {
		return items;
	}

	public void setItems(List<StoreClassObj> items) {
		this.items = items;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}
}
