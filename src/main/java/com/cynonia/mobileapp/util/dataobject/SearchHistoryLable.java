package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.Date;

public class SearchHistoryLable implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date insertDate;
	private String lable;
	private String lableid;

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
