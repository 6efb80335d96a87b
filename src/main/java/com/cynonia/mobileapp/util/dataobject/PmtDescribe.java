/*
 * Serializable holder of four String values, pmt_describe, pmt_tag, pmt_type and pmt_memo, with
 * plain accessors. A static getter exposes the serialization version.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class PmtDescribe implements Serializable{
	private static final long serialVersionUID = 1L;
private String pmt_describe;
private String pmt_tag;
private String pmt_type;
private String pmt_memo;
public String getPmt_describe() {
	return pmt_describe;
}
public void setPmt_describe(String pmt_describe) {
	this.pmt_describe = pmt_describe;
}
public String getPmt_tag() {
	return pmt_tag;
}
public void setPmt_tag(String pmt_tag) {
	this.pmt_tag = pmt_tag;
}
public String getPmt_type() {
	return pmt_type;
}
public void setPmt_type(String pmt_type) {
	this.pmt_type = pmt_type;
}
public String getPmt_memo() {
	return pmt_memo;
}
public void setPmt_memo(String pmt_memo) {
	this.pmt_memo = pmt_memo;
}
/**
 * Returns the constant 1 used as serialVersionUID; it needs no instance.
 */
public static long getSerialversionuid() {
	return serialVersionUID;
}
}
