/*
 * Serializable link between one order_id string and a single OrderInfoItems object, both null
 * until set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private OrderInfoItems items;
	private String order_id;

	public OrderInfoItems getItems() {
		return items;
	}

	public void setItems(OrderInfoItems items) {
		this.items = items;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
