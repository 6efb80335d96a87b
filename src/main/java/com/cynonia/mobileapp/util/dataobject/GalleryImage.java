/*
 * Serializable image with a url string and int width and height.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class GalleryImage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both sizes start at 0 and take any int, so code dividing one by the other must guard the
	 * unset case.
	 */
	private int height;
	private String url;
	private int width;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
