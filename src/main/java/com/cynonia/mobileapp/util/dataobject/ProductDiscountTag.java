/*
 * Display data for a discount tag. The getters for tag_name and tag_bgcolor turn null into an
 * empty string and store it. tag_url and tag_fgcolor are returned as set and may be null.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductDiscountTag implements Serializable {
private static final long serialVersionUID = 1L;
private String tag_url;
private String tag_name;
private String tag_bgcolor;
private String tag_fgcolor;
public String getTag_url() {
	return tag_url;
}
public void setTag_url(String tag_url) {
	this.tag_url = tag_url;
}
public String getTag_name() {
	// A null name becomes "" and is kept, so callers never see null here.
	if(this.tag_name==null){
		this.tag_name="";
	}
	return tag_name;
}
public void setTag_name(String tag_name) {
	this.tag_name = tag_name;
}

public String getTag_bgcolor() {
	// Same empty-string default as tag_name; tag_fgcolor has no such default.
	if(this.tag_bgcolor==null){
		this.tag_bgcolor="";
	}
	return tag_bgcolor;
}
public void setTag_bgcolor(String tag_bgcolor) {
	this.tag_bgcolor = tag_bgcolor;
}

public String getTag_fgcolor() {
	return tag_fgcolor;
}
public void setTag_fgcolor(String tag_fgcolor) {
	this.tag_fgcolor = tag_fgcolor;
}
}
