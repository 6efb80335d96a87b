package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.Date;

public class SearchHistoryLable implements Serializable {

	private static final long serialVersionUID = 1L;
	/** The label's key in the search history's local table: declared first, FinalDb keys on it. */
	private String lableid;
	private String lable;
	private Date insertDate;

	public Date getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getLableid() {
		return lableid;
	}

	public void setLableid(String lableid) {
		this.lableid = lableid;
	}
}
