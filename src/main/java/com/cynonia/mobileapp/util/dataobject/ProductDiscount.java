/*
 * One discount entry: desc and end_time as text, plus a ProductDiscountItem and a
 * ProductDiscountTag held by reference. The accessors are plain.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductDiscount implements Serializable {
private static final long serialVersionUID = 1L;
private String desc;
private ProductDiscountItem item;
/**
 * end_time is an unparsed string, so comparing it against a clock needs parsing by the caller.
 */
private String end_time;
private ProductDiscountTag tag;

public String getDesc() {
	return desc;
}
public void setDesc(String desc) {
	this.desc = desc;
}
public ProductDiscountItem getItem() {
	return item;
}
public void setItem(ProductDiscountItem item) {
	this.item = item;
}
public String getEnd_time() {
	return end_time;
}
public void setEnd_time(String end_time) {
	this.end_time = end_time;
}
public ProductDiscountTag getTag() {
	return tag;
}
public void setTag(ProductDiscountTag tag) {
	this.tag = tag;
}
}
