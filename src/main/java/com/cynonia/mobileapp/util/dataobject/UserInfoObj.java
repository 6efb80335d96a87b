/*
 * Serializable bean of eight String fields, bgimg, buynum, fannum, follownum, headimg, iffollow,
 * name and salsenum, each with a plain getter and setter.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class UserInfoObj implements Serializable {

	/**
	 * Fixed explicitly, so adding fields does not by itself break reading older serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String bgimg;
	/**
	 * buynum, fannum, follownum and salsenum are held as text; none is parsed or checked, so a
	 * null or empty value is stored as is.
	 */
	private String buynum;
	private String fannum;
	private String follownum;
	private String headimg;
	/**
	 * iffollow is a String, not a boolean; nothing here converts it or limits its values.
	 */
	private String iffollow;
	private String name;
	private String salsenum;

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public String getBuynum() {
		return buynum;
	}

	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	public String getFannum() {
		return fannum;
	}

	public void setFannum(String fannum) {
		this.fannum = fannum;
	}

	public String getFollownum() {
		return follownum;
	}

	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIffollow() {
		return iffollow;
	}

	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalsenum() {
		return salsenum;
	}

	public void setSalsenum(String salsenum) {
		this.salsenum = salsenum;
	}
}
