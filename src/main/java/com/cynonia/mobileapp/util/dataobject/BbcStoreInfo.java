/*
 * Serializable holder of a store's details, nearly all as strings set and returned unchanged. The
 * one list, store_point, starts null until set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class BbcStoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String area;
	private String company_ctel;
	private String fav_count;
	private String goods_count;
	private String img_url;
	/**
	 * Text rather than a boolean, so callers compare its string value.
	 */
	private String is_fav;
	private String store_id;
	private String store_name;
	/**
	 * The setter keeps the list it is given and the getter returns that same list, so a change
	 * made through either is seen by both.
	 */
	private List<StoreInfos> store_point;
	private String tel;
	private String zip;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCompany_ctel() {
		return company_ctel;
	}

	public void setCompany_ctel(String company_ctel) {
		this.company_ctel = company_ctel;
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

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public List<StoreInfos> getStore_point() {
		return store_point;
	}

	public void setStore_point(List<StoreInfos> store_point) {
		this.store_point = store_point;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
