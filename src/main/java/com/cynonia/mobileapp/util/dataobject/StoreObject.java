/*
 * Summarises a store in a serializable bean: identifiers, names, two image references, favourite
 * and goods counts, and a list of StorePoint entries. Every getter returns its field unchanged,
 * with no defaults for null.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class StoreObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private  String  account_id;
	private  String shop_name;
	private  String store_name;
	private  String store_id;
	private  String image;
	private  String image_default_id;
	/**
	 * Counts are held as String rather than numbers, so no parsing or range check happens here,
	 * and an unset count reads null.
	 */
	private  String fav_count;
	private  String goods_count;
	/**
	 * The list reference is stored and returned as is, without copying, so changes made through
	 * either side are shared.
	 */
	private List<StorePoint> store_point;
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public List<StorePoint> getStore_point() {
		return store_point;
	}
	public void setStore_point(List<StorePoint> store_point) {
		this.store_point = store_point;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage_default_id() {
		return image_default_id;
	}
	public void setImage_default_id(String image_default_id) {
		this.image_default_id = image_default_id;
	}
	public String getFav_count() {
		return fav_count;
	}
	public void setFav_count(String fav_count) {
		this.fav_count = fav_count;
	}
	public String getGoods_count() {
		return goods_count;
	}
	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
}
