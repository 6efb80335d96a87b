/*
 * Serializable holder for a single hidden_name string, with a plain getter and setter and no
 * defaults.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Addon implements Serializable{
	private static final long serialVersionUID = 1L;
	private String hidden_name;

	public String getHidden_name() {
		return hidden_name;
	}

	public void setHidden_name(String hidden_name) {
		this.hidden_name = hidden_name;
	}
	
}
