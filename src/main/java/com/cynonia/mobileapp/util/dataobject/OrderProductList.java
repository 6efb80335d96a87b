/*
 * Holds one product line of an order: identifiers and names for the product and store, price,
 * subtotal and score values as text, a quantity, and a nested OrderItem whose list carries further
 * ShoppingGoods. Each accessor passes its value straight through with no checks, and each field
 * stays null until set. The class is Serializable with fixed version 1.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * Description：订单商品信息
 * 
 */
public class OrderProductList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All of these are Strings, so numeric fields such as oldPrice or the subtotals must be parsed
	 * by callers. Integer.parseInt and Double.parseDouble throw on null or "", so check for those
	 * first.
	 */
	private String productid;
	private String productname;
	private String productimg;
	private String oldPrice;
	private String storeid;
	private String storename;
	private String discount_amount_order;
	private String obj_ident;
	private String subtotal_prefilter_after;
	private String subtotal_consume_score;
	/**
	 * The nested product list is reached as getObj_items().getProducts(). Either step can return
	 * null, so both need a check before iterating.
	 */
	private OrderItem obj_items;
	/**
	 * A String as well. For example, "2" must be parsed before multiplying by a price, and parsing
	 * an unset null value throws NumberFormatException.
	 */
	private String quantity;
	private String subtotal_gain_score;
	private String obj_type;

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductimg() {
		return productimg;
	}

	public void setProductimg(String productimg) {
		this.productimg = productimg;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getDiscount_amount_order() {
		return discount_amount_order;
	}

	public void setDiscount_amount_order(String discount_amount_order) {
		this.discount_amount_order = discount_amount_order;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getSubtotal_prefilter_after() {
		return subtotal_prefilter_after;
	}

	public void setSubtotal_prefilter_after(String subtotal_prefilter_after) {
		this.subtotal_prefilter_after = subtotal_prefilter_after;
	}

	public String getSubtotal_consume_score() {
		return subtotal_consume_score;
	}

	public void setSubtotal_consume_score(String subtotal_consume_score) {
		this.subtotal_consume_score = subtotal_consume_score;
	}


	public OrderItem getObj_items() {
		return obj_items;
	}

	public void setObj_items(OrderItem obj_items) {
		this.obj_items = obj_items;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}


	public String getSubtotal_gain_score() {
		return subtotal_gain_score;
	}

	public void setSubtotal_gain_score(String subtotal_gain_score) {
		this.subtotal_gain_score = subtotal_gain_score;
	}


	public String getObj_type() {
		return obj_type;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	/**
	 * Static; it returns the same constant 1 used for the stream version check.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
