/*
 * Serializable group of OrderProduct lines together with a quantity string.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class OrderBuffer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference and null until set; quantity is stored separately and not kept in step
	 * with this list's size.
	 */
	private List<OrderProduct> order_items;
	private String quantity;

	public List<OrderProduct> getOrder_items() {
		return order_items;
	}

	public void setOrder_items(List<OrderProduct> order_items) {
		this.order_items = order_items;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
