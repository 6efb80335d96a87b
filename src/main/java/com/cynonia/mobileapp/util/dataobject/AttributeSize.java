/*
 * Serializable pair of a size name and a size value string, with plain accessors and no validation
 * or defaults.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class AttributeSize implements Serializable {

	private String sizeName;
	private String sizeVal;

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getSizeVal() {
		return sizeVal;
	}

	public void setSizeVal(String sizeVal) {
		this.sizeVal = sizeVal;
	}

}
