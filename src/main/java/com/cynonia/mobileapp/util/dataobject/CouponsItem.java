/*
 * Serializable record of one coupon as thirteen strings, among them couponsNo, price, fold, isUsed
 * and several times, each with a plain getter and setter. Nothing is parsed, checked or derived,
 * so every field reads null until set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CouponsItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String couponsNo;
	private String desc;
	/**
	 * endTime, startTime and useTime are text; deciding whether a coupon is current needs them
	 * parsed by the caller, and each may be null.
	 */
	private String endTime;
	private String fold;
	private String imgurl;
	/**
	 * isUsed is a string rather than a boolean, so tests on it must match the exact text sent, and
	 * null is possible.
	 */
	private String isUsed;
	private String price;
	/**
	 * start and startTime are separate fields with no link kept between them; setting one leaves
	 * the other as it was.
	 */
	private String start;
	private String startTime;
	/**
	 * surplus and price are strings too; arithmetic on them needs parsing, and a failing parse is
	 * the caller's to handle.
	 */
	private String surplus;
	private String type;
	private String useInstructions;
	private String useTime;

	public String getCouponsNo() {
		return couponsNo;
	}

	public void setCouponsNo(String couponsNo) {
		this.couponsNo = couponsNo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFold() {
		return fold;
	}

	public void setFold(String fold) {
		this.fold = fold;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUseInstructions() {
		return useInstructions;
	}

	public void setUseInstructions(String useInstructions) {
		this.useInstructions = useInstructions;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
}
