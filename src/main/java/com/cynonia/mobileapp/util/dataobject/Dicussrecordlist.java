/*
 * Serializable record of one discussion entry: content, pfname, fpfname and ifrecive, all strings.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Dicussrecordlist implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String fpfname;
	/**
	 * ifrecive is text, not a boolean; this class neither checks nor converts it.
	 */
	private String ifrecive;
	private String pfname;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFpfname() {
		return fpfname;
	}

	public void setFpfname(String fpfname) {
		this.fpfname = fpfname;
	}

	public String getIfrecive() {
		return ifrecive;
	}

	public void setIfrecive(String ifrecive) {
		this.ifrecive = ifrecive;
	}

	public String getPfname() {
		return pfname;
	}

	public void setPfname(String pfname) {
		this.pfname = pfname;
	}
}
