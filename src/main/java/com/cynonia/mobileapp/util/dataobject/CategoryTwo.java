/*
 * Serializable wrapper around one string, img, used as the element type of CategoryInfoMore's
 * image list.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CategoryTwo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
