/*
 * Holds one order's view: its number, type, date, payment time, status code and text, delivery
 * address, goods list, prices and point amounts, and its tracking entries. Every field is set and
 * read directly, with no value checked or computed.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaOrderObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private AddressObj address;
	private String discountStr;
	private String freightPrice;
	/**
	 * goodslist holds CartDetailed entries, the same element type as ShoppingCart's cartlist.
	 */
	private List<CartDetailed> goodslist;
	/**
	 * goodsTotlePrice and totlePrice are strings set from outside; neither is recomputed from
	 * goodslist, freightPrice or discountStr.
	 */
	private String goodsTotlePrice;
	/**
	 * integralPriceStr and integralStr are kept as two separate strings; neither is derived from
	 * the other.
	 */
	private String integralPriceStr;
	private String integralStr;
	private String orderDate;
	private String orderNo;
	/**
	 * orderStart and orderStartStr are set separately; nothing keeps the text in step with the
	 * code.
	 */
	private String orderStart;
	private String orderStartStr;
	private String orderType;
	private String paymentTime;
	private String totlePrice;
	/**
	 * tracklist is returned as the same list that was set, so editing it changes this order's
	 * tracking entries.
	 */
	private List<TrackObj> tracklist;

	public AddressObj getAddress() {
		return address;
	}

	public void setAddress(AddressObj address) {
		this.address = address;
	}

	public String getDiscountStr() {
		return discountStr;
	}

	public void setDiscountStr(String discountStr) {
		this.discountStr = discountStr;
	}

	public String getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(String freightPrice) {
		this.freightPrice = freightPrice;
	}

	public List<CartDetailed> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(List<CartDetailed> goodslist) {
		this.goodslist = goodslist;
	}

	public String getGoodsTotlePrice() {
		return goodsTotlePrice;
	}

	public void setGoodsTotlePrice(String goodsTotlePrice) {
		this.goodsTotlePrice = goodsTotlePrice;
	}

	public String getIntegralPriceStr() {
		return integralPriceStr;
	}

	public void setIntegralPriceStr(String integralPriceStr) {
		this.integralPriceStr = integralPriceStr;
	}

	public String getIntegralStr() {
		return integralStr;
	}

	public void setIntegralStr(String integralStr) {
		this.integralStr = integralStr;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderStart() {
		return orderStart;
	}

	public void setOrderStart(String orderStart) {
		this.orderStart = orderStart;
	}

	public String getOrderStartStr() {
		return orderStartStr;
	}

	public void setOrderStartStr(String orderStartStr) {
		this.orderStartStr = orderStartStr;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public String getTotlePrice() {
		return totlePrice;
	}

	public void setTotlePrice(String totlePrice) {
		this.totlePrice = totlePrice;
	}

	public List<TrackObj> getTracklist() {
		return tracklist;
	}

	public void setTracklist(List<TrackObj> tracklist) {
		this.tracklist = tracklist;
	}
}
