/*
 * Wraps a single list of ProductColorValue entries; the getter hands back that same list, not a
 * copy.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductColor implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ProductColorValue> value;

	public List<ProductColorValue> getValue() {
		return value;
	}

	public void setValue(List<ProductColorValue> value) {
		this.value = value;
	}
}
