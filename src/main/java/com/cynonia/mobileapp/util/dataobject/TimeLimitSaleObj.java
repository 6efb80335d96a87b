/*
 * Serializable bean of twelve String fields, each with a plain getter and setter and no checks or
 * derived values; the fields are declared among the accessors rather than at the top.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class TimeLimitSaleObj implements Serializable {

	/**
	 * Fixed explicitly, so adding fields does not by itself stop older serialized copies from
	 * being read; fields missing from them come back null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * endTime is kept as text; nothing here parses it, so it holds whatever the setter was given.
	 */
	private String endTime;
	private String productid;
	private String seckill_id;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getSeckill_id() {
		return seckill_id;
	}

	public void setSeckill_id(String seckill_id) {
		this.seckill_id = seckill_id;
	}

	private String goodsid;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	private String ecstoreid;

	public String getEcstoreid() {
		return ecstoreid;
	}

	public void setEcstoreid(String ecstoreid) {
		this.ecstoreid = ecstoreid;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String producttitle;

	public String getProducttitle() {
		return producttitle;
	}

	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * price, oldprice and discount are strings, so nothing here relates them or computes one from
	 * the others; any arithmetic needs each parsed first.
	 */
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	private String oldprice;

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	private String discount;

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * stock is a string too; an empty or non-numeric value is stored as given.
	 */
	private String stock;

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
