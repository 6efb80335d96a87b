/*
 * The middle level of the cart: it holds one list of SasaCartBBCProduct lines under a store.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaCartBBCStoreItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SasaCartBBCProduct> product;

	public List<SasaCartBBCProduct> getProduct() {
		return product;
	}

	public void setProduct(List<SasaCartBBCProduct> product) {
		this.product = product;
	}
}
