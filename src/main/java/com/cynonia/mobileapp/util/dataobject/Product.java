/*
 * Holds one product's ids, prices, stock and spec descriptions, each reached through a plain
 * getter and setter with no checks. Prices stay strings, so any arithmetic needs parsing first.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

	private static final long serialVersionUID = 1L;
	private String freez;
	private String goods_id;
	private String mktprice;
	private String price;
	private String product_id;
	/**
	 * getSpec_desc returns this list itself, not a copy, so changes a caller makes to it show up
	 * in this object.
	 */
	private List<SpecDesc> spec_desc;
	/**
	 * store is the only int field; the String fields start as null, but this reads 0 until
	 * setStore is called.
	 */
	private int store;

	public String getFreez() {
		return freez;
	}

	public void setFreez(String freez) {
		this.freez = freez;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public List<SpecDesc> getSpec_desc() {
		return spec_desc;
	}

	public void setSpec_desc(List<SpecDesc> spec_desc) {
		this.spec_desc = spec_desc;
	}

	public int getStore() {
		return store;
	}

	public void setStore(int store) {
		this.store = store;
	}
}
