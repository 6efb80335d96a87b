/*
 * Holds two string lists, hotlable and pfhislable, each read and replaced whole by reference. It
 * does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.util.List;

public class HotHisLable {

	private List<String> hotlable;
	private List<String> pfhislable;
	public List<String> getHotlable() {
		return hotlable;
	}
	public void setHotlable(List<String> hotlable) {
		this.hotlable = hotlable;
	}
	public List<String> getPfhislable() {
		return pfhislable;
	}
	public void setPfhislable(List<String> pfhislable) {
		this.pfhislable = pfhislable;
	}
	
}
