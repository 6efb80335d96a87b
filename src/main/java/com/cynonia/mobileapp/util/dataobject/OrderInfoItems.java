/*
 * Holds one ordered item's data: ids, names, image references, comment fields, a time string and
 * an int goods_point. Every field except goods_point is a String that remains null until set, and
 * the accessors store and return values unchanged. Unlike its sibling classes it has no
 * getSerialversionuid helper, although it declares the same fixed stream version.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * Description：订单商品信息
 * 
 */
public class OrderInfoItems implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private String goods_id;
	private String name;
	private String udfimg;
	private String comment;
	/**
	 * The time is kept as an unparsed String, so its format is whatever the setter received, and
	 * it is null until set.
	 */
	private String time;
	private String comment_id;
	/**
	 * A primitive int, so it reads 0 when never set and can never be null. That default cannot be
	 * told apart from an explicit setGoods_point(0).
	 */
	private int goods_point;
	private String additionComment;
	private String hidden_name;
	private String image_default_id;
	private String thumbnail_pic;

	public String getHidden_name() {
		return hidden_name;
	}

	public void setHidden_name(String hidden_name) {
		this.hidden_name = hidden_name;
	}

	public int getGoods_point() {
		return goods_point;
	}

	public void setGoods_point(int goods_point) {
		this.goods_point = goods_point;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getImage_default_id() {
		return image_default_id;
	}

	public void setImage_default_id(String image_default_id) {
		this.image_default_id = image_default_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAdditionComment() {
		return additionComment;
	}

	public void setAdditionComment(String additionComment) {
		this.additionComment = additionComment;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUdfimg() {
		return udfimg;
	}

	public void setUdfimg(String udfimg) {
		this.udfimg = udfimg;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
