/*
 * Serializable holder of one address record as text fields plus one boolean, edit. Every accessor
 * reads or writes its field unchanged, with no check or conversion, so a null set stays null and
 * edit starts false.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class AddressObj implements Serializable {

	/**
	 * Java serialization checks this on reading; changing it makes earlier serialized objects fail
	 * to load.
	 */
	private static final long serialVersionUID = 1L;
	private String addr;
	private String addr_area;
	private String addr_id;
	private String addr_region;
	private String area;
	private String area_id;
	/**
	 * Held as text rather than a boolean, so any test of it must compare strings.
	 */
	private String def_addr;
	/**
	 * A primitive, so it reads false until set and can never be null, unlike the other fields.
	 */
	private boolean edit;
	private String mobile;
	private String name;
	private String region_id;
	private String regionPath;
	private String regionPathSplit;
	/**
	 * Kept as text, so leading zeros survive where an int would drop them.
	 */
	private String zip;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr_area() {
		return addr_area;
	}

	public void setAddr_area(String addr_area) {
		this.addr_area = addr_area;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getAddr_region() {
		return addr_region;
	}

	public void setAddr_region(String addr_region) {
		this.addr_region = addr_region;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getDef_addr() {
		return def_addr;
	}

	public void setDef_addr(String def_addr) {
		this.def_addr = def_addr;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegionPath() {
		return regionPath;
	}

	public void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public String getRegionPathSplit() {
		return regionPathSplit;
	}

	public void setRegionPathSplit(String regionPathSplit) {
		this.regionPathSplit = regionPathSplit;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
