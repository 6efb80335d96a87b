/*
 * Carries a store's home-page data in a serializable bean mapped to JSON with Gson, as the
 * SerializedName annotation shows. It holds store details, counts, follow state and lists of
 * StoreType, ProductInfo and ProductTag. Three count getters replace null with "0" and write it
 * back into the field, so reading one changes the object's state. The other getters return their
 * fields unchanged.
 */
package com.cynonia.mobileapp.util.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreHomeList implements Serializable {
	private static final long serialVersionUID = 1L;

	private float sgrade;
	private List<StoreType> dataType;
	private String sicon;
	/**
	 * Gson reads and writes this list under the JSON key "data", not under the field name
	 * groupproduct.
	 */
	@SerializedName("data")
	private List<ProductInfo> groupproduct;

	private String newproductnum;
	private String productnum;
	/**
	 * Unlike newproductnum and productnum, this count has no null-to-"0" default in its getter, so
	 * it can return null.
	 */
	private String saleproductnum;

	private String sname;
	private String sbackground;
	private int fans;
	private String iffollow;
	private String salesnum;

	private String stor;
	private String storedesc;
	
	private List<ProductTag> producttagtype;
	
	private String tag;
	private String store_wap_bg;
	private String storenameen;
	
	
	public String getSaleproductnum() {
		return saleproductnum;
	}
	public void setSaleproductnum(String saleproductnum) {
		this.saleproductnum = saleproductnum;
	}
	public String getStorenameen() {
		return storenameen;
	}
	public void setStorenameen(String storenameen) {
		this.storenameen = storenameen;
	}
	
	public String getStore_wap_bg() {
		return store_wap_bg;
	}
	public void setStore_wap_bg(String store_wap_bg) {
		this.store_wap_bg = store_wap_bg;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public List<ProductTag> getProducttagtype() {
		return producttagtype;
	}
	public void setProducttagtype(List<ProductTag> producttagtype) {
		this.producttagtype = producttagtype;
	}
	public String getStoredesc() {
		return storedesc;
	}
	public void setStoredesc(String storedesc) {
		this.storedesc = storedesc;
	}
	public String getStor() {
		return stor;
	}
	public void setStor(String stor) {
		this.stor = stor;
	}
	public List<StoreType> getDataType() {
		return dataType;
	}
	public void setDataType(List<StoreType> dataType) {
		this.dataType = dataType;
	}
	public String getIffollow() {
		return iffollow;
	}
	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}
	public String getSalesnum() {
		// Applies a lazy default: a null count becomes "0" and is stored. For example, after
		// setSalesnum(null) the first get returns "0", and the field itself now holds "0".
		if (salesnum==null) {
			salesnum="0";
		}
		return salesnum;
	}
	public void setSalesnum(String salesnum) {
		this.salesnum = salesnum;
	}
	/**
	 * Static accessor for the serialization id. It reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public float getSgrade() {
		return sgrade;
	}
	public void setSgrade(float sgrade) {
		this.sgrade = sgrade;
	}
	public String getSicon() {
		return sicon;
	}
	public void setSicon(String sicon) {
		this.sicon = sicon;
	}
	public String getNewproductnum() {
		// Uses the same lazy "0" default as getSalesnum. Because of the write-back, a later Gson
		// serialization would emit "0" instead of omitting the null field.
		if (newproductnum==null) {
			newproductnum="0";
		}
		return newproductnum;
	}
	public void setNewproductnum(String newproductnum) {
		this.newproductnum = newproductnum;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSbackground() {
		return sbackground;
	}
	public void setSbackground(String sbackground) {
		this.sbackground = sbackground;
	}
	public String getProductnum() {
		if (productnum==null) {
			productnum="0";
		}
		return productnum;
	}
	public void setProductnum(String productnum) {
		this.productnum = productnum;
	}
	public List<ProductInfo> getGroupproduct() {
		return groupproduct;
	}
	public void setGroupproduct(List<ProductInfo> groupproduct) {
		this.groupproduct = groupproduct;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}

}
