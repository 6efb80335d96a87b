/*
 * Serializable entry of six strings: imgurl, proimgurl, price, productid, pubid and type.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class DynamicWall implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imgurl;
	/**
	 * price is text; no number, currency or decimal format is enforced here.
	 */
	private String price;
	private String productid;
	private String proimgurl;
	private String pubid;
	/**
	 * type is a free string with no set of allowed values here, so any branching on it lives with
	 * the caller.
	 */
	private String type;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProimgurl() {
		return proimgurl;
	}

	public void setProimgurl(String proimgurl) {
		this.proimgurl = proimgurl;
	}

	public String getPubid() {
		return pubid;
	}

	public void setPubid(String pubid) {
		this.pubid = pubid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
