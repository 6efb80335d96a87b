/*
 * Groups checkout data into one object graph: a money format, per-store order items (each leading
 * down to slips, slip items and products), an order detail, payment options, a delivery address
 * and md5_cart_info. Every accessor only stores or returns a reference, so lists are shared with
 * the caller rather than copied.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaBBCCheckoutObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private SasaBBCMoneyFormat money_format;
	private List<SasaBBCOrderItems> order_items;
	private SasaBBCOrderDetail order_detail;
	private List<SasaBBCPayInfo> pay_info;
	private AddressObj delivery;
	/**
	 * Only stored and returned; no code here computes or compares it.
	 */
	private String md5_cart_info;

	
	public void setMoney_format(SasaBBCMoneyFormat money_format) {
		this.money_format = money_format;
	}

	public SasaBBCMoneyFormat getMoney_format() {
		return money_format;
	}
	public List<SasaBBCOrderItems> getOrder_items() {
		return order_items;
	}

	public void setOrder_items(List<SasaBBCOrderItems> order_items) {
		this.order_items = order_items;
	}

	public SasaBBCOrderDetail getOrder_detail() {
		return order_detail;
	}

	public void setOrder_detail(SasaBBCOrderDetail order_detail) {
		this.order_detail = order_detail;
	}

	public List<SasaBBCPayInfo> getPay_info() {
		return pay_info;
	}

	public void setPay_info(List<SasaBBCPayInfo> pay_info) {
		this.pay_info = pay_info;
	}

	public AddressObj getDelivery() {
		return delivery;
	}

	public void setDelivery(AddressObj delivery) {
		this.delivery = delivery;
	}

	public String getMd5_cart_info() {
		return md5_cart_info;
	}

	public void setMd5_cart_info(String md5_cart_info) {
		this.md5_cart_info = md5_cart_info;
	}

}
