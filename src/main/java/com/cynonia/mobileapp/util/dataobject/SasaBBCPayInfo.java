/*
 * Carries one payment option as three strings, payment_name, payout_type and payment_id, through
 * plain accessor pairs with no validation.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaBBCPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String payment_name;
	private String payout_type;
	/**
	 * May be null on a new instance; nothing here requires it to be set before the object is used.
	 */
	private String payment_id;

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getPayout_type() {
		return payout_type;
	}

	public void setPayout_type(String payout_type) {
		this.payout_type = payout_type;
	}

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
}
