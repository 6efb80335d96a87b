/*
 * Holds one cart line as strings: the goods and product ids, a line key (obj_ident), name,
 * picture, chosen spec, quantity, purchase limit and subtotal. SasaCartBBCStoreItem groups these
 * lines.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaCartBBCProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String image;
	/**
	 * max_buy, quantity and subtotal are all strings; nothing here parses them, checks quantity
	 * against max_buy or recomputes subtotal, so a caller that needs these rules must parse the
	 * values first.
	 */
	private String max_buy;
	private String name;
	/**
	 * obj_ident is stored apart from goods_id and product_id; none of the three is derived from
	 * another.
	 */
	private String obj_ident;
	private String product_id;
	private String quantity;
	private String spec_info;
	private String subtotal;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMax_buy() {
		return max_buy;
	}

	public void setMax_buy(String max_buy) {
		this.max_buy = max_buy;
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

	public String getSpec_info() {
		return spec_info;
	}

	public void setSpec_info(String spec_info) {
		this.spec_info = spec_info;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
}
