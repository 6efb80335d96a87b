/*
 * Holds a cart snapshot as text fields plus nested objects: a list of SasaCartBBCStore entries, a
 * list of OrderPayments, an order detail and a point discount object. Each accessor only reads or
 * writes its own field. No value is computed, validated or kept consistent with another, so
 * subtotals, discounts, weights, scores and the item count all arrive as strings and any
 * arithmetic on them is left to the caller. It differs from SaSaCartObj only by the enable_object
 * list and the subtotal_prefilter field.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 
 * 购物车实体类
 * 
 */
public class SaSaCartBBCObj implements Serializable {

	/**
	 * Fixed at 1, so Java serialization still reads streams written before a field was added or
	 * removed, and a field absent from the stream reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference: setEnable_object stores the caller's list and the getter returns that
	 * same instance, so if the caller grows a list of 2 stores to 3, this cart shows 3 as well.
	 */
	private List<SasaCartBBCStore> enable_object;
	private String subtotal_prefilter;
	private List<OrderPayments> payments;
	private String subtotal_prefilter_after;
	/**
	 * Amounts are text and pass through unchanged, including null or empty values; compare them
	 * only after parsing, since as strings "9.00" sorts after "10.00".
	 */
	private String subtotal;
	private String discount_amount;
	private String good_free_shipping;
	private String member_id;
	private String subtotal_weight;
	private String discount_amount_order;
	private String md5_cart_info;
	private String discount_amount_prefilter;
	private String subtotal_price;
	/**
	 * A count held as text; Integer.parseInt throws on null, on an empty string and on a form such
	 * as "2.0", so callers must guard those cases.
	 */
	private String items_quantity;
	private String subtotal_discount;
	/**
	 * Nested objects stay null until their setters run, so calling a method on the result of
	 * getOrder_detail() fails on a fresh instance.
	 */
	private SasaOrderDetail order_detail;
	private SasaPointDis point_dis;
	private String promotion_subtotal;
	private String subtotal_consume_score;
	private String subtotal_gain_score;

	private String cart_number;
	public List<SasaCartBBCStore> getEnable_object() {
		return enable_object;
	}

	public void setEnable_object(List<SasaCartBBCStore> enable_object) {
		this.enable_object = enable_object;
	}

	public String getSubtotal_prefilter() {
		return subtotal_prefilter;
	}

	public void setSubtotal_prefilter(String subtotal_prefilter) {
		this.subtotal_prefilter = subtotal_prefilter;
	}

	public List<OrderPayments> getPayments() {
		return payments;
	}

	public void setPayments(List<OrderPayments> payments) {
		this.payments = payments;
	}

	public String getSubtotal_prefilter_after() {
		return subtotal_prefilter_after;
	}

	public void setSubtotal_prefilter_after(String subtotal_prefilter_after) {
		this.subtotal_prefilter_after = subtotal_prefilter_after;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getSubtotal_weight() {
		return subtotal_weight;
	}

	public void setSubtotal_weight(String subtotal_weight) {
		this.subtotal_weight = subtotal_weight;
	}

	public String getDiscount_amount_order() {
		return discount_amount_order;
	}

	public void setDiscount_amount_order(String discount_amount_order) {
		this.discount_amount_order = discount_amount_order;
	}

	public String getMd5_cart_info() {
		return md5_cart_info;
	}

	public void setMd5_cart_info(String md5_cart_info) {
		this.md5_cart_info = md5_cart_info;
	}

	public String getDiscount_amount_prefilter() {
		return discount_amount_prefilter;
	}

	public void setDiscount_amount_prefilter(String discount_amount_prefilter) {
		this.discount_amount_prefilter = discount_amount_prefilter;
	}

	public String getSubtotal_price() {
		return subtotal_price;
	}

	public void setSubtotal_price(String subtotal_price) {
		this.subtotal_price = subtotal_price;
	}

	public String getItems_quantity() {
		return items_quantity;
	}

	public void setItems_quantity(String items_quantity) {
		this.items_quantity = items_quantity;
	}

	public String getSubtotal_discount() {
		return subtotal_discount;
	}

	public void setSubtotal_discount(String subtotal_discount) {
		this.subtotal_discount = subtotal_discount;
	}

	public SasaOrderDetail getOrder_detail() {
		return order_detail;
	}

	public void setOrder_detail(SasaOrderDetail order_detail) {
		this.order_detail = order_detail;
	}

	public SasaPointDis getPoint_dis() {
		return point_dis;
	}

	public void setPoint_dis(SasaPointDis point_dis) {
		this.point_dis = point_dis;
	}

	public String getPromotion_subtotal() {
		return promotion_subtotal;
	}

	public void setPromotion_subtotal(String promotion_subtotal) {
		this.promotion_subtotal = promotion_subtotal;
	}

	public String getSubtotal_consume_score() {
		return subtotal_consume_score;
	}

	public void setSubtotal_consume_score(String subtotal_consume_score) {
		this.subtotal_consume_score = subtotal_consume_score;
	}

	public String getCart_number() {
		return cart_number;
	}

	public void setCart_number(String cart_number) {
		this.cart_number = cart_number;
	}

	public String getGood_free_shipping() {
		return good_free_shipping;
	}

	public void setGood_free_shipping(String good_free_shipping) {
		this.good_free_shipping = good_free_shipping;
	}

	public String getSubtotal_gain_score() {
		return subtotal_gain_score;
	}

	public void setSubtotal_gain_score(String subtotal_gain_score) {
		this.subtotal_gain_score = subtotal_gain_score;
	}



}
