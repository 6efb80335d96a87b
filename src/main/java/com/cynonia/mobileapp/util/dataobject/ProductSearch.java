/*
 * Holds one search option: a key, its label, a price range and a select flag, each stored as
 * given.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductSearch implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String lable;
	/**
	 * maxPrice and minPrice are strings; nothing here parses them or checks that min is not above
	 * max.
	 */
	private String maxPrice;
	private String minPrice;
	/**
	 * select starts false until setSelect is called.
	 */
	private boolean select;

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

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
