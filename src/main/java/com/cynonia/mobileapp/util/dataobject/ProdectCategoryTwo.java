/*
 * Holds a category's id and name as strings. ProductCategory keeps a list of these as its child
 * categories.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProdectCategoryTwo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cat_id;
	private String cat_name;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
