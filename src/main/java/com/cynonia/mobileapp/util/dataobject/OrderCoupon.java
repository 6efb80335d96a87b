/*
 * Stores one coupon record as ten String fields plus a nested OrderCouponRule, exposed through
 * getters and setters that store and return references without validation. Values that look
 * numeric, such as quantity, stay as text, so any caller needing a number must parse it and handle
 * null or non-numeric input. The class is Serializable, and the static getSerialversionuid returns
 * the fixed stream version.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * Description：订单确认很中优惠券信息
 * 
 */
public class OrderCoupon implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rule_id;
	private String cpns_id;
	private String description;
	private String name;
	private String cpns_type;
	private String quantity;
	private String obj_type;
	/**
	 * Default serialization writes this reference too, so serializing a coupon whose rule is
	 * non-null throws NotSerializableException unless OrderCouponRule is itself serializable.
	 */
	private OrderCouponRule rule;
	private String coupon;
	private String obj_ident;
	private String used;


	public String getRule_id() {
		return rule_id;
	}

	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}

	public String getCpns_id() {
		return cpns_id;
	}

	public void setCpns_id(String cpns_id) {
		this.cpns_id = cpns_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCpns_type() {
		return cpns_type;
	}

	public void setCpns_type(String cpns_type) {
		this.cpns_type = cpns_type;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getObj_type() {
		return obj_type;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	public OrderCouponRule getRule() {
		return rule;
	}

	public void setRule(OrderCouponRule rule) {
		this.rule = rule;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	/**
	 * Static, so it can be called without an instance; it always returns 1, the same value the
	 * stream version check uses.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
