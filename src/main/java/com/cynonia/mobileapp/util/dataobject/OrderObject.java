package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class OrderObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String createtime;
	private List<OrderBuffer> order_objects;
	private String order_status;
	private String pay_status;
	private String refund_status;
	private String status;
	private String store_id;
	private String store_name;
	private String total_amount;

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
}
