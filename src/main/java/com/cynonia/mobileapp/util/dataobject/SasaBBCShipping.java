/*
 * Holds one shipping choice as text fields, including store_id, dt_id, dt_name, money and
 * protection values, and every accessor only reads or writes its own field.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaBBCShipping implements Serializable {

	private static final long serialVersionUID = 1L;
	private String default_type;
	/**
	 * money and protect_money are text; nothing here checks that they parse as numbers.
	 */
	private String money;
	private String protect_text;
	private String protect_money;
	/**
	 * protect and is_self are flags kept as strings, so comparisons depend on the exact text used,
	 * and either may be null on a fresh instance.
	 */
	private String protect;
	/**
	 * Repeated in each shipping entry; nothing here checks it against the store_id of the
	 * SasaBBCOrderItems whose slips hold this entry.
	 */
	private String store_id;
	private String dt_name;
	private String dt_id;
	private String is_self;

	public String getIs_self() {
		return is_self;
	}

	public void setIs_self(String is_self) {
		this.is_self = is_self;
	}

	public String getDefault_type() {
		return default_type;
	}

	public void setDefault_type(String default_type) {
		this.default_type = default_type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProtect_text() {
		return protect_text;
	}

	public void setProtect_text(String protect_text) {
		this.protect_text = protect_text;
	}

	public String getProtect_money() {
		return protect_money;
	}

	public void setProtect_money(String protect_money) {
		this.protect_money = protect_money;
	}

	public String getProtect() {
		return protect;
	}

	public void setProtect(String protect) {
		this.protect = protect;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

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

}
