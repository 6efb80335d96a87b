/*
 * Carries one goods adjunct entry: name, type, several price and amount strings, minimum and
 * maximum counts, and a list of GoodsAdjunctItem entries, each only read or replaced by its
 * accessor.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class GoodsAdjunct implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Every numeric-looking field here is a String; callers must parse before doing arithmetic,
	 * and a null or non-numeric value fails at that parse rather than here.
	 */
	private String adjamount;
	private String price;
	/**
	 * min_num and max_num compare as text unless parsed: as Strings "10" sorts before "9", so
	 * range checks need Integer parsing first.
	 */
	private String min_num;
	private String name;
	private String max_num;
	private String adjoprice;
	private String type;
	private String adjquantity;
	private String set_price;
	private List<GoodsAdjunctItem> items;
	
	public String getAdjamount() {
		return adjamount;
	}
	public void setAdjamount(String adjamount) {
		this.adjamount = adjamount;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMin_num() {
		return min_num;
	}
	public void setMin_num(String min_num) {
		this.min_num = min_num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMax_num() {
		return max_num;
	}
	public void setMax_num(String max_num) {
		this.max_num = max_num;
	}
	public String getAdjoprice() {
		return adjoprice;
	}
	public void setAdjoprice(String adjoprice) {
		this.adjoprice = adjoprice;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAdjquantity() {
		return adjquantity;
	}
	public void setAdjquantity(String adjquantity) {
		this.adjquantity = adjquantity;
	}
	public String getSet_price() {
		return set_price;
	}
	public void setSet_price(String set_price) {
		this.set_price = set_price;
	}
	public List<GoodsAdjunctItem> getItems() {
		return items;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so adding to that list afterwards also changes
	 * this object's items.
	 */
	public void setItems(List<GoodsAdjunctItem> items) {
		this.items = items;
	}

	
	
	
}
