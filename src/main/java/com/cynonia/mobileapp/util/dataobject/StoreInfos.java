/*
 * Serializable holder of three strings, name, avg_percent and avg_point, each read and written
 * through a plain getter and setter.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class StoreInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as strings, so nothing here parses or checks their format.
	 */
	private String avg_percent;
	private String avg_point;
	private String name;

	public String getAvg_percent() {
		return avg_percent;
	}

	public void setAvg_percent(String avg_percent) {
		this.avg_percent = avg_percent;
	}

	public String getAvg_point() {
		return avg_point;
	}

	public void setAvg_point(String avg_point) {
		this.avg_point = avg_point;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
