/*
 * Holds a cart: its list of CartDetailed lines, the goods count and the total money.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ShoppingCart implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<CartDetailed> cartlist;
	/**
	 * goodsNumber and totleMoney are strings set from outside; neither is computed from cartlist,
	 * so they can disagree with it.
	 */
	private String goodsNumber;
	private String totleMoney;

	public List<CartDetailed> getCartlist() {
		return cartlist;
	}

	public void setCartlist(List<CartDetailed> cartlist) {
		this.cartlist = cartlist;
	}

	public String getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getTotleMoney() {
		return totleMoney;
	}

	public void setTotleMoney(String totleMoney) {
		this.totleMoney = totleMoney;
	}
}
