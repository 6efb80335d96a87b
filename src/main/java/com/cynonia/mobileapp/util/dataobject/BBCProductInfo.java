/*
 * Serializable holder of a product's id, image id, name and two prices, all strings passed through
 * unchanged.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class BBCProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goods_id;
	/**
	 * Prices are text, so comparing or adding them needs parsing first, and a non-numeric value
	 * would fail there.
	 */
	private String image_default_id;
	private String mktprice;
	private String name;
	private String price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getImage_default_id() {
		return image_default_id;
	}

	public void setImage_default_id(String image_default_id) {
		this.image_default_id = image_default_id;
	}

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
