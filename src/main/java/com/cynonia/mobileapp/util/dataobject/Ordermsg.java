/*
 * Holds one order message record as a serializable bean of twenty-three String fields and one
 * boolean. Each field has a plain getter and setter with no validation, conversion or defaulting.
 * Values are kept exactly as supplied, so callers must parse identifiers, statuses and the time
 * themselves. Unset String fields stay null and addon stays false until its setter runs.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Ordermsg implements Serializable {
	/**
	 * Fixed serialization version; changing it makes streams written with the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here links comment_id to for_comment_id or checks either against other records, and
	 * each is set on its own.
	 */
	private String comment_id;
	private String for_comment_id;
	private String type_id;
	/**
	 * order_id is text like the other identifiers, so "007" and "7" are kept as different values.
	 */
	private String order_id;
	private String object_type;
	private String author_id;
	private String author;
	/**
	 * mem_read_status and adm_read_status are separate fields, so updating one never changes the
	 * other.
	 */
	private String mem_read_status;
	private String adm_read_status;
	/**
	 * time is an unparsed string, so sorting or comparing it works on the text, not on a point in
	 * time.
	 */
	private String time;
	private String inbox;
	private String track;
	/**
	 * has_sent is text rather than a boolean, so callers must compare it against whatever values
	 * the supplier uses.
	 */
	private String has_sent;
	private String member_lv_name;
	private String to_id;
	private String to_uname;
	private String title;
	private String comment;
	/**
	 * ip is stored as given, with no format check.
	 */
	private String ip;
	private String display;
	private String gask_type;
	/**
	 * addon is the only primitive field and defaults to false; its isAddon accessor follows the
	 * JavaBeans boolean form, so bean-based mappers expose it as property addon.
	 */
	private boolean addon;
	/**
	 * disabled is a String, unlike addon, so the two flags are read differently by callers.
	 */
	private String disabled;
	private String comments_type;
	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getFor_comment_id() {
		return for_comment_id;
	}

	public void setFor_comment_id(String for_comment_id) {
		this.for_comment_id = for_comment_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMem_read_status() {
		return mem_read_status;
	}

	public void setMem_read_status(String mem_read_status) {
		this.mem_read_status = mem_read_status;
	}

	public String getAdm_read_status() {
		return adm_read_status;
	}

	public void setAdm_read_status(String adm_read_status) {
		this.adm_read_status = adm_read_status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInbox() {
		return inbox;
	}

	public void setInbox(String inbox) {
		this.inbox = inbox;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getHas_sent() {
		return has_sent;
	}

	public void setHas_sent(String has_sent) {
		this.has_sent = has_sent;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getTo_uname() {
		return to_uname;
	}

	public void setTo_uname(String to_uname) {
		this.to_uname = to_uname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getGask_type() {
		return gask_type;
	}

	public void setGask_type(String gask_type) {
		this.gask_type = gask_type;
	}

	public boolean isAddon() {
		return addon;
	}

	public void setAddon(boolean addon) {
		this.addon = addon;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getComments_type() {
		return comments_type;
	}

	public void setComments_type(String comments_type) {
		this.comments_type = comments_type;
	}

	/**
	 * member_lv_name is declared among the first fields but its accessors come last; the order has
	 * no effect on behaviour.
	 */
	public String getMember_lv_name() {
		return member_lv_name;
	}

	public void setMember_lv_name(String member_lv_name) {
		this.member_lv_name = member_lv_name;
	}
	
}
