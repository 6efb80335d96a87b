/*
 * Holds a post's id and its picture address, both stored unchanged.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class RelevantPublish implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String pubid;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPubid() {
		return pubid;
	}

	public void setPubid(String pubid) {
		this.pubid = pubid;
	}
}
