/*
 * Holds checkout totals, tax, point and freight values as strings plus the no_shipping flag, with
 * each accessor reading or writing only its own field; no total is derived from the others here.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaBBCOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cost_freight;

	/**
	 * The only primitive field: it defaults to false rather than null, so a reader cannot tell an
	 * unset flag from an explicit false.
	 */
	private boolean no_shipping;
	private String tax_ratio;
	private String trigger_tax;

	private String max_discount_value;
	private String real_usage_point;
	private String discount_rate;
	/**
	 * totalGainScore and totalConsumeScore use camel case while the other fields use underscores,
	 * so any name-based binding must match each spelling exactly.
	 */
	private String totalGainScore;
	private String totalConsumeScore;
	/**
	 * Set independently of cost_item and cost_freight; nothing keeps it equal to their sum, so a
	 * partial update can leave the values inconsistent.
	 */
	private String total_amount;
	private String cost_item;

	public String getCost_freight() {
		return cost_freight;
	}

	public void setCost_freight(String cost_freight) {
		this.cost_freight = cost_freight;
	}

	/**
	 * The is prefix follows the JavaBeans rule for boolean getters, so bean tools report the
	 * property as no_shipping.
	 */
	public boolean isNo_shipping() {
		return no_shipping;
	}

	public void setNo_shipping(boolean no_shipping) {
		this.no_shipping = no_shipping;
	}

	public String getTax_ratio() {
		return tax_ratio;
	}

	public void setTax_ratio(String tax_ratio) {
		this.tax_ratio = tax_ratio;
	}

	public String getTrigger_tax() {
		return trigger_tax;
	}

	public void setTrigger_tax(String trigger_tax) {
		this.trigger_tax = trigger_tax;
	}

	public String getMax_discount_value() {
		return max_discount_value;
	}

	public void setMax_discount_value(String max_discount_value) {
		this.max_discount_value = max_discount_value;
	}

	public String getReal_usage_point() {
		return real_usage_point;
	}

	public void setReal_usage_point(String real_usage_point) {
		this.real_usage_point = real_usage_point;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getTotalGainScore() {
		return totalGainScore;
	}

	public void setTotalGainScore(String totalGainScore) {
		this.totalGainScore = totalGainScore;
	}

	public String getTotalConsumeScore() {
		return totalConsumeScore;
	}

	public void setTotalConsumeScore(String totalConsumeScore) {
		this.totalConsumeScore = totalConsumeScore;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getCost_item() {
		return cost_item;
	}

	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}

}
