/*
 * Serializable entry of nine strings: person fields (headimg, nickname, pfid, pkid), store fields
 * (storeid, storeimg, storename), and isfollow and type markers.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class MyFollow implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimg;
	/**
	 * isfollow is text, not a boolean; callers must compare it against the values the source
	 * sends, and it may be null.
	 */
	private String isfollow;
	private String nickname;
	private String pfid;
	private String pkid;
	private String storeid;
	private String storeimg;
	private String storename;
	/**
	 * type is a free string with no allowed values defined here, and this class does not enforce
	 * which person or store fields are filled for a given type.
	 */
	private String type;

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getStoreimg() {
		return storeimg;
	}

	public void setStoreimg(String storeimg) {
		this.storeimg = storeimg;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
