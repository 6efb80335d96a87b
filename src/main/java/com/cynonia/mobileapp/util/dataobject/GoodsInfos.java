/*
 * Serializable record of one goods line: name, pimg, spec, quantity, storeid, storename and two
 * prices, all strings behind plain accessors.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class GoodsInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * mktprice and price are separate strings with no link kept between them; comparing them needs
	 * both parsed first.
	 */
	private String mktprice;
	private String name;
	private String pimg;
	private String price;
	/**
	 * quantity is a string, so a line total from quantity and price needs both parsed, and a null
	 * or non-numeric value is the caller's to handle.
	 */
	private String quantity;
	private String spec;
	private String storeid;
	private String storename;

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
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
