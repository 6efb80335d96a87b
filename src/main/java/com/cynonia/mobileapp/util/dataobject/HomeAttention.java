/*
 * Holds one HomeAttention entry: string ids, flags, counts, head image, title, price, pfid and
 * pfname, send time, position, tag and store id, plus lists of Picmlist, Dicussrecordlist,
 * Realationlist and ProductLikeUser entries. Every accessor only reads or replaces its field, and
 * lists are kept by reference, so editing a list returned by a getter edits this entry.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class HomeAttention implements Serializable{

	private static final long serialVersionUID = 1L;
	private String pkid;
	private String ppkid;
	/**
	 * iffollow and islike are Strings, not booleans, so tests must compare text with equals after
	 * a null check; == on Strings compares references.
	 */
	private String iffollow;
	/**
	 * dicussnum and liknenum are text counts; changing one means parsing, adding and storing a new
	 * String, e.g. "4" plus 1 stored as "5".
	 */
	private String dicussnum;
	private String headimg;
	private String title;
	private String liknenum;
	private String price;
	private String pfid;
	private String pfname;
	private String sendtime;
	private String position;
	private String tag;
	private String islike;
	private List<Picmlist> picmlist;
	private List<Dicussrecordlist> dicussrecordlist;
	private List<Realationlist> realationlist;
	/**
	 * likepeople and liknenum are separate fields; nothing here keeps the count equal to the list
	 * size.
	 */
	private List<ProductLikeUser> likepeople;
	private String storeid;
	
	
	public String getStoreid() {
		return storeid;
	}
	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
	public List<ProductLikeUser> getLikepeople() {
		return likepeople;
	}
	/**
	 * Stores the caller's list itself; clearing that list later also empties this entry's
	 * likepeople.
	 */
	public void setLikepeople(List<ProductLikeUser> likepeople) {
		this.likepeople = likepeople;
	}
	public String getIslike() {
		return islike;
	}
	public void setIslike(String islike) {
		this.islike = islike;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getIffollow() {
		return iffollow;
	}
	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}
	public String getPpkid() {
		return ppkid;
	}
	public void setPpkid(String ppkid) {
		this.ppkid = ppkid;
	}
	public String getDicussnum() {
		return dicussnum;
	}
	public void setDicussnum(String dicussnum) {
		this.dicussnum = dicussnum;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLiknenum() {
		return liknenum;
	}
	public void setLiknenum(String liknenum) {
		this.liknenum = liknenum;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPfid() {
		return pfid;
	}
	public void setPfid(String pfid) {
		this.pfid = pfid;
	}
	public String getPfname() {
		return pfname;
	}
	public void setPfname(String pfname) {
		this.pfname = pfname;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public List<Picmlist> getPicmlist() {
		return picmlist;
	}
	public void setPicmlist(List<Picmlist> picmlist) {
		this.picmlist = picmlist;
	}
	public List<Dicussrecordlist> getDicussrecordlist() {
		return dicussrecordlist;
	}
	public void setDicussrecordlist(List<Dicussrecordlist> dicussrecordlist) {
		this.dicussrecordlist = dicussrecordlist;
	}
	public List<Realationlist> getRealationlist() {
		return realationlist;
	}
	public void setRealationlist(List<Realationlist> realationlist) {
		this.realationlist = realationlist;
	}
	
	

}
