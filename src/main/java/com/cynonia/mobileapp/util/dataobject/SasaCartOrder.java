/*
 * Holds a single name string with a plain getter and setter.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaCartOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
