/*
 * Serializable record of one comment: text, poster name and id, head image, sender name, send time
 * and an ifanwser marker, all strings behind plain getters and setters.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CommentList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field and its accessors are spelled contenxt, so any mapping that fills objects by
	 * matching names must use that exact spelling.
	 */
	private String contenxt;
	private String headimg;
	/**
	 * Held as a string rather than a boolean, so its values are whatever the source sends; nothing
	 * here checks or converts them.
	 */
	private String ifanwser;
	private String pfid;
	private String pfname;
	private String sedname;
	private String sendtime;

	public String getContenxt() {
		return contenxt;
	}

	public void setContenxt(String contenxt) {
		this.contenxt = contenxt;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIfanwser() {
		return ifanwser;
	}

	public void setIfanwser(String ifanwser) {
		this.ifanwser = ifanwser;
	}

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getPfname() {
		return pfname;
	}

	public void setPfname(String pfname) {
		this.pfname = pfname;
	}

	public String getSedname() {
		return sedname;
	}

	public void setSedname(String sedname) {
		this.sedname = sedname;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
