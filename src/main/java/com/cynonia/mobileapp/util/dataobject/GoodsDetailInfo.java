/*
 * Gathers a goods item's detail in one object: string fields for prices, counts, weight and the
 * store value, a nested DiscussInfo, and lists of SpecInfo, Product, image strings and StoreInfos.
 * Accessors only read or replace fields, except getStore, which also defaults an empty value.
 * Nested objects are held by reference and travel with this one through Java serialization, which
 * throws NotSerializableException if any of them is not Serializable.
 */
package com.cynonia.mobileapp.util.dataobject;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String name;
	private String price;
	private String mktprice;
	private String act_type;
	private String buy_m_count;
	private String fav_count;
	private String comments_count;
	private String avg_point;
	private String freight_bear;
	private String weight;
	private String unit;
	private String store;
	private String freez;
	private String store_freeze;
	private String store_name;
	private DiscussInfo discuss_info;
	private List<SpecInfo> spec;
	private String current_price;
	private String area_from;
	/**
	 * Primitive int, so a detail that never set it reads as 0 rather than null; the same holds for
	 * store_id and gain_score.
	 */
	private int is_fav;
	/**
	 * An int here, while GoodsInfo keeps store_id as a String, so moving the id between the two
	 * needs an explicit conversion.
	 */
	private int store_id;
	private String login_status;
	private int gain_score;
	private List<Product> product;
	private List<String> images;
	private List<StoreInfos> store_info;
	
	
	
	
	public List<StoreInfos> getStore_info() {
		return store_info;
	}
	public void setStore_info(List<StoreInfos> store_info) {
		this.store_info = store_info;
	}
	public DiscussInfo getDiscuss_info() {
		return discuss_info;
	}
	public void setDiscuss_info(DiscussInfo discuss_info) {
		this.discuss_info = discuss_info;
	}
	public int getStore_id() {
		return store_id;
	}
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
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
	public String getMktprice() {
		return mktprice;
	}
	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}
	public String getAct_type() {
		return act_type;
	}
	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}
	public String getBuy_m_count() {
		return buy_m_count;
	}
	public void setBuy_m_count(String buy_m_count) {
		this.buy_m_count = buy_m_count;
	}
	public String getFav_count() {
		return fav_count;
	}
	public void setFav_count(String fav_count) {
		this.fav_count = fav_count;
	}
	public String getComments_count() {
		return comments_count;
	}
	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}
	public String getAvg_point() {
		return avg_point;
	}
	public void setAvg_point(String avg_point) {
		this.avg_point = avg_point;
	}
	public String getFreight_bear() {
		return freight_bear;
	}
	public void setFreight_bear(String freight_bear) {
		this.freight_bear = freight_bear;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getStore() {
		// TextUtils.isEmpty is true for both null and "", so either case gets the default.
		if(TextUtils.isEmpty(store)){
			// Writes the default back into the field, so this getter changes state. Example: with
			// store null, getStore() returns "0" and the field now holds "0" for later calls and
			// serialization; with store "12" it returns "12" unchanged.
			store="0";
		}
		return store;
	}
	/**
	 * May set null or "" again; the next getStore call turns it back into "0".
	 */
	public void setStore(String store) {
		this.store = store;
	}
	public String getFreez() {
		return freez;
	}
	public void setFreez(String freez) {
		this.freez = freez;
	}
	public String getStore_freeze() {
		return store_freeze;
	}
	public void setStore_freeze(String store_freeze) {
		this.store_freeze = store_freeze;
	}
	public int getIs_fav() {
		return is_fav;
	}
	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}
	public String getLogin_status() {
		return login_status;
	}
	public void setLogin_status(String login_status) {
		this.login_status = login_status;
	}
	public int getGain_score() {
		return gain_score;
	}
	public void setGain_score(int gain_score) {
		this.gain_score = gain_score;
	}
	public List<Product> getProduct() {
		return product;
	}
	public void setProduct(List<Product> product) {
		this.product = product;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public List<SpecInfo> getSpec() {
		return spec;
	}
	public void setSpec(List<SpecInfo> spec) {
		this.spec = spec;
	}
	public String getCurrent_price() {
		return current_price;
	}
	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}
	public String getArea_from() {
		return area_from;
	}
	public void setArea_from(String area_from) {
		this.area_from = area_from;
	}
	
	
}
