/*
 * Serializable record of three strings, imgurl, storename and storeid, each null until its setter
 * runs.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CategoryOne implements Serializable {

	/**
	 * A fixed version id means a field added later still lets older serialized copies read back,
	 * with the new field left null.
	 */
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String storename;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	private String storeid;

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
}
