/*
 * Groups a list of GoodsAdjunct items with three String values, adjamount, adjoprice and
 * adjquantity. Nothing here derives those values from the list or checks them against it.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class PageGoodsAdjunct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adjamount;
	private String adjoprice;
	private String adjquantity;
	/**
	 * The list is null until set.
	 */
	private List<GoodsAdjunct> goodsAdjunct;
	public String getAdjamount() {
		return adjamount;
	}
	public void setAdjamount(String adjamount) {
		this.adjamount = adjamount;
	}
	public String getAdjoprice() {
		return adjoprice;
	}
	public void setAdjoprice(String adjoprice) {
		this.adjoprice = adjoprice;
	}
	public String getAdjquantity() {
		return adjquantity;
	}
	public void setAdjquantity(String adjquantity) {
		this.adjquantity = adjquantity;
	}
	/**
	 * Returns the stored list reference, so changes made through it alter this object.
	 */
	public List<GoodsAdjunct> getGoodsAdjunct() {
		return goodsAdjunct;
	}
	/**
	 * Keeps the caller's list reference, with no copy.
	 */
	public void setGoodsAdjunct(List<GoodsAdjunct> goodsAdjunct) {
		this.goodsAdjunct = goodsAdjunct;
	}
	
}
