/*
 * Holds one product entry as strings: image, brand, prices, discount, flag fields, stock, end time
 * and a list of ProductTag entries, all behind getters and setters. When the object is read with
 * Gson, the stock field is filled from the JSON key "store". Two getters substitute defaults and
 * write them back into the field: a missing isjian reads as "false", and a missing or empty stock
 * reads as "0". Every other getter returns its field as stored, which may be null.
 */
package com.cynonia.mobileapp.util.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArrivalObj  implements Serializable {

	/**
	 * Fixed serial version; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String seckillid;
	private String echid;
	private String pid;
	private String goodsid;
	private String forapp;
	private String img;
	private String brand;
	/**
	 * productName and productname are separate fields with separate accessors, so a value set
	 * through one is not visible through the other.
	 */
	private String productName;
	private String productname;
	private String price;
	private String oldprice;
	private String discount;
	private String isZhe;
	private String isQian;
	private String isPresent;
	private String isjian;
	private String yieldly;
	private String isXianshi;
	/**
	 * Gson maps the JSON key store onto this field, so the name stock never appears in the
	 * payload.
	 */
	@SerializedName("store")
	private String stock;
	private String endTime;
	private String productid;
	private String tips;
	private String dateStr;
	private String isNew;
	private String tag;
	/**
	 * Stored and returned as the same list reference; nothing copies it or replaces null with an
	 * empty list.
	 */
	private List<ProductTag> producttagtype;

	public String getIsjian() {
		// Because the default is written back, the field is no longer null after the first read,
		// and later reads and serialization both see "false".
		if(isjian==null){
			isjian="false";
		}
		return isjian;
	}

	public void setIsjian(String isjian) {
		this.isjian = isjian;
	}

	public String getForapp() {
		return forapp;
	}

	public void setForapp(String forapp) {
		this.forapp = forapp;
	}

	public String getStock() {
		// Both null and "" become "0", so callers can parse the result without a null check; other
		// non-numeric text is returned unchanged.
		if( stock == null || stock.equals("")){stock ="0";}
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSeckillid() {
		return seckillid;
	}

	public List<ProductTag> getProducttagtype() {
		return producttagtype;
	}

	public void setProducttagtype(List<ProductTag> producttagtype) {
		this.producttagtype = producttagtype;
	}

	public void setSeckillid(String seckillid) {
		this.seckillid = seckillid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getEchid() {
		return echid;
	}

	public void setEchid(String echid) {
		this.echid = echid;
	}
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getIsZhe() {
		return isZhe;
	}

	public void setIsZhe(String isZhe) {
		this.isZhe = isZhe;
	}

	public String getIsPresent() {
		return isPresent;
	}

	public void setIsPresent(String isPresent) {
		this.isPresent = isPresent;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getIsQian() {
		return isQian;
	}

	public void setIsQian(String isQian) {
		this.isQian = isQian;
	}

	public String getYieldly() {
		return yieldly;
	}

	public void setYieldly(String yieldly) {
		this.yieldly = yieldly;
	}

	public String getIsXianshi() {
		return isXianshi;
	}

	public void setIsXianshi(String isXianshi) {
		this.isXianshi = isXianshi;
	}


	/**
	 * Static accessor for the fixed serial version; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
