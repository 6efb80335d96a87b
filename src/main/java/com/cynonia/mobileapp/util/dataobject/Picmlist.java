/*
 * Describes one image: imgurl, pkid, imgHight and imgWidth as strings, plus a list of Tag objects.
 * All accessors are plain and apply no defaults.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class Picmlist implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String pkid;
	/**
	 * Height and width are text, so callers must parse them before using them as numbers.
	 */
	private String imgHight;
	private String imgWidth;
	/**
	 * Stored and returned by reference; it is null until setTaglisttemp runs.
	 */
	private List<Tag> taglisttemp;

	public List<Tag> getTaglisttemp() {
		return taglisttemp;
	}

	public void setTaglisttemp(List<Tag> taglisttemp) {
		this.taglisttemp = taglisttemp;
	}

	public String getImgHight() {
		return imgHight;
	}

	public void setImgHight(String imgHight) {
		this.imgHight = imgHight;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
