/*
 * Serializable holder of one shopping-cart line: product, price, quantity, store and two boolean
 * flags, each accessor passing its field through unchanged. The store cart list reads store_id,
 * store_name, imgurl, pname, spec, price and num from it to build each row. Numbers such as num,
 * price and stockNum are kept as text, so arithmetic on them needs parsing.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class CartDetailed implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SasaCartGoods> goodsSale;
	private String groupid;
	private String groupTolePrice;
	/**
	 * The store cart row appends this to myapp.getImageAddress() to form the picture's address.
	 */
	private String imgurl;
	private String integral;
	/**
	 * Text, put straight into the row's quantity view; parse it before adding to or comparing it.
	 */
	private String num;
	private String obj_ident;
	private boolean openUp;
	private String pid;
	private String pname;
	private String price;
	private String productId;
	/**
	 * A primitive, so a new line reads false until set.
	 */
	private boolean select;
	/**
	 * A null or empty spec shows the name alone; name Tea with spec 500g shows "Tea(500g)".
	 */
	private String spec;
	private String stockNum;
	private String title;
	private String type;
	/**
	 * A row shows the store header when its store_id differs from the row above. String.valueOf
	 * turns null into "null", so two adjacent null ids count as one store.
	 */
	private String store_id;
	/**
	 * Set on every line, but shown only on the first line of each run of one store.
	 */
	private String store_name;
	private String store_info;
	private String salesTitle;

	public List<SasaCartGoods> getGoodsSale() {
		return goodsSale;
	}

	public void setGoodsSale(List<SasaCartGoods> goodsSale) {
		this.goodsSale = goodsSale;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupTolePrice() {
		return groupTolePrice;
	}

	public void setGroupTolePrice(String groupTolePrice) {
		this.groupTolePrice = groupTolePrice;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public boolean isOpenUp() {
		return openUp;
	}

	public void setOpenUp(boolean openUp) {
		this.openUp = openUp;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getStockNum() {
		return stockNum;
	}

	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getStore_info() {
		return store_info;
	}

	public void setStore_info(String store_info) {
		this.store_info = store_info;
	}

	public String getSalesTitle() {
		return salesTitle;
	}

	public void setSalesTitle(String salesTitle) {
		this.salesTitle = salesTitle;
	}
}
