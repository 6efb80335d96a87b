/*
 * Holds one set of price strings for a product: price, market price, buy price, member level price
 * and cost. Every getter returns the stored value as is, so a missing price reads as null here
 * rather than the "0" that ProductInfo.getPrice substitutes.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductPrice implements Serializable{

	private static final long serialVersionUID = 1L;
	private String price;
    private String mktprice;
	public String getMktprice() {
		return mktprice;
	}
	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}
	private String buy_price;
	public String getBuy_price() {
		return buy_price;
	}
	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMember_lv_price() {
		return member_lv_price;
	}
	public void setMember_lv_price(String member_lv_price) {
		this.member_lv_price = member_lv_price;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	/**
	 * Declared after the accessors that use them; field order has no effect on Java access or
	 * serialization.
	 */
	private String member_lv_price;
	private String cost;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
