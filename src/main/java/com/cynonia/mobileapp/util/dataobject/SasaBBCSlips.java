/*
 * Pairs a slip_id with two independent lists, the slip's items and its shipping choices; the lists
 * are stored and returned by reference, and nothing links an item to a shipping entry.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaBBCSlips implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SasaBBCSlipsItem> items;
	private List<SasaBBCShipping> shipping;
	private String slip_id;

	public List<SasaBBCSlipsItem> getItems() {
		return items;
	}

	public void setItems(List<SasaBBCSlipsItem> items) {
		this.items = items;
	}

	public List<SasaBBCShipping> getShipping() {
		return shipping;
	}

	public void setShipping(List<SasaBBCShipping> shipping) {
		this.shipping = shipping;
	}

	public String getSlip_id() {
		return slip_id;
	}

	public void setSlip_id(String slip_id) {
		this.slip_id = slip_id;
	}

}
