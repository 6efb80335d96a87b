/*
 * Holds one cart product with its ids, name, picture, spec, quantity, stock, store info, price,
 * subtotal and promotions, plus the group it belongs to. Every field is set and read directly.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaCartProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each SasaCartGoods entry carries one promotion's description and label for this product.
	 */
	private List<SasaCartGoods> goodsSale;
	/**
	 * groupCount, groupid and groupTotlePrice describe the product's group; they are stored as
	 * given and never computed from the product's own quantity or price.
	 */
	private String groupCount;
	private String groupid;
	private String groupTotlePrice;
	private String name;
	private String obj_ident;
	private String pid;
	private String pimg;
	/**
	 * price is a ProductPrice object, while quantity and subtotal stay plain strings.
	 */
	private ProductPrice price;
	private String product_id;
	private String quantity;
	private String spec;
	/**
	 * store is a String here, whereas Product.store is an int, so moving a value between them
	 * needs a conversion.
	 */
	private String store;
	private String store_info;
	private String subtotal;
	private String title;

	public List<SasaCartGoods> getGoodsSale() {
		return goodsSale;
	}

	public void setGoodsSale(List<SasaCartGoods> goodsSale) {
		this.goodsSale = goodsSale;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupTotlePrice() {
		return groupTotlePrice;
	}

	public void setGroupTotlePrice(String groupTotlePrice) {
		this.groupTotlePrice = groupTotlePrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public ProductPrice getPrice() {
		return price;
	}

	public void setPrice(ProductPrice price) {
		this.price = price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getStore_info() {
		return store_info;
	}

	public void setStore_info(String store_info) {
		this.store_info = store_info;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
