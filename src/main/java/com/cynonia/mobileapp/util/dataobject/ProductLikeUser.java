/*
 * Holds one user entry of the kind kept in ProductStroe.likepeople: a follow flag, an id, a head
 * image and a name, all strings returned exactly as stored, with no defaults.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductLikeUser implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Stored as text with no default; a missing value stays null.
	 */
	private String iffollow;
	
	public String getIffollow() {
		return iffollow;
	}
	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}
	private String pfid;
	private String headimg;
	private String pfname;
	public String getPfid() {
		return pfid;
	}
	public void setPfid(String pfid) {
		this.pfid = pfid;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	
	public String getPfname() {
		return pfname;
	}
	public void setPfname(String pfname) {
		this.pfname = pfname;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

}
