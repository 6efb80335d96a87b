/*
 * Pairs an invoice tax_title with is_tax, both Strings, so is_tax must be compared as text rather
 * than tested as a boolean.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class InvoiceObj implements Serializable{

	private static final long serialVersionUID = 1L;
	private String tax_title;
	private String is_tax;
	
	public String getTax_title() {
		return tax_title;
	}
	public void setTax_title(String tax_title) {
		this.tax_title = tax_title;
	}
	public String getIs_tax() {
		return is_tax;
	}
	public void setIs_tax(String is_tax) {
		this.is_tax = is_tax;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
}
