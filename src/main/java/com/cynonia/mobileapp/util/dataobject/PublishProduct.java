/*
 * Holds one product tied to a post: its own key, the product and post ids, their picture
 * addresses, a price, a type and a delete flag. Every field is a string set and read with no
 * checks.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class PublishProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * isDelete is a string, not a boolean; getIsDelete returns whatever text was set.
	 */
	private String isDelete;
	private String pkid;
	private String price;
	private String productid;
	/**
	 * proimgurl and pubimgurl are kept as two separate addresses, one beside productid and one
	 * beside pubid.
	 */
	private String proimgurl;
	private String pubid;
	private String pubimgurl;
	private String type;

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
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

	public String getPubimgurl() {
		return pubimgurl;
	}

	public void setPubimgurl(String pubimgurl) {
		this.pubimgurl = pubimgurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
