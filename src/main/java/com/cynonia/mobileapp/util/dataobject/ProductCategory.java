/*
 * Holds a category's id, name and custom id, its list of second-level ProdectCategoryTwo entries,
 * and a select flag. Each field is read and written directly with no checks.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cat_id;
	private String cat_name;
	/** The second-level categories under this one. */
	private List<ProdectCategoryTwo> child;
	/**
	 * custom_cat_id is kept apart from cat_id; neither is derived from the other.
	 */
	private String custom_cat_id;
	/**
	 * select starts false and changes only through setSelect; getSelect returns it as it stands.
	 */
	private boolean select;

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

	public List<ProdectCategoryTwo> getChild() {
		return child;
	}

	public void setChild(List<ProdectCategoryTwo> child) {
		this.child = child;
	}

	public String getCustom_cat_id() {
		return custom_cat_id;
	}

	public void setCustom_cat_id(String custom_cat_id) {
		this.custom_cat_id = custom_cat_id;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
