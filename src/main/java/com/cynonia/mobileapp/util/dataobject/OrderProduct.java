package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class OrderProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String price;
	private String products;
	private String quantity;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
