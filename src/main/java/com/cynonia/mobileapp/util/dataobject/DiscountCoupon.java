/*
 * Holds one coupon's cpns_name, memc_code, memc_status and store name, a DiscountCouponPeriod, a
 * DiscountCouponDescription and a selection flag. Every accessor only reads or replaces a field,
 * so nothing is validated or derived here.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class DiscountCoupon implements Serializable{
	/**
	 * Fixed at 1L, so Java serialization keeps reading earlier streams of this class after
	 * compatible field changes; changing it makes previously serialized instances fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String cpns_name;
	private String memc_code;
	private String memc_status;
	private String storename;
	private DiscountCouponPeriod time;
	private DiscountCouponDescription description;
	/**
	 * Not transient, so the checked state is written and restored with the rest of the object when
	 * it is serialized.
	 */
	private boolean isChecked;//是否选中券，默认不选中
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getMemc_code() {
		return memc_code;
	}
	public void setMemc_code(String memc_code) {
		this.memc_code = memc_code;
	}

	public DiscountCouponPeriod getTime() {
		return time;
	}

	public void setTime(DiscountCouponPeriod time) {
		this.time = time;
	}
	public String getStorename() {
		return storename;
	}
	public void setStorename(String storename) {
		this.storename = storename;
	}
	public DiscountCouponDescription getDescription() {
		return description;
	}
	public void setDescription(DiscountCouponDescription description) {
		this.description = description;
	}
	public String getMemc_status() {
		return memc_status;
	}
	public void setMemc_status(String memc_status) {
		this.memc_status = memc_status;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCpns_name() {
		return cpns_name;
	}
	public void setCpns_name(String cpns_name) {
		this.cpns_name = cpns_name;
	}
	
	
	
}
