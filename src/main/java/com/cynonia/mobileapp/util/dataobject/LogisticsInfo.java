/*
 * Holds one delivery option's settings: ids and names, status and disabled flags, threshold,
 * protection and area fee settings, and the pricing values firstunit, firstprice, minprice,
 * continueprice and dt_discount. Only those five are primitives; everything else, continueunit
 * included, is a String. Accessors only read or replace fields, so no fee is computed here.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class LogisticsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String dt_id;//物流方式
	private String corp_id;
	private String has_cod;
	private String ordernum;
	private String dt_name;//物流名称
	/**
	 * is_threshold and threshold are both Strings set independently; nothing here ties one to the
	 * other.
	 */
	private String is_threshold;
	/**
	 * An int while continueunit is a String, so any calculation using both units must parse
	 * continueunit first.
	 */
	private int firstunit;//第一单位
	/**
	 * Primitive float, so an unset discount reads as 0.0f and cannot be told apart from a real
	 * zero; the same applies to firstprice, minprice and continueprice.
	 */
	private float dt_discount;
	private String area_fee_conf;
	private String protect;
	private String def_area_fee;
	private String threshold;
	private String setting;
	/**
	 * protect_rate is text, so using it as a rate needs parsing; a null or non-numeric value fails
	 * there, not here.
	 */
	private String protect_rate;
	private String dt_status;
	private String dt_expressions;//配送方式
	private float firstprice;//首重
	private float minprice;//最低价格
	private float continueprice;//续费
	private String continueunit;//续重单位
	/**
	 * A String, not a boolean, so a disabled check must compare its text.
	 */
	private String disabled;//禁用
	private String detail;
	/**
	 * dt_useexp and dt_expressions are separate Strings; neither is evaluated here.
	 */
	private String dt_useexp;
	
	public String getDt_useexp() {
		return dt_useexp;
	}
	public void setDt_useexp(String dt_useexp) {
		this.dt_useexp = dt_useexp;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDt_id() {
		return dt_id;
	}
	public void setDt_id(String dt_id) {
		this.dt_id = dt_id;
	}
	public String getCorp_id() {
		return corp_id;
	}
	public void setCorp_id(String corp_id) {
		this.corp_id = corp_id;
	}
	public String getHas_cod() {
		return has_cod;
	}
	public void setHas_cod(String has_cod) {
		this.has_cod = has_cod;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getDt_name() {
		return dt_name;
	}
	public void setDt_name(String dt_name) {
		this.dt_name = dt_name;
	}
	public String getIs_threshold() {
		return is_threshold;
	}
	public void setIs_threshold(String is_threshold) {
		this.is_threshold = is_threshold;
	}
	public int getFirstunit() {
		return firstunit;
	}
	public void setFirstunit(int firstunit) {
		this.firstunit = firstunit;
	}
	public float getDt_discount() {
		return dt_discount;
	}
	public void setDt_discount(float dt_discount) {
		this.dt_discount = dt_discount;
	}
	public String getArea_fee_conf() {
		return area_fee_conf;
	}
	public void setArea_fee_conf(String area_fee_conf) {
		this.area_fee_conf = area_fee_conf;
	}
	public String getProtect() {
		return protect;
	}
	public void setProtect(String protect) {
		this.protect = protect;
	}
	public String getDef_area_fee() {
		return def_area_fee;
	}
	public void setDef_area_fee(String def_area_fee) {
		this.def_area_fee = def_area_fee;
	}
	public String getThreshold() {
		return threshold;
	}
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}
	public String getSetting() {
		return setting;
	}
	public void setSetting(String setting) {
		this.setting = setting;
	}
	public String getProtect_rate() {
		return protect_rate;
	}
	public void setProtect_rate(String protect_rate) {
		this.protect_rate = protect_rate;
	}
	public String getDt_status() {
		return dt_status;
	}
	public void setDt_status(String dt_status) {
		this.dt_status = dt_status;
	}
	public String getDt_expressions() {
		return dt_expressions;
	}
	public void setDt_expressions(String dt_expressions) {
		this.dt_expressions = dt_expressions;
	}
	public float getFirstprice() {
		return firstprice;
	}
	public void setFirstprice(float firstprice) {
		this.firstprice = firstprice;
	}
	public float getMinprice() {
		return minprice;
	}
	public void setMinprice(float minprice) {
		this.minprice = minprice;
	}
	public float getContinueprice() {
		return continueprice;
	}
	public void setContinueprice(float continueprice) {
		this.continueprice = continueprice;
	}
	public String getContinueunit() {
		return continueunit;
	}
	public void setContinueunit(String continueunit) {
		this.continueunit = continueunit;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	
}
