/*
 * Mutable serializable holder of one chat message's data: eleven strings, two int picture sizes
 * and two boolean flags, each with a plain getter and setter. Nothing is checked, parsed or
 * derived, so strings start null, ints 0 and flags false until a caller sets them.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * A chat message as the chat screen shows it and keeps it (FinalDb, keyed by its message id):
 * who sent it (formid) to whom (topfid), and whether its receiver has yet to read it.
 */
public class ChatingDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * msgid, topfid and formid are plain strings; nothing here enforces a format or uniqueness, so
	 * any key rule lives with the code that stores these objects.
	 */
	private String msgid;
	private String topfid;
	/**
	 * Primitive, so a new instance starts false until setUnread(true) is called; deserialized
	 * copies keep whatever value was written.
	 */
	private boolean unread;
	private String content;
	private String filePath;
	private String formid;
	private String headimg;
	/** The picture's size in pixels, which the chat rows scale to the screen. */
	private int imgHeight;
	/**
	 * Pairs with imgHeight; both default to 0, so a caller scaling a picture by width over height
	 * must handle the unset case to avoid dividing by zero.
	 */
	private int imgWidth;
	/**
	 * Another primitive flag that starts false; nothing in this class changes it except its
	 * setter.
	 */
	private boolean loding;
	private String msgtype;
	private String productId;
	private String productImg;
	/**
	 * sendtime and voicetime are text, not numbers, so ordering messages or adding durations needs
	 * the caller to parse them and handle a null or non-numeric value.
	 */
	private String sendtime;
	private String voicetime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public boolean isLoding() {
		return loding;
	}

	public void setLoding(boolean loding) {
		this.loding = loding;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getVoicetime() {
		return voicetime;
	}

	public void setVoicetime(String voicetime) {
		this.voicetime = voicetime;
	}

	public String getTopfid() {
		return topfid;
	}

	public void setTopfid(String topfid) {
		this.topfid = topfid;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
