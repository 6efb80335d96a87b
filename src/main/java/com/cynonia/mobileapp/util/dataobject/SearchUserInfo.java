/*
 * Holds a user found by search: pfid, nickname, avatar address and fan count, each stored as
 * given.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SearchUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * fannum is a string, so a caller must parse it before comparing or sorting by it as a number.
	 */
	private String fannum;
	private String headimg;
	private String nickname;
	private String pfid;

	public String getFannum() {
		return fannum;
	}

	public void setFannum(String fannum) {
		this.fannum = fannum;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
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
}
