/*
 * Serializable class with no instance fields, so it stores nothing.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class DiscountCouponDescription implements Serializable {

	private static final long serialVersionUID = 1L;
}
