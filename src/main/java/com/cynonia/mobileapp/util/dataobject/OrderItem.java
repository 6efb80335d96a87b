/*
 * Wraps one list of ShoppingGoods behind a getter and setter that share the caller's list
 * reference; it is null until setProducts runs.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * Description：订单详情商品信息
 * 
 */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ShoppingGoods> products;

	public List<ShoppingGoods> getProducts() {
		return products;
	}

	public void setProducts(List<ShoppingGoods> products) {
		this.products = products;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
