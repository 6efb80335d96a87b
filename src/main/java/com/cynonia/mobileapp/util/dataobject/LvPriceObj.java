/*
 * Pairs a levelid with its lvprice, both kept as Strings, so any price arithmetic needs parsing
 * first and a null value must be handled by the caller.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class LvPriceObj implements Serializable{

	private static final long serialVersionUID = 1L;
	private String levelid;
	private String lvprice;
	public String getLvprice() {
		return lvprice;
	}
	public void setLvprice(String lvprice) {
		this.lvprice = lvprice;
	}
	public String getLevelid() {
		return levelid;
	}
	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}
}
