/*
 * Serializable order record of eighteen fields: fifteen strings for times, amounts and statuses,
 * an AddressObj consignee, a list of TrackObj steps and a list of OrderBuffer groups. Amounts and
 * times stay text, so totals and date math need parsing by the caller. Every field has a getter,
 * and all but score_u and discount_money have a setter; nothing is copied, checked or derived.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class OrderObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String order_id;
	private String createtime;
	private String payed_time;
	/**
	 * cost_item, cost_freight, pmt_order, total_amount and discount_money are separate strings;
	 * total_amount is not computed from the others here, so setting one leaves the rest unchanged.
	 */
	private String cost_item;
	private String cost_freight;
	private String pmt_order;
	private AddressObj consignee;
	/**
	 * tracklist and order_objects start null, not empty, so loops over them need a null check.
	 */
	private List<TrackObj> tracklist;
	/**
	 * Each OrderBuffer holds its own item list; both levels are kept by reference and may be null.
	 */
	private List<OrderBuffer> order_objects;
	/**
	 * order_status, pay_status, refund_status and status are held apart; nothing here keeps them
	 * consistent with each other.
	 */
	private String order_status;
	private String pay_status;
	private String refund_status;
	private String status;
	private String store_id;
	private String store_name;
	private String total_amount;
	/**
	 * score_u and discount_money have getters only, so outside code cannot assign them through
	 * this class; Java deserialization still restores them with the other fields.
	 */
	private String score_u;
	private String discount_money;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public List<OrderBuffer> getOrder_objects() {
		return order_objects;
	}

	public void setOrder_objects(List<OrderBuffer> order_objects) {
		this.order_objects = order_objects;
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

	public String getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getScore_u() {
		return score_u;
	}

	public String getDiscount_money() {
		return discount_money;
	}

	/** The order number. */
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/** Unix seconds of the payment, empty while unpaid. */
	public String getPayed_time() {
		return payed_time;
	}

	public void setPayed_time(String payed_time) {
		this.payed_time = payed_time;
	}

	/** The goods' total before freight and discounts. */
	public String getCost_item() {
		return cost_item;
	}

	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}

	public String getCost_freight() {
		return cost_freight;
	}

	public void setCost_freight(String cost_freight) {
		this.cost_freight = cost_freight;
	}

	/** The discount taken off the order. */
	public String getPmt_order() {
		return pmt_order;
	}

	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}

	/** Who receives the order, and where. */
	public AddressObj getConsignee() {
		return consignee;
	}

	public void setConsignee(AddressObj consignee) {
		this.consignee = consignee;
	}

	/** The shipping steps so far, oldest first. */
	public List<TrackObj> getTracklist() {
		return tracklist;
	}

	public void setTracklist(List<TrackObj> tracklist) {
		this.tracklist = tracklist;
	}
}
