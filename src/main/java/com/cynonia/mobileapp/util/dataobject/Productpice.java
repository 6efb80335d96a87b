/*
 * Holds a picture address and a type string; both are stored and returned unchanged.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Productpice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String img;
	private String type;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
