/*
 * Holds one delivery choice as an id, a name, a has_cod flag kept as text, and a float money
 * amount, with plain accessors. It is Serializable with fixed version 1.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * Description：订单物流
 * 
 */
public class OrderShipping implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt_id;
	private String dt_name;
	private String has_cod;
	/**
	 * A primitive float, so it reads 0.0 until set and is never null, unlike the String fields.
	 */
	private float money;

	public String getDt_name() {
		return dt_name;
	}

	public void setDt_name(String dt_name) {
		this.dt_name = dt_name;
	}

	public String getDt_id() {
		return dt_id;
	}

	public void setDt_id(String dt_id) {
		this.dt_id = dt_id;
	}

	public String getHas_cod() {
		return has_cod;
	}

	public void setHas_cod(String has_cod) {
		this.has_cod = has_cod;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

}
