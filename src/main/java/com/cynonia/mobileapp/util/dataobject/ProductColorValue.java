/*
 * One selectable spec value: specName and sysImg as text, an int imgid and a selected flag. The
 * setters store values as given, with no checks.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductColorValue implements Serializable{
	private static final long serialVersionUID = 1L;
private String specName;
private String sysImg;
/**
 * The explicit false matches Java's default, so a new object starts unselected.
 */
private boolean selected=false;
/**
 * Unset imgid reads as 0, which cannot be told apart from a real 0.
 */
private int imgid;


public void setImgid(int imgid) {
	this.imgid = imgid;
}
public int getImgid() {
	return imgid;
}


public static long getSerialversionuid() {
	return serialVersionUID;
}
public boolean isSelected() {
	return selected;
}
public void setSelected(boolean selected) {
	this.selected = selected;
}

public String getSpecName() {
	return specName;
}
public void setSpecName(String specName) {
	this.specName = specName;
}
public String getSysImg() {
	return sysImg;
}
public void setSysImg(String sysImg) {
	this.sysImg = sysImg;
}


}
