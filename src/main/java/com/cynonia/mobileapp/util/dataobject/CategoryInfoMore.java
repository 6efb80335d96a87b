/*
 * Serializable holder pairing a list of CategoryTwo entries with two strings, theme and catid;
 * each setter stores the value it is given, with no checks.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class CategoryInfoMore implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference, so later changes to the passed list show through here; serializing needs
	 * the list itself to be serializable, as ArrayList is.
	 */
	private List<CategoryTwo> imglist;
	private String theme;

	public List<CategoryTwo> getImglist() {
		return imglist;
	}

	public void setImglist(List<CategoryTwo> imglist) {
		this.imglist = imglist;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	private String catid;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
}
