/*
 * Serializable record of one consultation: ten strings such as complaint, email, orderNo and three
 * time values, plus a list of ConsultationProduct rows and a list of image strings. Each field has
 * a plain getter and setter; nothing is checked, parsed or copied, so times stay text and unset
 * fields read null.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class Consultation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String complaint;
	/**
	 * creatDate, lastFeedbackTime and updateTime are text, so sorting by them compares characters
	 * rather than moments unless the caller parses them first.
	 */
	private String creatDate;
	private String email;
	private String lastFeedbackTime;
	private String orderNo;
	/**
	 * Stored by reference; an unset list reads null rather than empty, so callers looping over it
	 * must check for null first.
	 */
	private List<ConsultationProduct> productList;
	private String queryStart;
	private String queryType;
	private String result;
	private String supplementCenter;
	/**
	 * Like productList: null until set, kept by reference, and serializable only if the list given
	 * is.
	 */
	private List<String> supplementImgs;
	private String updateTime;

	public String getComplaint() {
		return complaint;
	}

	public void setComplaint(String complaint) {
		this.complaint = complaint;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastFeedbackTime() {
		return lastFeedbackTime;
	}

	public void setLastFeedbackTime(String lastFeedbackTime) {
		this.lastFeedbackTime = lastFeedbackTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public List<ConsultationProduct> getProductList() {
		return productList;
	}

	public void setProductList(List<ConsultationProduct> productList) {
		this.productList = productList;
	}

	public String getQueryStart() {
		return queryStart;
	}

	public void setQueryStart(String queryStart) {
		this.queryStart = queryStart;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSupplementCenter() {
		return supplementCenter;
	}

	public void setSupplementCenter(String supplementCenter) {
		this.supplementCenter = supplementCenter;
	}

	public List<String> getSupplementImgs() {
		return supplementImgs;
	}

	public void setSupplementImgs(List<String> supplementImgs) {
		this.supplementImgs = supplementImgs;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
