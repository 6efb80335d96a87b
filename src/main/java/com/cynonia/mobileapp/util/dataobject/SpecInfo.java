/*
 * Serializable holder of a spec's id, name and type strings plus a list of Option values, each
 * read and written through a plain getter and setter with no checks.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SpecInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as the very list passed to setOption and handed back by getOption, so changes to it
	 * show through both; null until set.
	 */
	private List<Option> option;
	private String spec_id;
	private String spec_name;
	private String spec_type;

	public List<Option> getOption() {
		return option;
	}

	public void setOption(List<Option> option) {
		this.option = option;
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public String getSpec_type() {
		return spec_type;
	}

	public void setSpec_type(String spec_type) {
		this.spec_type = spec_type;
	}
}
