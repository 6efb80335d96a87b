/*
 * Serializable set of four strings: pfid, pkid, storeid and storename.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class HtmlObject implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * No field depends on another; a caller may fill only some, leaving the rest null.
	 */
	private String pfid;
	private String pkid;
	private String storeid;
	private String storename;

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

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}
}
