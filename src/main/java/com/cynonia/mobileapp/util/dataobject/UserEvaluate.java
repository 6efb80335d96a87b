/*
 * Represents one comment record as a serializable bean. It holds ids for the comment, the comment
 * it targets, the order, type and store, plus author and recipient details, read and send status
 * strings, title and body, display flags and images. It also nests a ReplyItem list, an
 * EvaluateAddition list and an EvaluateGoodsPoint. Every accessor just reads or writes one field,
 * with no defaults, checks or derived values. The fields are declared after the accessors, which
 * Java allows because field references inside methods resolve regardless of textual order.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class UserEvaluate implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * comment_id is the only field declared before the accessors; the rest are grouped at the end
	 * of the class.
	 */
	private   String comment_id;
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
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	/**
	 * mem_read_status and adm_read_status are independent String fields. Nothing here keeps them
	 * consistent or limits their values.
	 */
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
	public String getLastreply() {
		return lastreply;
	}
	public void setLastreply(String lastreply) {
		this.lastreply = lastreply;
	}
	public String getReply_name() {
		return reply_name;
	}
	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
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
	public String getP_index() {
		return p_index;
	}
	public void setP_index(String p_index) {
		this.p_index = p_index;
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
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getMember_lv_name() {
		return member_lv_name;
	}
	public void setMember_lv_name(String member_lv_name) {
		this.member_lv_name = member_lv_name;
	}
	/**
	 * Returns the stored list reference itself, so adding to it changes this object's replies.
	 * Returns null when never set.
	 */
	public List<ReplyItem> getItems() {
		return items;
	}
	public void setItems(List<ReplyItem> items) {
		this.items = items;
	}
	/**
	 * Shares the list the same way as getItems: the EvaluateAddition list is neither copied nor
	 * defaulted to empty.
	 */
	public List<EvaluateAddition> getAddition() {
		return addition;
	}
	public void setAddition(List<EvaluateAddition> addition) {
		this.addition = addition;
	}
	
	/**
	 * A single nested object rather than a list. Returns null until setGoods_point is called.
	 */
	public EvaluateGoodsPoint getGoods_point() {
		return goods_point;
	}
	public void setGoods_point(EvaluateGoodsPoint goods_point) {
		this.goods_point = goods_point;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}
	public String getUdfimg() {
		return udfimg;
	}
	public void setUdfimg(String udfimg) {
		this.udfimg = udfimg;
	}
	
	public String getImage_default_id() {
		return image_default_id;
	}
	public void setImage_default_id(String image_default_id) {
		this.image_default_id = image_default_id;
	}
	/**
	 * Static and unrelated to instance state. It exposes the fixed serialVersionUID of 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Default Java serialization matches fields by name, so reordering these declarations keeps
	 * compatibility. Renaming one, however, drops its value when reading older streams, and
	 * changing a field's type makes those streams incompatible.
	 */
	private   String for_comment_id;
	private   String type_id;
	private   String order_id;
	private   String object_type;
	private   String image_default_id;
	/**
	 * author_id and author are kept separately; setting one does not update the other.
	 */
	private   String author_id;
	private   String author;
	private   String contact;
	private   String mem_read_status;
	private   String adm_read_status;
	private   String time;
	private   String lastreply;
	private   String reply_name;
	private   String inbox;
	private   String track;
	private   String has_sent;
	private   String to_id;
	private   String to_uname;
	private   String title;
	private   String comment;
	/**
	 * ip is stored as plain text, and no format is checked.
	 */
	private   String ip;
	private   String name;
	private   String thumbnail_pic;
	private   String udfimg;
	private   String display;
	private   String gask_type;
	private   String p_index;
	private   String disabled;
	private   String comments_type;
	private   String store_id;
	private   String member_lv_name;
	/**
	 * The three nested types must themselves be Serializable, and so must the list elements, for
	 * default serialization of a UserEvaluate to succeed. Otherwise writeObject throws
	 * NotSerializableException.
	 */
	private List<ReplyItem> items;
	private List<EvaluateAddition> addition;
	private EvaluateGoodsPoint goods_point;

}
