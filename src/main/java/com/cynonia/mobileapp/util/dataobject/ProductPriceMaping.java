/*
 * Holds one row of ProductInfo.priceMapping, tying a colour and size pair, each as a display value
 * and a code, to that variant's price, stock, ids and seckill and timing fields. All values are
 * strings returned as stored, except getForapp, which replaces null or "" with "0" and writes it
 * back. Unlike ProductInfo, the stock and sale-count getters here apply no default, so an absent
 * value reads as null. Fields are declared in between accessors, and that order has no effect.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductPriceMaping implements Serializable{

	private static final long serialVersionUID = 1L;
	private String productId;//货品id在这个地方
	private String pid;
	private String discount;

	private String price;
	private String META_SIZE;
	private String META_SIZE_CODE;
	private String META_COLOR;
	private String META_COLOR_CODE;
	private String goodsid;
	/**
	 * Raw string; unlike ProductInfo.getStock, getStock here returns null or "" unchanged, so
	 * callers comparing with zero must handle both.
	 */
	private String stock;
	public String getMETA_COLOR_CODE() {
		return META_COLOR_CODE;
	}
	/**
	 * The META_ setters assign without this. because each parameter, such as mETA_COLOR_CODE,
	 * differs from its field in case, so the parameter does not shadow the field.
	 */
	public void setMETA_COLOR_CODE(String mETA_COLOR_CODE) {
		META_COLOR_CODE = mETA_COLOR_CODE;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getBn() {
		return bn;
	}
	public void setBn(String bn) {
		this.bn = bn;
	}
	private String bn;
	private String seckill_id;
	private String pname;
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getSeckill_id() {
		return seckill_id;
	}
	public void setSeckill_id(String seckill_id) {
		this.seckill_id = seckill_id;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getMETA_SIZE_CODE() {
		return META_SIZE_CODE;
	}
	public void setMETA_SIZE_CODE(String mETA_SIZE_CODE) {
		META_SIZE_CODE = mETA_SIZE_CODE;
	}
	public String getMETA_COLOR() {
		return META_COLOR;
	}
	public void setMETA_COLOR(String mETA_COLOR) {
		META_COLOR = mETA_COLOR;
	}
	public String getMETA_SIZE() {
		return META_SIZE;
	}
	public void setMETA_SIZE(String mETA_SIZE) {
		META_SIZE = mETA_SIZE;
	}
	/**
	 * goodsid and ecstoreId are separate fields here, whereas ProductInfo binds the key ecstoreId
	 * onto its goodsid; a value copied between the two classes has to go to the matching field.
	 */
	private String ecstoreId;


	public List<ProductTag> getProducttagtype() {
		return producttagtype;
	}
	public void setProducttagtype(List<ProductTag> producttagtype) {
		this.producttagtype = producttagtype;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	private String viplvprice; //vip 最高
	public String getViplvprice() {
		return viplvprice;
	}
	public void setViplvprice(String viplvprice) {
		this.viplvprice = viplvprice;
	}
	private List<ProductTag> producttagtype;      //角标
	private String endtime;
	private String oldprice; //原价
	private String   isnew;//是否已经购买了  0             
	private String  dowmprice;	//最低价
	private  String  tag;//商品是否是秒杀
	private  String  forapp; //是专用       礼包的使用
	/**
	 * A row parsed without forapp reads "0" here, the same result ProductInfo.getForapp gives.
	 */
	public String getForapp() {
		if(forapp==null||forapp.equals("")){
			forapp="0";
		}
		return forapp;
	}
	public void setForapp(String forapp) {
		this.forapp = forapp;
	}
	public String getIsnew() {
		return isnew;
	}
	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	private String  notifynum;  //	到货通知    时候记录通知过货
	private String salePlayCount;
	private String  salePurchase;
	/**
	 * Returns null when unset, whereas ProductInfo's getter of the same name reports "0"; code
	 * reading both kinds must handle null here.
	 */
	public String getSalePlayCount() {
		return salePlayCount;
	}
	public void setSalePlayCount(String salePlayCount) {
		this.salePlayCount = salePlayCount;
	}
	public String getSalePurchase() {
		return salePurchase;
	}
	public void setSalePurchase(String salePurchase) {
		this.salePurchase = salePurchase;
	}
	public String getNotifynum() {
		return notifynum;
	}
	public void setNotifynum(String notifynum) {
		this.notifynum = notifynum;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getDowmprice() {
		return dowmprice;
	}
	public void setDowmprice(String dowmprice) {
		this.dowmprice = dowmprice;
	}
	public String getEcstoreId() {
		return ecstoreId;
	}
	public void setEcstoreId(String ecstoreId) {
		this.ecstoreId = ecstoreId;
	}


	

}
