/*
 * Holds one attribute as a name, a value and an int order, through plain getters and setters.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductAttribute implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * order is an int, so it reads 0 until set; nothing here sorts attributes by it.
	 */
	private int order;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
