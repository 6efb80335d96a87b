/*
 * Serializable pair of strings, from_time and to_time, with no check that either parses or that
 * one comes before the other.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class DiscountCouponPeriod implements Serializable {

	private static final long serialVersionUID = 1L;
	private String from_time;
	private String to_time;

	public String getFrom_time() {
		return from_time;
	}

	public void setFrom_time(String from_time) {
		this.from_time = from_time;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}
}
