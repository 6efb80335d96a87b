/*
 * Holds a tag-list entry in a serializable bean: a tag name, partake and isclick strings, and an
 * isCustomize flag, all with plain accessors.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class TagsList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tagname;
	private String partake;
	/**
	 * Defaults to false. isclick, by contrast, is a String rather than a boolean, so it carries
	 * whatever text it was given.
	 */
	private boolean isCustomize;
	private String isclick;

	public boolean isCustomize() {
		return isCustomize;
	}

	public void setCustomize(boolean isCustomize) {
		this.isCustomize = isCustomize;
	}

	public String getIsclick() {
		return isclick;
	}

	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getPartake() {
		return partake;
	}

	public void setPartake(String partake) {
		this.partake = partake;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
