/*
 * Holds the summary of one order for a list view: ids, total, status strings, item count, creation
 * time, a goods list and payment info, all as plain fields with getters and setters. Unlike the
 * detail record, payment here is a PayinfoObj and goods are GoodsInfos entries. Fields that are
 * never set read as null.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class BBCOrderListObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String member_id; // 用户ID
	private String order_id; // 订单号
	private String order_total; // 订单总价
	private String order_status; // 订单状态
	private String pay_status; // 支付状态
	/**
	 * The item count is text and must be parsed before any arithmetic.
	 */
	private String itemnums; // 订单商品数量
	/**
	 * Stored and returned by reference, and null until set.
	 */
	private List<GoodsInfos> goods_info;
	private PayinfoObj payinfo; //支付方式
	private String ship_status; //物流状态
	private String createtime; //订单创建时间
	

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public String getShip_status() {
		return ship_status;
	}

	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}

	public PayinfoObj getPayinfo() {
		return payinfo;
	}

	public void setPayinfo(PayinfoObj payinfo) {
		this.payinfo = payinfo;
	}

	public String getItemnums() {
		return itemnums;
	}

	public void setItemnums(String itemnums) {
		this.itemnums = itemnums;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public List<GoodsInfos> getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(List<GoodsInfos> goods_info) {
		this.goods_info = goods_info;
	}


	/**
	 * Static accessor for the fixed serial version; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
