/*
 * Describes a brand entry in a serializable bean keyed by storeid, with names, image, first word
 * and sales fields, plus two boolean flags, isCustomize and isSelect. Only getStorenameen applies
 * a default; every other getter returns its field as it is.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class TagsBrand implements Serializable {
	private static final long serialVersionUID = 1L;

	private String img;
	private String storeid;

	private String storename;
	private String firstword;
	/**
	 * Primitive booleans default to false. Their accessors follow the is/set bean pattern, so the
	 * setter is setCustomize rather than setIsCustomize.
	 */
	private boolean isCustomize;
	private String onlysales;
	
	private String producttagtype;

	private boolean isSelect;
	private String storenameen;

	
	public String getStorenameen() {
		// A null storenameen is replaced by the empty string and stored. Callers never get null
		// here, and the read itself changes the field.
		if (storenameen==null) {
			storenameen="";
		}
		return storenameen;
	}

	public void setStorenameen(String storenameen) {
		this.storenameen = storenameen;
	}

	public String getOnlysales() {
		return onlysales;
	}

	public void setOnlysales(String onlysales) {
		this.onlysales = onlysales;
	}

	public String getProducttagtype() {
		return producttagtype;
	}

	public void setProducttagtype(String producttagtype) {
		this.producttagtype = producttagtype;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isCustomize() {
		return isCustomize;
	}

	public void setCustomize(boolean isCustomize) {
		this.isCustomize = isCustomize;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getFirstword() {
		return firstword;
	}

	public void setFirstword(String firstword) {
		this.firstword = firstword;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
