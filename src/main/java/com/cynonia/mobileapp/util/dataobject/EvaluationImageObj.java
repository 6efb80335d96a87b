/*
 * Serializable image entry: an int bgimg with imgurl and isDel strings.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class EvaluationImageObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An int that starts at 0; whatever number is set passes through unchanged.
	 */
	private int bgimg;
	private String imgurl;
	private String isDel;

	public int getBgimg() {
		return bgimg;
	}

	public void setBgimg(int bgimg) {
		this.bgimg = bgimg;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
}
