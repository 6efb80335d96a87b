/*
 * Wraps a single list of SasaCartBBCProduct, stored and returned by reference, so a change made to
 * the list through either side is seen by both.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaBBCSlipsItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SasaCartBBCProduct> product;

	public List<SasaCartBBCProduct> getProduct() {
		return product;
	}

	public void setProduct(List<SasaCartBBCProduct> product) {
		this.product = product;
	}

}
