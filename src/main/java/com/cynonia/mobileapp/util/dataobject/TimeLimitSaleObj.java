package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class TimeLimitSaleObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String endTime;
	private String productid;
	private String seckill_id;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getSeckill_id() {
		return seckill_id;
	}

	public void setSeckill_id(String seckill_id) {
		this.seckill_id = seckill_id;
	}
}
