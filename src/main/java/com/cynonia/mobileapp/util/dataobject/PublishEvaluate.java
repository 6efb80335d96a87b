/*
 * Holds an order id and its list of OrderInfo entries. The list is stored and returned as the same
 * object.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class PublishEvaluate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String order_id;
	private List<OrderInfo> order_info;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public List<OrderInfo> getOrder_info() {
		return order_info;
	}

	public void setOrder_info(List<OrderInfo> order_info) {
		this.order_info = order_info;
	}
}
