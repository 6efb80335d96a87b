/*
 * Serializable bean of twelve fields: eight Strings, the float grade, and three lists (evaImages
 * of GalleryImage, huifuitem of DiscussInfoDataItems, point_item of String), each with a plain
 * getter and setter. Setters store what they get without checks, and list getters return the
 * stored list itself, so a caller changing it changes this object.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class evaluationObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * dateTime is stored as given; nothing here parses it.
	 */
	private String dateTime;
	private String evaContent;
	/**
	 * Writing this object with Java serialization needs the list and its GalleryImage elements to
	 * be serializable, or it fails with NotSerializableException.
	 */
	private List<GalleryImage> evaImages;
	private String evaTitel;
	/**
	 * grade is the only primitive field: it starts at 0.0f rather than null, so an unset grade
	 * cannot be told apart from a grade of zero.
	 */
	private float grade;
	/**
	 * Same rule as evaImages: DiscussInfoDataItems objects must be serializable for this object to
	 * serialize.
	 */
	private List<DiscussInfoDataItems> huifuitem;
	/**
	 * isBest is text, not a boolean; nothing here limits its values.
	 */
	private String isBest;
	private String member_lv;
	private List<String> point_item;
	private String userAttribute;
	private String userimg;
	private String username;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getEvaContent() {
		return evaContent;
	}

	public void setEvaContent(String evaContent) {
		this.evaContent = evaContent;
	}

	public List<GalleryImage> getEvaImages() {
		return evaImages;
	}

	public void setEvaImages(List<GalleryImage> evaImages) {
		this.evaImages = evaImages;
	}

	public String getEvaTitel() {
		return evaTitel;
	}

	public void setEvaTitel(String evaTitel) {
		this.evaTitel = evaTitel;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public List<DiscussInfoDataItems> getHuifuitem() {
		return huifuitem;
	}

	public void setHuifuitem(List<DiscussInfoDataItems> huifuitem) {
		this.huifuitem = huifuitem;
	}

	public String getIsBest() {
		return isBest;
	}

	public void setIsBest(String isBest) {
		this.isBest = isBest;
	}

	public String getMember_lv() {
		return member_lv;
	}

	public void setMember_lv(String member_lv) {
		this.member_lv = member_lv;
	}

	public List<String> getPoint_item() {
		return point_item;
	}

	public void setPoint_item(List<String> point_item) {
		this.point_item = point_item;
	}

	public String getUserAttribute() {
		return userAttribute;
	}

	public void setUserAttribute(String userAttribute) {
		this.userAttribute = userAttribute;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
