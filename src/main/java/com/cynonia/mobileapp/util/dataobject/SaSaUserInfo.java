/*
 * Carries a user's profile and counters as strings, each reached through a plain getter and setter
 * pair with no checks or conversions.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SaSaUserInfo implements Serializable {

	/**
	 * Kept at 1, so Java serialization still reads older streams after fields change, and fields
	 * absent from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;
    /***user-detail****/
	private String salsenum;//待评价
	private String address;
	private String name;//用户名
	private String bgimg;//背景图片地址
	/**
	 * fannum, follownum, buynum and salsenum are counts held as text; parse them before arithmetic
	 * and treat null as not set, since a new instance leaves every field null.
	 */
	private String fannum;
	/**
	 * Stored exactly as given; no date format is enforced here, so parsing and validation belong
	 * to the caller.
	 */
	private String birthday;		//生日
	private String buynum;		//待支付订单
	private String firstname;	//用户名中文的父亲名
	private String gener;		//性别
	private String headimg;		//用户头像图片
	/**
	 * A yes/no value held as a String, not a boolean, so callers must agree on its spelling when
	 * comparing, and calling equals on it while it is null throws NullPointerException.
	 */
	private String iffollow;	//是否已关注
	private String lable;		//标签
	private String secondname;	//我的中文名字
	private String skintype;
	private String follownum;
	private String title;
	private String phoneNum;

	public String getSalsenum() {
		return salsenum;
	}
	public void setSalsenum(String salsenum) {
		this.salsenum = salsenum;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getBuynum() {
		return buynum;
	}
	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}
	public String getIffollow() {
		return iffollow;
	}
	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}
	public String getGener() {
		return gener;
	}
	public void setGener(String gener) {
		this.gener = gener;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getSecondname() {
		return secondname;
	}
	public void setSecondname(String secondname) {
		this.secondname = secondname;
	}
	public String getLable() {
		return lable;
	}
	public void setLable(String lable) {
		this.lable = lable;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getFollownum() {
		return follownum;
	}
	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getFannum() {
		return fannum;
	}
	public void setFannum(String fannum) {
		this.fannum = fannum;
	}
	public String getBgimg() {
		return bgimg;
	}
	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSkintype() {
		return skintype;
	}
	public void setSkintype(String skintype) {
		this.skintype = skintype;
	}

}
