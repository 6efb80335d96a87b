/*
 * Describes one order as a list entry: ids, status strings, creation time and total as text, a
 * nested PayinfoObj and a list of GoodsInfos. Each accessor returns or stores exactly the
 * reference it is given, so the goods list is shared with the caller rather than copied. The class
 * is Serializable with fixed version 1, which getSerialversionuid exposes statically.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * Description：订单列表类
 */
public class OrderListObj implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Counts and totals in this class are Strings, so an unset value is null rather than zero, and
	 * arithmetic needs parsing first.
	 */
	private String itemnums;
	private String order_id;
	private String order_status;
	private String pay_status;
	private String member_id;
	private String createtime;
	private String order_total;
	private String ship_status;
	/**
	 * These references are serialized with the order, so serializing requires PayinfoObj and each
	 * GoodsInfos element to be serializable whenever they are non-null.
	 */
	private PayinfoObj payinfo;
	private List<GoodsInfos> goods_info;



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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
