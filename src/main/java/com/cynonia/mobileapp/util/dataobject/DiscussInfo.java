/*
 * Wraps a list of DiscussInfoData entries with a login status string and a total count; setters
 * store what they are given and getters return the same references.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class DiscussInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<DiscussInfoData> data;
	private String login_status;
	/**
	 * Set independently of data, so nothing here keeps total equal to data.size(); a total that
	 * was never set reads as 0.
	 */
	private int total;
	public List<DiscussInfoData> getData() {
		return data;
	}
	public void setData(List<DiscussInfoData> data) {
		this.data = data;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getLogin_status() {
		return login_status;
	}
	public void setLogin_status(String login_status) {
		this.login_status = login_status;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
	
}
