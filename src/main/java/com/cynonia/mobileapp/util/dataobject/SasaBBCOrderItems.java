/*
 * Holds store identifiers, counts, coupon, preferential and slip subtotal text plus a list of
 * SasaBBCSlips, each reached through a plain accessor pair with no derived values.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaBBCOrderItems implements Serializable {

	private static final long serialVersionUID = 1L;
	private String coupon;
	private String goods_preferential;
	/**
	 * Counts held as text; parse them before summing, since joining the Strings "10" and "5" with
	 * + yields "105".
	 */
	private String goods_count;
	private String store_slip_subtotal;
	private String store_count;
	private String store_id;
	private String store_name;
	/**
	 * The list reference is kept as given and getSlips returns the same instance, so appending a
	 * slip through it, for example from 1 to 2 entries, changes this object too.
	 */
	private List<SasaBBCSlips> slips;

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getGoods_preferential() {
		return goods_preferential;
	}

	public void setGoods_preferential(String goods_preferential) {
		this.goods_preferential = goods_preferential;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getStore_slip_subtotal() {
		return store_slip_subtotal;
	}

	public void setStore_slip_subtotal(String store_slip_subtotal) {
		this.store_slip_subtotal = store_slip_subtotal;
	}

	public String getStore_count() {
		return store_count;
	}

	public void setStore_count(String store_count) {
		this.store_count = store_count;
	}

	public List<SasaBBCSlips> getSlips() {
		return slips;
	}

	public void setSlips(List<SasaBBCSlips> slips) {
		this.slips = slips;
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

}
