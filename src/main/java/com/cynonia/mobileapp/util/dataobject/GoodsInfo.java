/*
 * Holds one goods entry's summary values, all as Strings: ids, name, prices, counts, area,
 * promotion id, store name, three image-related values and a creation time. Every accessor only
 * reads or replaces its field; nothing is parsed, defaulted or checked, so any field may be null.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class GoodsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String name;
	/**
	 * price and mktprice are kept as text; arithmetic or comparison needs parsing first, since as
	 * Strings "100" sorts below "99".
	 */
	private String price;
	private String mktprice;
	/**
	 * A String here but an int in GoodsDetailInfo, so code moving the id between the two must
	 * parse or format it, and a non-numeric id fails at that step.
	 */
	private String store_id;
	private String buy_m_count;
	private String freight_bear;
	private String act_type;
	private String area;
	private String promotion_id;
	private String store_name;
	/**
	 * image, thumbnail_pic and image_default_id are independent fields; no getter falls back from
	 * one to another when it is null.
	 */
	private String image;
	private String thumbnail_pic;
	private String image_default_id;
	private String fav_count;
	/**
	 * Kept as an unparsed String, so ordering entries by it is only a text comparison unless the
	 * caller parses it.
	 */
	private String create_time;
	
	
	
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
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getBuy_m_count() {
		return buy_m_count;
	}
	public void setBuy_m_count(String buy_m_count) {
		this.buy_m_count = buy_m_count;
	}
	public String getFreight_bear() {
		return freight_bear;
	}
	public void setFreight_bear(String freight_bear) {
		this.freight_bear = freight_bear;
	}
	public String getAct_type() {
		return act_type;
	}
	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getPromotion_id() {
		return promotion_id;
	}
	public void setPromotion_id(String promotion_id) {
		this.promotion_id = promotion_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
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
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
