package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * One product class of a store's home page (StoreHomeList.dataType): its id, its name and how
 * many of the store's products it holds.
 */
public class StoreType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeid;
	private String typename;
	private String num;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
