/*
 * Serializable holder of one advertisement's fields, each accessor reading or writing its field
 * unchanged.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class AdInfo implements Serializable {

	/**
	 * Java serialization compares this on reading, so changing it makes objects written before the
	 * change unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String advDesc;
	/**
	 * The ad banner passes this to ImageLoader as the page picture's address; a null or empty
	 * value leaves that page without a picture.
	 */
	private String advImg;
	private String advUrl;
	private String clickType;
	private CardDetail fileobj;
	private String forwordtype;
	private int type;

	public String getAdvDesc() {
		return advDesc;
	}

	public void setAdvDesc(String advDesc) {
		this.advDesc = advDesc;
	}

	public String getAdvImg() {
		return advImg;
	}

	public void setAdvImg(String advImg) {
		this.advImg = advImg;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public CardDetail getFileobj() {
		return fileobj;
	}

	public void setFileobj(CardDetail fileobj) {
		this.fileobj = fileobj;
	}

	public String getForwordtype() {
		return forwordtype;
	}

	public void setForwordtype(String forwordtype) {
		this.forwordtype = forwordtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
