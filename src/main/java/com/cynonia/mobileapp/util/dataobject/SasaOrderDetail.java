/*
 * Holds an order's cost item, final amount and total consumed score, all as strings.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cost_item;
	/**
	 * final_amount is stored as given; nothing here works it out from cost_item.
	 */
	private String final_amount;
	private String totalConsumeScore;

	public String getCost_item() {
		return cost_item;
	}

	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}

	public String getFinal_amount() {
		return final_amount;
	}

	public void setFinal_amount(String final_amount) {
		this.final_amount = final_amount;
	}

	public String getTotalConsumeScore() {
		return totalConsumeScore;
	}

	public void setTotalConsumeScore(String totalConsumeScore) {
		this.totalConsumeScore = totalConsumeScore;
	}
}
