/*
 * Records a tag in a serializable bean: its text, type, direction, xpostion, ypostion and
 * sourcepkid. All of them are String fields with plain accessors and no validation.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private String direction;
	private String type;
	private String tag;
	/**
	 * xpostion and ypostion are kept as raw strings, and any parsing is left to the code that
	 * reads them.
	 */
	private String xpostion;
	private String ypostion;
	private String sourcepkid;
	
	public String getSourcepkid() {
		return sourcepkid;
	}
	public void setSourcepkid(String sourcepkid) {
		this.sourcepkid = sourcepkid;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getYpostion() {
		return ypostion;
	}
	public void setYpostion(String ypostion) {
		this.ypostion = ypostion;
	}
	public String getXpostion() {
		return xpostion;
	}
	public void setXpostion(String xpostion) {
		this.xpostion = xpostion;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Static method that returns the constant 1L and touches no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
