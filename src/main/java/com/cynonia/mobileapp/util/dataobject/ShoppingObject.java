/*
 * Wraps a ShoppingGoods list in a serializable bean. The same list reference is stored and
 * returned, so changes a caller makes to the list show through.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ShoppingObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private  List<ShoppingGoods> goods;

	public List<ShoppingGoods> getGoods() {
		return goods;
	}

	public void setGoods(List<ShoppingGoods> goods) {
		this.goods = goods;
	}
}
