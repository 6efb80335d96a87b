/*
 * Serializable wrapper for one string, avg, kept as text rather than a number.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class EvaluateGoodsPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avg;

	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}
}
