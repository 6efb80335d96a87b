/*
 * Holds one string, real_usage_point, with a plain getter and setter.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaPointDis implements Serializable {

	private static final long serialVersionUID = 1L;
	private String real_usage_point;

	public String getReal_usage_point() {
		return real_usage_point;
	}

	public void setReal_usage_point(String real_usage_point) {
		this.real_usage_point = real_usage_point;
	}
}
