/*
 * Serializable bundle of five strings for one product: proflod, proimg, proname and two prices.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CombinationPro implements Serializable {

	private static final long serialVersionUID = 1L;
	private String proflod;
	private String proimg;
	private String proname;
	/**
	 * Both prices are strings, so comparing them or working out a saving needs parsing first; a
	 * null or non-numeric value is stored exactly as given.
	 */
	private String prooldprice;
	private String proprice;

	public String getProflod() {
		return proflod;
	}

	public void setProflod(String proflod) {
		this.proflod = proflod;
	}

	public String getProimg() {
		return proimg;
	}

	public void setProimg(String proimg) {
		this.proimg = proimg;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getProoldprice() {
		return prooldprice;
	}

	public void setProoldprice(String prooldprice) {
		this.prooldprice = prooldprice;
	}

	public String getProprice() {
		return proprice;
	}

	public void setProprice(String proprice) {
		this.proprice = proprice;
	}
}
