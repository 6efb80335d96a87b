/*
 * The top of a three-level cart: a store (id and name) holds items, and each SasaCartBBCStoreItem
 * holds its SasaCartBBCProduct lines.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaCartBBCStore implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * items is returned as the same list that was set, so editing it changes this store's
	 * contents.
	 */
	private List<SasaCartBBCStoreItem> items;
	private String store_id;
	private String store_name;

	public List<SasaCartBBCStoreItem> getItems() {
		return items;
	}

	public void setItems(List<SasaCartBBCStoreItem> items) {
		this.items = items;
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
