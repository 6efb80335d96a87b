/*
 * Serializable top-level comment: author, comment, goods_point and time strings, plus a list of
 * DiscussInfoDataItems that repeat the author, comment and time shape one level down.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class DiscussInfoData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String author;
	private String comment;
	private String goods_point;
	/**
	 * Kept by reference and null until set, so code walking the items must check for null;
	 * serializing needs the list to be serializable.
	 */
	private List<DiscussInfoDataItems> items;
	private String time;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGoods_point() {
		return goods_point;
	}

	public void setGoods_point(String goods_point) {
		this.goods_point = goods_point;
	}

	public List<DiscussInfoDataItems> getItems() {
		return items;
	}

	public void setItems(List<DiscussInfoDataItems> items) {
		this.items = items;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
